package androidx.cardview;

/**
 * 所有系统资源，都会获得一个int号码(资源标识).
 * 所有自定资源值，也会动态的获得一个int号码，编译器会在资源出现变化时重新生成这些号码。
 */

public final class R {

    private R() {}

    public static final class attr {
        public static final int cardBackgroundColor = 2130968688;
        public static final int cardCornerRadius = 2130968689;
        public static final int cardElevation = 2130968690;
        public static final int cardMaxElevation = 2130968691;
        public static final int cardPreventCornerOverlap = 2130968692;
        public static final int cardUseCompatPadding = 2130968693;
        public static final int cardViewStyle   = 2130968694;
        public static final int contentPadding = 2130968771;
        public static final int contentPaddingBottom = 2130968772;
        public static final int contentPaddingLeft = 2130968773;
        public static final int contentPaddingRight = 2130968774;
        public static final int contentPaddingTop = 2130968775;
        private attr() {}
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099741;        //颜色的#ID值
        public static final int cardview_light_background = 2131099742;
        public static final int cardview_shadow_end_color = 2131099743;
        public static final int cardview_shadow_start_color = 2131099744;
        private color() {}
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165289;
        public static final int cardview_default_elevation = 2131165290;
        public static final int cardview_default_radius = 2131165291;
        private dimen() {}
    }

    public static final class style {
        public static final int Base_CardView = 2131755026;
        public static final int CardView = 2131755210;
        public static final int CardView_Dark = 2131755211;
        public static final int CardView_Light = 2131755212;
        private style() {}
    }

    public static final class styleable {
        /**
         * 数组中元素的排序：先是“系统属性”，然后是“自定义属性”。
         */
        public static final int CardView_android_minHeight = 0x00000001;
        public static final int CardView_android_minWidth = 0x00000000;
        public static final int CardView_cardBackgroundColor = 0x00000002;
        public static final int CardView_cardCornerRadius = 0x00000003;
        public static final int CardView_cardElevation = 0x00000004;
        public static final int CardView_cardMaxElevation = 0x00000005;
        public static final int CardView_cardPreventCornerOverlap = 0x00000006;
        public static final int CardView_cardUseCompatPadding = 0x00000007;
        public static final int CardView_contentPadding = 0x00000008;
        public static final int CardView_contentPaddingBottom = 0x00000009;
        public static final int CardView_contentPaddingLeft = 0x0000000a;
        public static final int CardView_contentPaddingRight = 0x0000000b;
        public static final int CardView_contentPaddingTop = 0x0000000c;
        public static final int[] CardView = {
                16843071, 16843072, 2130968688, 2130968689, 2130968690,
                2130968691, 2130968692, 2130968693, 2130968771, 2130968772,
                2130968773, 2130968774, 2130968775
        };


        private styleable() {
        }
    }
}
