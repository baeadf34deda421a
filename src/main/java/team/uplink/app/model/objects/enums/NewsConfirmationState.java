/*
 * Stored for each news; a confirm answer of false sets CHECKED_OUT.
 */
package team.uplink.app.model.objects.enums;

public enum NewsConfirmationState {
    NOT_CONFIRMED, CONFIRMED, CHECKED_OUT
}
