package com.pelvevex.ninexgenlibs;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int disappear = 0x7f01001c;
        public static final int down_from_top = 0x7f01001d;
        public static final int grow_from_bottom = 0x7f01001f;
        public static final int grow_from_bottomleft_to_topright = 0x7f010020;
        public static final int grow_from_bottomright_to_topleft = 0x7f010021;
        public static final int grow_from_top = 0x7f010022;
        public static final int grow_from_topleft_to_bottomright = 0x7f010023;
        public static final int grow_from_topright_to_bottomleft = 0x7f010024;
        public static final int progress_bg = 0x7f010034;
        public static final int pump_bottom = 0x7f010035;
        public static final int pump_top = 0x7f010036;
        public static final int rail = 0x7f010037;
        public static final int shrink_from_bottom = 0x7f010038;
        public static final int shrink_from_bottomleft_to_topright = 0x7f010039;
        public static final int shrink_from_bottomright_to_topleft = 0x7f01003a;
        public static final int shrink_from_top = 0x7f01003b;
        public static final int shrink_from_topleft_to_bottomright = 0x7f01003c;
        public static final int shrink_from_topright_to_bottomleft = 0x7f01003d;
        public static final int slide_in_left = 0x7f01003e;
        public static final int slide_in_right = 0x7f01003f;
        public static final int slide_out_left = 0x7f010040;
        public static final int slide_out_right = 0x7f010041;
        public static final int slide_up = 0x7f010042;
        public static final int up_from_bottom = 0x7f010043;

        private anim() {
        }
    }

    public static final class color {
        public static final int Red_bg = 0x7f050000;
        public static final int black = 0x7f050022;
        public static final int black_gray = 0x7f050023;
        public static final int black_total = 0x7f050024;
        public static final int black_transparent = 0x7f050025;
        public static final int blue = 0x7f050026;
        public static final int blue_green = 0x7f050027;
        public static final int blue_green_dark = 0x7f050028;
        public static final int blue_light_text = 0x7f050029;
        public static final int blue_text = 0x7f05002a;
        public static final int dark_green = 0x7f05004b;
        public static final int gray = 0x7f05007a;
        public static final int gray_light = 0x7f05007b;
        public static final int gray_light_text = 0x7f05007c;
        public static final int gray_line = 0x7f05007d;
        public static final int gray_select = 0x7f05007e;
        public static final int gray_text = 0x7f05007f;
        public static final int gray_transparent = 0x7f050080;
        public static final int green = 0x7f050081;
        public static final int organge = 0x7f0503c1;
        public static final int pink = 0x7f0503c2;
        public static final int red_light_text = 0x7f0503cd;
        public static final int red_text = 0x7f0503ce;
        public static final int transparent = 0x7f0503dd;
        public static final int white = 0x7f0503de;
        public static final int white_blue_transparent = 0x7f0503df;
        public static final int white_transparent = 0x7f0503e0;
        public static final int yellow = 0x7f0503e1;

        private color() {
        }
    }

    public static final class dimen {
        public static final int margin_panding_bold_line = 0x7f06030f;
        public static final int margin_panding_extra = 0x7f060310;
        public static final int margin_panding_large = 0x7f060311;
        public static final int margin_panding_line = 0x7f060312;
        public static final int margin_panding_medium = 0x7f060313;
        public static final int margin_panding_medium_large = 0x7f060314;
        public static final int margin_panding_mega = 0x7f060315;
        public static final int margin_panding_normal = 0x7f060316;
        public static final int margin_panding_small = 0x7f060317;
        public static final int margin_panding_super_extra = 0x7f060318;
        public static final int margin_panding_super_large = 0x7f060319;
        public static final int margin_panding_super_mega = 0x7f06031a;
        public static final int text_size_extra = 0x7f060415;
        public static final int text_size_large = 0x7f060416;
        public static final int text_size_medium = 0x7f060417;
        public static final int text_size_mega = 0x7f060418;
        public static final int text_size_normal = 0x7f060419;
        public static final int text_size_small = 0x7f06041a;
        public static final int text_size_super_extra = 0x7f06041b;
        public static final int text_size_super_large = 0x7f06041c;
        public static final int text_size_super_mega = 0x7f06041d;
        public static final int width_height_extra = 0x7f060426;
        public static final int width_height_large = 0x7f060427;
        public static final int width_height_maxi = 0x7f060428;
        public static final int width_height_medium = 0x7f060429;
        public static final int width_height_medium_large = 0x7f06042a;
        public static final int width_height_mega = 0x7f06042b;
        public static final int width_height_mega_extra = 0x7f06042c;
        public static final int width_height_midle_small_negative = 0x7f06042d;
        public static final int width_height_normal = 0x7f06042e;
        public static final int width_height_normal_medium = 0x7f06042f;
        public static final int width_height_small = 0x7f060430;
        public static final int width_height_super_extra = 0x7f060431;
        public static final int width_height_super_large = 0x7f060432;
        public static final int width_height_super_maxi = 0x7f060433;
        public static final int width_height_super_mega = 0x7f060434;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int background_fill = 0x7f07007c;
        public static final int border_bottom_gray = 0x7f070082;
        public static final int border_bottom_gray_white = 0x7f070083;
        public static final int border_bottom_white = 0x7f070084;
        public static final int border_corner_cycle_black = 0x7f070085;
        public static final int border_corner_cycle_white = 0x7f070086;
        public static final int border_corner_gray = 0x7f070087;
        public static final int border_corner_white = 0x7f070088;
        public static final int border_corner_white_black_transparent = 0x7f070089;
        public static final int border_corner_white_gray_transparent = 0x7f07008a;
        public static final int border_gray = 0x7f07008b;
        public static final int border_left_gray = 0x7f07008c;
        public static final int border_left_white = 0x7f07008d;
        public static final int border_right_gray = 0x7f07008e;
        public static final int border_right_left_white = 0x7f07008f;
        public static final int border_right_white = 0x7f070090;
        public static final int border_top_black_transparent = 0x7f070091;
        public static final int border_top_gray = 0x7f070092;
        public static final int border_top_gray_backgroud_white_tranparent = 0x7f070093;
        public static final int border_white = 0x7f070094;
        public static final int border_white_black_transparent = 0x7f070095;
        public static final int border_white_top_gray = 0x7f070096;
        public static final int corner_black = 0x7f0700b2;
        public static final int corner_black_transparent = 0x7f0700b3;
        public static final int corner_cycle_black = 0x7f0700b4;
        public static final int corner_cycle_blue = 0x7f0700b5;
        public static final int corner_cycle_blue_green = 0x7f0700b6;
        public static final int corner_cycle_red = 0x7f0700b7;
        public static final int corner_cycle_white = 0x7f0700b8;
        public static final int corner_gray = 0x7f0700b9;
        public static final int corner_right_white = 0x7f0700ba;
        public static final int corner_white = 0x7f0700bb;
        public static final int corner_white_tranparent = 0x7f0700bc;
        public static final int custom_scroll_style = 0x7f0700bd;
        public static final int cycle_black_transparent = 0x7f0700be;
        public static final int cycle_gray_transparent = 0x7f0700bf;
        public static final int cycle_white = 0x7f0700c0;
        public static final int gray_select = 0x7f0700ca;
        public static final int gray_tranparent_select = 0x7f0700cb;
        public static final int ic_arrow_down = 0x7f0700d4;
        public static final int ic_arrow_up = 0x7f0700d6;
        public static final int ic_ninex = 0x7f070128;
        public static final int progress = 0x7f0701aa;
        public static final int progress_fill = 0x7f0701ac;
        public static final int symbol = 0x7f0701af;
        public static final int thumb = 0x7f0701b1;
        public static final int tranparent = 0x7f0701b4;
        public static final int x_gen_process_bar_10 = 0x7f0701b5;
        public static final int x_gen_process_bar_11 = 0x7f0701b6;
        public static final int x_gen_process_bar_4 = 0x7f0701b7;
        public static final int x_gen_process_bar_5 = 0x7f0701b8;
        public static final int x_gen_process_bar_6 = 0x7f0701b9;
        public static final int x_gen_process_bar_7 = 0x7f0701ba;
        public static final int x_gen_process_bar_8 = 0x7f0701bb;
        public static final int x_gen_process_bar_9 = 0x7f0701bc;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ImageView01 = 0x7f080005;
        public static final int arrow_down = 0x7f080059;
        public static final int arrow_up = 0x7f08005a;
        public static final int etContent = 0x7f0800d8;
        public static final int imageView1 = 0x7f080111;
        public static final int imageView2 = 0x7f080112;
        public static final int imgCMCDDialog = 0x7f080115;
        public static final int imgDialog = 0x7f080120;
        public static final int iv_icon = 0x7f080155;
        public static final int llButton = 0x7f080166;
        public static final int llCMCDButton = 0x7f080167;
        public static final int lvCMCDContent = 0x7f08017b;
        public static final int rlCMCDCancel = 0x7f080216;
        public static final int rlCancel = 0x7f080217;
        public static final int rlOK = 0x7f080225;
        public static final int rlOk = 0x7f080226;
        public static final int rll = 0x7f080232;
        public static final int scroller = 0x7f08024f;
        public static final int tracks = 0x7f0802b0;
        public static final int tvAction = 0x7f0802bc;
        public static final int tvCMCDCancel = 0x7f0802c2;
        public static final int tvCMCDTitle = 0x7f0802c3;
        public static final int tvCancel = 0x7f0802c4;
        public static final int tvContent = 0x7f0802c5;
        public static final int tvOK = 0x7f0802e2;
        public static final int tvTitle = 0x7f0802f5;
        public static final int tv_content_mess = 0x7f0802fa;

        private id() {
        }
    }

    public static final class layout {
        public static final int action_item = 0x7f0b001c;
        public static final int custom_edittext_dialog = 0x7f0b0030;
        public static final int custom_list_dialog = 0x7f0b0033;
        public static final int custom_progress_dialog = 0x7f0b0034;
        public static final int custom_warning_dialog = 0x7f0b0037;
        public static final int group_text = 0x7f0b0061;
        public static final int popup_vertical = 0x7f0b00ab;

        private layout() {
        }
    }

    public static final class style {
        public static final int AppTheme = 0x7f12000b;
        public static final int CustomDialog = 0x7f120127;
        public static final int CustomProgressDialog = 0x7f120128;
        public static final int DialogTheme = 0x7f120129;

        private style() {
        }
    }
}
