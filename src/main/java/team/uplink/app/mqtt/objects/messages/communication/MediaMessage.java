package team.uplink.app.mqtt.objects.messages.communication;

/** A message with a local media file. */
public class MediaMessage extends CommMessage {

    private String mediaSrc;

    public String getMediaSrc() {
        return mediaSrc;
    }
}
