/*
 * Holds UI tuning constants, with nested classes grouping color resource ids by screen area, read
 * as e.g. UiSettings.Messenger.Send.BUTTON_COLOR. The values are R.color ids, not color values, so
 * callers must resolve them through resources.
 */
package team.uplink.app.ui;

import team.uplink.app.R;

public class UiSettings {

    /**
     * Unlike the other fields, this one is a mutable static, so any write to it changes what every
     * later reader sees.
     */
    public static boolean SHOW_PDF_IN_APP = true;

    /**
     * Inner classes are used only as namespaces; they hold static final constants and are never
     * instantiated for their values.
     */
    public class BottomNavigation {
        public static final int INACTIVE_COLOR = R.color.white;
        public static final int ACCENT_COLOR = R.color.black;
        public static final boolean setInactiveColor = true;

        public static final int NOTIFICATION_BACKGROUND_COLOR = R.color.black;
    }

    public class Messenger {
        public class Emoji {
            public static final int ICON_COLOR = R.color.grey;
            public static final int POPUP_NOT_SHOWING_IMG_COLOR = R.color.accent;
            public static final int POPUP_SHOWING_IMG_COLOR = R.color.accent;
        }

        public class Send {
            public static final int BUTTON_COLOR = R.color.primary;
        }

    }

    public class BottomSkittles {
        public static final int COLOR = R.color.accent;
    }

    public class ContextMenu {
        public static final int DIVIDER_COLOR = R.color.accent;
    }

    public class Overview {
        public static final int HEADER_COLOR = R.color.accent;
    }



    public UiSettings() {
    }
}
