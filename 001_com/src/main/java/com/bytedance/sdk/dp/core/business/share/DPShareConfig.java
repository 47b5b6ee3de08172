package com.bytedance.sdk.dp.core.business.share;

/**
 * Holds the string channel names shared by the dialogs, the item view and the settings lists.
 */
public class DPShareConfig {
    public static class CHANNEL_NAME {
        public static final String SHARE = "share";
        public static final String REPORT = "report";
        public static final String COPY_LINK = "copy_link";
        public static final String PRIVACY_SETTING = "privacy_setting";
        public static final String DISLIKE = "dislike";
        public static final String MINE = "me";
        public static final String BLOCK = "block";
        public static final String UNBLOCK = "unblock";

        /**
         * Null gives false. Six names are accepted; block and unblock are not.
         */
        public static boolean isValid(String title) {
            return title != null
                    && (title.equals(SHARE)
                    || title.equals(REPORT)
                    || title.equals(COPY_LINK)
                    || title.equals(PRIVACY_SETTING)
                    || title.equals(DISLIKE)
                    || title.equals(MINE)
            );
        }
    }

}
