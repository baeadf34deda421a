/*
 * Shows a short toast of a string resource, using the given view's context.
 */
package team.uplink.app.ui.controller.helper;

import android.view.View;
import android.widget.Toast;

public class Toaster {

    public static void showToastShort(View view, int stringRes) {
        Toast.makeText(view.getContext(), stringRes, Toast.LENGTH_SHORT).show();
    }
}
