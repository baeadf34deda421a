/*
 * Tells from a path's extension, ignoring case, whether it is audio; null gives false.
 */
package team.uplink.app.model.util;

public class MediaUtils {

    public static boolean isAudioFile(String path) {
        return path != null && path.toLowerCase().matches(".*\\.(aac|amr|m4a|mp3|oga|ogg|opus|wav)");
    }
}
