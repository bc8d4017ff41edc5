package com.bigkoo.snappingstepper;

public final class R {
    public static final class attr {
        public static final int max = 2130772113;
        public static final int min = 2130772112;
        public static final int mode = 2130772117;
        public static final int step = 2130772115;
        public static final int stepper_background = 2130772118;
        public static final int stepper_buttonBackground = 2130772119;
        public static final int stepper_contentBackground = 2130772120;
        public static final int stepper_contentTextColor = 2130772121;
        public static final int stepper_contentTextSize = 2130772122;
        public static final int stepper_leftButtonBackground = 2130772123;
        public static final int stepper_leftButtonResources = 2130772125;
        public static final int stepper_rightButtonBackground = 2130772124;
        public static final int stepper_rightButtonResources = 2130772126;
        public static final int text = 2130772116;
        public static final int value = 2130772114;
    }

    public static final class color {
        public static final int cl_snappingstepper_button_normal = 2131558431;
        public static final int cl_snappingstepper_button_press = 2131558432;
        public static final int cl_snappingstepper_text = 2131558433;
        public static final int cl_snappingstepper_text_bg = 2131558434;
    }

    public static final class drawable {
        public static final int ic_snappingstepper_minus = 2130837619;
        public static final int ic_snappingstepper_plus = 2130837620;
        public static final int sl_snappingstepper_button = 2130837841;
    }

    public static final class dimen {
        public static final int snappingstepper_padding_button = 2131296384;
        public static final int snappingstepper_textSize = 2131296385;
        public static final int snappingstepper_width_button = 2131296386;
    }

    public static final class id {
        public static final int auto = 2131623993;
        public static final int custom = 2131623994;
        public static final int ivStepperMinus = 2131624650;
        public static final int ivStepperPlus = 2131624651;
        public static final int tvStepperContent = 2131624652;
    }

    public static final class layout {
        public static final int view_snappingstepper = 2130968835;
    }

    public static final class string {
        public static final int app_name = 2131165475;
    }

    public static final class styleable {
        public static final int[] SnappingStepper = {2130772112, 2130772113, 2130772114, 2130772115, 2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123, 2130772124, 2130772125, 2130772126};
        public static final int SnappingStepper_max = 1;
        public static final int SnappingStepper_min = 0;
        public static final int SnappingStepper_mode = 5;
        public static final int SnappingStepper_step = 3;
        public static final int SnappingStepper_stepper_background = 6;
        public static final int SnappingStepper_stepper_buttonBackground = 7;
        public static final int SnappingStepper_stepper_contentBackground = 8;
        public static final int SnappingStepper_stepper_contentTextColor = 9;
        public static final int SnappingStepper_stepper_contentTextSize = 10;
        public static final int SnappingStepper_stepper_leftButtonBackground = 11;
        public static final int SnappingStepper_stepper_leftButtonResources = 13;
        public static final int SnappingStepper_stepper_rightButtonBackground = 12;
        public static final int SnappingStepper_stepper_rightButtonResources = 14;
        public static final int SnappingStepper_text = 4;
        public static final int SnappingStepper_value = 2;
    }
}
