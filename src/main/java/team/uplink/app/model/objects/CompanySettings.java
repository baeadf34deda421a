/*
 * Holds the app's build-time configuration as public static final values: feature switches,
 * limits, server endpoints, storage names and profile field keys, grouped by area in nested
 * classes. Nothing here is computed or changed at runtime, and other code reads each value by its
 * qualified name, e.g. CompanySettings.Messages.REPLY_ENABLED. The boolean, int, long and String
 * fields are compile-time constants, so javac copies their values into every class that reads
 * them; after editing one, all readers must be recompiled for the new value to take effect.
 */
package team.uplink.app.model.objects;

public final class CompanySettings {

    // Company Specific Constants
    public static final String  COMPANY_NAME = "examplecompany";
    public static final String  BROKER_HOST_NAME = "examplecompany.example";
    public static final int     BROKER_PORT_NUMBER = 8883;
    public static final String  PREFIX = "uplink.uplink.app.unsereapp.";
    public static final int     MAX_VIDEO_SIZE_MB = 150;
    public static final int     MIN_PASSWORD_LENGTH = 6;
    public static final boolean SELECTABLE_TAGS_ENABLED = false;
    public static final boolean APPLICATIONS_ENABLED = false;
    public static final boolean BADGE_COUNT_MUTABLE = false;
    public static final boolean TYPING_ENABLED = false;
    public static final boolean CHATS_ENABLED = true;
    public static final boolean NEWS_ENABLED = true;
    public static final boolean DOCUMENTS_ENABLED = false;
    public static final boolean FORMS_ENABLED = false;
    public static final boolean ONE_ON_ONE_GROUPS_ENABLED = true;
    public static final boolean PEER_GROUPS_ENABLED = true;
    public static final boolean PRIVATE_GROUPS_ENABLED = true;
    public static final boolean PINBOARD_ENABLED = false;
    public static final boolean PIN_ON_FOREGROUND = false;
    public static final boolean WHISTLEBLOWING_ENABLED = false;
    public static final boolean OPINIONS_ENABLED = true;
    public static final boolean SUGGESTIONS_ENABLED = true;
    public static final boolean CUSTOM_LINKS_ENABLED = true;
    public static final boolean SITES_ENABLED = false;
    public static final boolean NEWSADOO_ENABLED = false;
    public static final boolean DEVICE_LOCK_MANDATORY = false;
    public static final boolean MESSAGE_FORWARDING_ENABLED = true;
    public static final String  ADMIN_TOOL_URL = "https://examplecompany.example/admin";
    public static final boolean IS_TEST_VERSION = false;
    public static final boolean DONE_MARKS_ENABLED = true;
    /**
     * These three arrays, unlike the scalar fields, are not compile-time constants: readers reach
     * this single array object at runtime, so an edit here reaches readers without recompiling
     * them.
     */
    public static final String[]  EXCLUDED_PROFILE_FIELDS = { "t", "Lobu-Nr." };
    public static final String[]  USER_SEARCH_FIELDS = { "n", "p", "d", "x", "z", "h" };
    public static final String[] EXCLUDED_USER_SEARCH_FIELDS = { "Lobu-Nr." };

    /**
     * Storage and the other groups below are used only as namespaces: every field is a static
     * constant, so no instance of the group or of CompanySettings is needed to read it. An inner
     * (non-static) class may hold such static fields because each one is a constant expression.
     */
    public final class Storage {
        public static final String COMPANY_DIRECTORY = "examplecompany"; // storage folder to read/write into
        public static final boolean ONLY_INTERNAL = false;          // if true, data is written into internal storage (no downloaded)
    }

    public final class Media {
        public static final boolean ONLY_FROM_APP = true;

        public final class Image {
            public static final int MAX_BITMAP_SIZE = 1920;    // max size, bitmap will be scaled to
            public static final int IMAGE_QUALITY = 100;       // percent: quality of scaled output
        }
    }

    public final class Pinboard {
        public static final boolean ONLY_READABLE = false;
    }

    public final class Login {
        public static final String FORGOT_PW_MAIL = "";   // to make the reset button, enter a mail address, here
        public static final boolean PW_CHANGE_PROMPT = false;
        public static final boolean CUSTOM_CHECKBOX = false;
    }

    public final class User {
        public static final boolean PROFILE_EDITABLE = true;
        public static final boolean PASSWORD_EDITABLE = false;
        public static final boolean STATUS_ENABLED = false;

        /**
         * User.Lite and the top-level Lite further down are two distinct classes with the same
         * simple name; these profile flags exist only here, so code must write User.Lite to read
         * them.
         */
        public final class Lite {
            public static final boolean PROFILE_EDITABLE = true;
            public static final boolean PASSWORD_EDITABLE = false;
            public static final boolean STATUS_ENABLED = false;
        }
    }

    public final class Groups {
        public static final boolean SHOW_CUSTOM_LABELS = true;
        public static final boolean SECTIONING = false;

        public final class CustomFields {
            public static final String DOWNLOADABLE_DATA_KEY = "";   // set the key to display a date in groups, if found in data
        }
    }

    public final class Messages {
        /**
         * 2419200000 = 28 × 24 × 60 × 60 × 1000 milliseconds. The L suffix is required: the value
         * is above Integer.MAX_VALUE (2,147,483,647), so without it the literal would not compile.
         */
        public static final long MAX_STORING_TIME_MILLIS = 2419200000L; // 4 Wochen
        public static final boolean PRIVATE_MESSAGES_DELETABLE = true;
        public static final boolean PUBLIC_MESSAGES_DELETABLE = true;
        public static final boolean SHARE_TO_ENABLED = true;
        public static final boolean SEND_FILES_ENABLED = true;
        public static final boolean AUDIO_MESSAGE_ENABLED = true;
        public static final boolean EMPHASIZE_ENABLED = false;
        public static final boolean REPLY_ENABLED = true;
        public static final boolean REACTIONS_ENABLED = false;
    }

    /**
     * News, Suggestions and Opinions are static nested rather than inner classes, but readers
     * access their fields the same way, e.g. CompanySettings.News.CHECKOUT_ENABLED.
     */
    public static final class News {
        public static final boolean CHECKOUT_ENABLED = true;
    }

    public static final class Suggestions {
        public static final boolean PIN_ENABLED = false;
    }

    public static final class Opinions {
        public static final boolean DOUBLE_OPT_IN = true;
    }

    /**
     * Lite repeats many top-level flag names with its own values. For example, CHATS_ENABLED is
     * true at the top level but Lite.CHATS_ENABLED is false, and FORMS_ENABLED is false at the top
     * level but true here. Code outside Lite gets the top-level value unless it writes Lite
     * explicitly, so each reader must choose which set it reads. SHOW_STAFF_DIRECTORY and
     * SHOW_AS_EMPLOYEES have no top-level counterpart.
     */
    public final class Lite {
        public static final boolean PRIVATE_GROUPS_ENABLED = false;
        public static final boolean PEER_GROUPS_ENABLED = false;
        public static final boolean ONE_ON_ONE_GROUPS_ENABLED = false;
        public static final boolean FORMS_ENABLED = true;
        public static final boolean CHATS_ENABLED = false;
        public static final boolean OPINIONS_ENABLED = false;
        public static final boolean SUGGESTIONS_ENABLED = false;
        public static final boolean WHISTLEBLOWING_ENABLED = false;
        public static final boolean NEWS_ENABLED = false;
        public static final boolean PINBOARD_ENABLED = false;
        public static final boolean DOCUMENTS_ENABLED = false;
        public static final boolean APPLICATIONS_ENABLED = false;
        public static final boolean CUSTOM_LINKS_ENABLED = false;
        public static final boolean SHOW_STAFF_DIRECTORY = false;
        public static final boolean SHOW_AS_EMPLOYEES = false;
        public static final boolean DEVICE_LOCK_MANDATORY = false;
        public static final boolean SELECTABLE_TAGS_ENABLED = false;
        public static final boolean PIN_ON_FOREGROUND = false;
        public static final boolean SITES_ENABLED = false;
    }
}
