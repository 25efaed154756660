package net.lantavik.android.preference;

public final class R {
    public static final class id {
        public static final int slider_preference_layout = 2131165198;
        public static final int slider_preference_seekbar = 2131165199;
    }
    public static final class layout {
        public static final int slider_preference_dialog = 2130903046;
    }
    public static final class styleable {
        public static final int SliderPreference_android_summary = 0;
        public static final int[] SliderPreference = {
            android.R.attr.summary
        };
    }
}
