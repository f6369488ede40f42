package com.coder.vincent.smart_toast;

public final class R {
    private R() {}

    public static final class anim {
        public static final int emotion_toast_enter = 2130772002;
        public static final int emotion_toast_exit = 2130772003;
        private anim() {}
    }

    public static final class color {
        public static final int colorAccent = 2131099714;
        public static final int colorPrimary = 2131099715;
        public static final int colorPrimaryDark = 2131099716;
        private color() {}
    }

    public static final class drawable {
        public static final int ic_smart_toast_complete = 2131231073;
        public static final int ic_smart_toast_error = 2131231074;
        public static final int ic_smart_toast_fail = 2131231075;
        public static final int ic_smart_toast_forbid = 2131231076;
        public static final int ic_smart_toast_info = 2131231077;
        public static final int ic_smart_toast_success = 2131231078;
        public static final int ic_smart_toast_wait = 2131231079;
        public static final int ic_smart_toast_warning = 2131231080;
        public static final int vincent_series_smart_toast_default_bg = 2131231222;
        private drawable() {}
    }

    public static final class id {
        public static final int emotion_icon = 2131362100;
        public static final int emotion_message = 2131362101;
        public static final int smart_toast_message = 2131362632;
        public static final int vincent_series_custom_toast_msg = 2131362984;
        private id() {}
    }

    public static final class layout {
        public static final int smart_show_classic_toast = 2131558689;
        public static final int smart_show_emotion_toast = 2131558690;
        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131820602;
        private string() {}
    }

    public static final class style {
        public static final int vincent_series_dialog_toast_style = 2131887253;
        public static final int vincent_series_emotion_toast_anim = 2131887254;
        private style() {}
    }
}
