/*
 * What a news asks of its reader; NONE when the JSON names none.
 */
package team.uplink.app.model.objects.enums;

public enum NewsConfirmationType {
    NONE, CONFIRM, REGISTER
}
