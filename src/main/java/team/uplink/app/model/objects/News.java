/*
 * Gson fills and writes these fields by name, so the field names are the JSON keys of stored and
 * received news. Gson builds a News with the implicit no-argument constructor, which runs the
 * initializers. Keys missing from the JSON therefore leave confirmationType at NONE and
 * confirmationState at NOT_CONFIRMED.
 */
package team.uplink.app.model.objects;

import team.uplink.app.model.objects.enums.NewsConfirmationState;
import team.uplink.app.model.objects.enums.NewsConfirmationType;

/** A news, as the server sends it and the store keeps it (JSON through Gson). */
public class News {

    private String topic;
    private String title;
    private String text;
    private boolean like;
    private boolean boardActive;
    private NewsConfirmationType confirmationType = NewsConfirmationType.NONE;
    private NewsConfirmationState confirmationState = NewsConfirmationState.NOT_CONFIRMED;

    public String getTopic() {
        return topic;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isBoardActive() {
        return boardActive;
    }

    public NewsConfirmationType getConfirmationType() {
        return confirmationType;
    }

    public NewsConfirmationState getConfirmationState() {
        return confirmationState;
    }

    public void setConfirmationState(NewsConfirmationState confirmationState) {
        this.confirmationState = confirmationState;
    }

    public boolean isConfirmed() {
        // CHECKED_OUT counts as not confirmed here.
        return confirmationState == NewsConfirmationState.CONFIRMED;
    }
}
