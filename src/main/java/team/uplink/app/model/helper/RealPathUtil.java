package team.uplink.app.model.helper;

import android.net.Uri;

import java.net.URLConnection;

public class RealPathUtil {

    /** The MIME type of a local file, from its name; null when unknown. */
    public static String getMimeType(Uri uri) {
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }
}
