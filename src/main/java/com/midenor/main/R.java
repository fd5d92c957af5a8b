package com.midenor.main;

/**
 * Auto-generated resource constants for the application.
 */
public final class R {

    private R() {}

    public static final class anim {

        private anim() {}

        public static int choose_pop_down_anim = 2130771992;
        public static int choose_pop_up_anim = 2130771993;
        public static int fade_in = 2130771994;
        public static int fade_out = 2130771995;
        public static int pickerview_dialog_scale_in = 2130771997;
        public static int pickerview_dialog_scale_out = 2130771998;
        public static int pickerview_slide_in_bottom = 2130771999;
        public static int pickerview_slide_out_bottom = 2130772000;
        public static int pull_arrow_down = 2130772001;
        public static int pull_arrow_up = 2130772002;
        public static int search_layout_in_from_down = 2130772003;
        public static int search_layout_out_from_up = 2130772004;
        public static int slide_in_bottom = 2130772005;
        public static int slide_in_left = 2130772006;
        public static int slide_in_right = 2130772007;
        public static int slide_in_top = 2130772008;
        public static int slide_out_bottom = 2130772009;
        public static int slide_out_left = 2130772010;
        public static int slide_out_right = 2130772011;
        public static int slide_out_top = 2130772012;
        public static int update_loading_progressbar_anim = 2130772013;
    }

    public static final class array {

        private array() {}

        public static int share_text = 2130903040;
    }

    public static final class attr {

        private attr() {}

        public static int arcColor = 2130968622;
        public static int bgColor = 2130968637;
        public static int bigSliceCount = 2130968638;
        public static int circleRadius = 2130968660;
        public static int fineness = 2130968726;
        public static int gif = 2130968744;
        public static int gifViewStyle = 2130968746;
        public static int headerRadius = 2130968748;
        public static int headerTextSize = 2130968749;
        public static int headerTitle = 2130968750;
        public static int lineSpeed = 2130968791;
        public static int maxValue = 2130968812;
        public static int maxVolume = 2130968813;
        public static int measureTextSize = 2130968814;
        public static int middleLine = 2130968817;
        public static int middleLineHeight = 2130968818;
        public static int minValue = 2130968819;
        public static int paused = 2130968837;
        public static int pointerRadius = 2130968839;
        public static int radius = 2130968884;
        public static int rb_color = 2130968888;
        public static int rb_duration = 2130968889;
        public static int rb_radius = 2130968890;
        public static int rb_rippleAmount = 2130968891;
        public static int rb_scale = 2130968892;
        public static int rb_strokeWidth = 2130968893;
        public static int rb_type = 2130968894;
        public static int realTimeValue = 2130968895;
        public static int rectInitHeight = 2130968896;
        public static int rectSpace = 2130968897;
        public static int rectWidth = 2130968898;
        public static int sensibility = 2130968916;
        public static int sliceCountInOneBigSlice = 2130968927;
        public static int startAngle = 2130968934;
        public static int stripeMode = 2130968937;
        public static int stripeWidth = 2130968938;
        public static int sweepAngle = 2130968947;
        public static int textColor = 2130968961;
        public static int viewMode = 2130969000;
        public static int voiceLine = 2130969002;
        public static int waveAmplitude = 2130969003;
        public static int waveColor = 2130969004;
        public static int waveFillBottom = 2130969005;
        public static int waveFillTop = 2130969006;
        public static int waveFillType = 2130969007;
        public static int waveSpeed = 2130969008;
        public static int waveStart = 2130969009;
        public static int waveStartPeriod = 2130969010;
        public static int waveType = 2130969011;
    }

    public static final class bool {

        private bool() {}

        public static int default_circle_indicator_centered = 2131034114;
        public static int default_circle_indicator_snap = 2131034115;
    }
}
