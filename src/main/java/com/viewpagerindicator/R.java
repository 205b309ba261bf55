package com.viewpagerindicator;

public final class R {
    public static final class anim {
        public static final int fade_in_button=0x7f040000;
        public static final int slide_in_from_left=0x7f040001;
        public static final int slide_in_from_right=0x7f040002;
        public static final int slide_in_right=0x7f040003;
        public static final int slide_out_right=0x7f040004;
        public static final int zoom_enter_act=0x7f040005;
        public static final int zoom_exit=0x7f040006;
        public static final int zoom_exit_act=0x7f040007;
    }
    public static final class array {
        public static final int allowed_scanners=0x7f0d0003;
        public static final int country_codes=0x7f0d0001;
        public static final int  planets = 	0x7f0d0000;
        public static final int regions=0x7f0d0002;
        public static final int shipping_methods=0x7f0d0005;
        public static final int zone_codes=0x7f0d0004;
    }
    public static final class attr {
        public static final int centered=0x7f010004;
        /**  Color of the filled circle 
         */
        public static final int fillColor=0x7f010005;
        /**  Color of the unfilled circles 
         */
        public static final int pageColor=0x7f010006;
        /**  Horizontal or vertical orientation 
         <p>May be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>horizontal</code></td><td>0</td><td></td></tr>
<tr><td><code>vertical</code></td><td>1</td><td></td></tr>
</table>

         */
        public static final int orientation=0x7f010007;
        /**  Radius of the circles 
         */
        public static final int radius=0x7f010008;
        /**  Whether or not the selected indicator snaps to the circles 
         */
        public static final int snap=0x7f010009;
        /**  Color of the circle stroke 
         */
        public static final int strokeColor=0x7f01000a;
        /**  Width of the circle stroke 
         */
        public static final int strokeWidth=0x7f01000b;
        /**  Default padding for the clip bounds 
         */
        public static final int clipPadding=0x7f01000c;
        /**  Color of the footer line 
         */
        public static final int footerColor=0x7f01000d;
        /**  Height of the footer line 
         */
        public static final int footerLineHeight=0x7f01000e;
        /**  Visual style of the footer indicator (Triangle, Underline) 
         <p>May be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>triangle</code></td><td>0</td><td></td></tr>
<tr><td><code>underline</code></td><td>1</td><td></td></tr>
</table>

         */
        public static final int footerIndicatorStyle=0x7f01000f;
        /**  Height of the footer indicator 
         */
        public static final int footerIndicatorHeight=0x7f010010;
        /**  Amount of padding to apply to the indicator's underline 
         */
        public static final int footerIndicatorUnderlinePadding=0x7f010011;
        public static final int footerPadding=0x7f010012;
        /**  Color of the currently selected title 
         */
        public static final int selectedColor=0x7f010013;
        /**  Whether or not the currently selected title is bold 
         */
        public static final int selectedBold=0x7f010014;
        public static final int textColor=0x7f010015;
        public static final int textSize=0x7f010016;
        public static final int titlePadding=0x7f010017;
        public static final int topPadding=0x7f010018;
        /**  Theme option: the style of the CirclePageIndicator to use. 
         */
        public static final int vpiCirclePageIndicatorStyle=0x7f010000;
        /**  Theme option: the style of the TabPageIndicator to use. 
         */
        public static final int vpiTabPageIndicatorStyle=0x7f010002;
        /**  Theme option: the style of the {@link TabPageIndicator} text appearance. 
         */
        public static final int vpiTabTextStyle=0x7f010003;
        /**  Theme option: the style of the TitlePageIndicator to use. 
         */
        public static final int vpiTitlePageIndicatorStyle=0x7f010001;
        public static final int actionbarCompatItemHomeStyle=0x7f01001b;
        public static final int actionbarCompatItemStyle=0x7f01001a;
        public static final int actionbarCompatProgressIndicatorStyle=0x7f01001c;
        public static final int actionbarCompatTitleStyle=0x7f010019;
        public static final int borderDrawable=0x7f01001e;
        public static final int maskDrawable=0x7f01001d;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f090000;
        public static final int default_circle_indicator_snap=0x7f090001;
        public static final int default_title_indicator_selected_bold=0x7f090002;
    }
    public static final class color {
        public static final int actionbar_title_color=0x7f080029;
        public static final int alt_text=0x7f08002c;
        public static final int btnCallShop=0x7f08002b;
        public static final int btnShowShopOnMap=0x7f08002a;
        public static final int contents_text=0x7f080010;
        public static final int default_circle_indicator_fill_color=0x7f080008;
        public static final int default_circle_indicator_page_color=0x7f080009;
        public static final int default_circle_indicator_stroke_color=0x7f08000a;
        public static final int default_title_indicator_footer_color=0x7f08000b;
        public static final int default_title_indicator_selected_color=0x7f08000c;
        public static final int default_title_indicator_text_color=0x7f08000d;
        public static final int encode_view=0x7f080011;
        public static final int help_button_view=0x7f080012;
        public static final int help_view=0x7f080013;
        public static final int holo_blue_light=0x7f08000e;
        public static final int main_color=0x7f080026;
        public static final int possible_result_points=0x7f080014;
        public static final int result_image_border=0x7f080015;
        public static final int result_minor_text=0x7f080016;
        public static final int result_points=0x7f080017;
        public static final int result_text=0x7f080018;
        public static final int result_view=0x7f080019;
        public static final int sbc_header_text=0x7f08001a;
        public static final int sbc_header_view=0x7f08001b;
        public static final int sbc_layout_view=0x7f08001d;
        public static final int sbc_list_item=0x7f08001c;
        public static final int sbc_page_number_text=0x7f08001e;
        public static final int sbc_snippet_text=0x7f08001f;
        public static final int secundair_color=0x7f080027;
        public static final int segmented_button_color=0x7f08002f;
        public static final int share_text=0x7f080020;
        public static final int shoppingcart_total=0x7f080028;
        public static final int status_text=0x7f080021;
        public static final int tabview_text=0x7f080025;
        public static final int top_bar_color=0x7f08002d;
        public static final int top_bar_text_color=0x7f08002e;
        public static final int transparent=0x7f08000f;
        public static final int viewfinder_frame=0x7f080022;
        public static final int viewfinder_laser=0x7f080023;
        public static final int viewfinder_mask=0x7f080024;
        public static final int vpi__background_holo_dark=0x7f080000;
        public static final int vpi__background_holo_light=0x7f080001;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f080004;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f080005;
        public static final int vpi__bright_foreground_holo_dark=0x7f080002;
        public static final int vpi__bright_foreground_holo_light=0x7f080003;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f080006;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f080007;
        public static final int vpi__dark_theme=0x7f080030;
        public static final int vpi__light_theme=0x7f080031;
    }
    public static final class dimen {
        public static final int default_circle_indicator_radius=0x7f0b0000;
        public static final int default_circle_indicator_stroke_width=0x7f0b0001;
        public static final int default_title_indicator_clip_padding=0x7f0b0002;
        public static final int default_title_indicator_footer_indicator_height=0x7f0b0004;
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f0b0005;
        public static final int default_title_indicator_footer_line_height=0x7f0b0003;
        public static final int default_title_indicator_footer_padding=0x7f0b0006;
        public static final int default_title_indicator_text_size=0x7f0b0007;
        public static final int default_title_indicator_title_padding=0x7f0b0008;
        public static final int default_title_indicator_top_padding=0x7f0b0009;
        public static final int actionbar_compat_button_home_width=0x7f0b000c;
        public static final int actionbar_compat_button_width=0x7f0b000b;
        public static final int actionbar_compat_height=0x7f0b000a;
    }
    public static final class drawable {
        public static final int actionbar_compat_item=0x7f020000;
        public static final int actionbar_compat_item_focused=0x7f020001;
        public static final int actionbar_compat_item_pressed=0x7f020002;
        public static final int actionbar_shadow=0x7f020003;
        public static final int advertisement_banner=0x7f020004;
        public static final int arrow=0x7f020005;
        public static final int arrow_white=0x7f020006;
        public static final int background_container_bottom_detail_view=0x7f020007;
        public static final int background_holo_dark=0x7f020008;
        public static final int background_holo_light=0x7f020009;
        public static final int background_share_container=0x7f02000a;
        public static final int background_share_widget=0x7f02000b;
        public static final int background_shoppingcart_total=0x7f02000c;
        public static final int badge=0x7f02000d;
        public static final int badge_ifaux=0x7f02000e;
        public static final int balloon_disclosure=0x7f02000f;
        public static final int balloon_overlay_close=0x7f020010;
        public static final int balloon_overlay_focused=0x7f020011;
        public static final int balloon_overlay_unfocused=0x7f020012;
        public static final int border_bottom_onedp=0x7f020013;
        public static final int border_shape=0x7f020014;
        public static final int border_shape_spinner=0x7f020015;
        public static final int border_shape_spinner_selector=0x7f020016;
        public static final int border_spinner=0x7f020017;
        public static final int bovenbalk_pattern=0x7f020018;
        public static final int btn_check_off_disable_focused_holo_dark=0x7f020019;
        public static final int btn_check_off_disable_focused_holo_light=0x7f02001a;
        public static final int btn_check_off_disable_holo_dark=0x7f02001b;
        public static final int btn_check_off_disable_holo_light=0x7f02001c;
        public static final int btn_check_off_disabled_focused_holo_dark=0x7f02001d;
        public static final int btn_check_off_disabled_focused_holo_light=0x7f02001e;
        public static final int btn_check_off_disabled_holo_dark=0x7f02001f;
        public static final int btn_check_off_disabled_holo_light=0x7f020020;
        public static final int btn_check_off_focused_holo_dark=0x7f020021;
        public static final int btn_check_off_focused_holo_light=0x7f020022;
        public static final int btn_check_off_holo_dark=0x7f020023;
        public static final int btn_check_off_holo_light=0x7f020024;
        public static final int btn_check_off_normal_holo_dark=0x7f020025;
        public static final int btn_check_off_normal_holo_light=0x7f020026;
        public static final int btn_check_off_pressed_holo_dark=0x7f020027;
        public static final int btn_check_off_pressed_holo_light=0x7f020028;
        public static final int btn_check_on_disable_focused_holo_light=0x7f020029;
        public static final int btn_check_on_disable_holo_dark=0x7f02002a;
        public static final int btn_check_on_disable_holo_light=0x7f02002b;
        public static final int btn_check_on_disabled_focused_holo_dark=0x7f02002c;
        public static final int btn_check_on_disabled_focused_holo_light=0x7f02002d;
        public static final int btn_check_on_disabled_holo_dark=0x7f02002e;
        public static final int btn_check_on_disabled_holo_light=0x7f02002f;
        public static final int btn_check_on_focused_holo_dark=0x7f020030;
        public static final int btn_check_on_focused_holo_light=0x7f020031;
        public static final int btn_check_on_holo_dark=0x7f020032;
        public static final int btn_check_on_holo_light=0x7f020033;
        public static final int btn_check_on_pressed_holo_dark=0x7f020034;
        public static final int btn_check_on_pressed_holo_light=0x7f020035;
        public static final int btn_checkbox_holo_dark=0x7f020036;
        public static final int btn_checkbox_holo_light=0x7f020037;
        public static final int btn_default_disabled_focused_holo_dark=0x7f020038;
        public static final int btn_default_disabled_focused_holo_light=0x7f020039;
        public static final int btn_default_disabled_holo_dark=0x7f02003a;
        public static final int btn_default_disabled_holo_light=0x7f02003b;
        public static final int btn_default_focused_holo_dark=0x7f02003c;
        public static final int btn_default_focused_holo_light=0x7f02003d;
        public static final int btn_default_holo_dark=0x7f02003e;
        public static final int btn_default_holo_light=0x7f02003f;
        public static final int btn_default_normal_holo_dark=0x7f020040;
        public static final int btn_default_normal_holo_light=0x7f020041;
        public static final int btn_default_pressed_holo_dark=0x7f020042;
        public static final int btn_default_pressed_holo_light=0x7f020043;
        public static final int btn_radio_holo_dark=0x7f020044;
        public static final int btn_radio_holo_light=0x7f020045;
        public static final int btn_radio_off_disabled_focused_holo_dark=0x7f020046;
        public static final int btn_radio_off_disabled_focused_holo_light=0x7f020047;
        public static final int btn_radio_off_disabled_holo_dark=0x7f020048;
        public static final int btn_radio_off_disabled_holo_light=0x7f020049;
        public static final int btn_radio_off_focused_holo_dark=0x7f02004a;
        public static final int btn_radio_off_focused_holo_light=0x7f02004b;
        public static final int btn_radio_off_holo=0x7f02004c;
        public static final int btn_radio_off_holo_dark=0x7f02004d;
        public static final int btn_radio_off_holo_light=0x7f02004e;
        public static final int btn_radio_off_pressed_holo_dark=0x7f02004f;
        public static final int btn_radio_off_pressed_holo_light=0x7f020050;
        public static final int btn_radio_on_disabled_focused_holo_dark=0x7f020051;
        public static final int btn_radio_on_disabled_focused_holo_light=0x7f020052;
        public static final int btn_radio_on_disabled_holo_dark=0x7f020053;
        public static final int btn_radio_on_disabled_holo_light=0x7f020054;
        public static final int btn_radio_on_focused_holo_dark=0x7f020055;
        public static final int btn_radio_on_focused_holo_light=0x7f020056;
        public static final int btn_radio_on_holo_dark=0x7f020057;
        public static final int btn_radio_on_holo_light=0x7f020058;
        public static final int btn_radio_on_pressed_holo_dark=0x7f020059;
        public static final int btn_radio_on_pressed_holo_light=0x7f02005a;
        public static final int button_add_to_shopping_cart=0x7f02005b;
        public static final int button_close=0x7f02005c;
        public static final int button_gradient_primair=0x7f02005d;
        public static final int button_gradient_secundair=0x7f02005e;
        public static final int button_gradient_white=0x7f02005f;
        public static final int button_holo=0x7f020060;
        public static final int button_next=0x7f020061;
        public static final int button_options=0x7f020062;
        public static final int button_options_error=0x7f020063;
        public static final int button_prev=0x7f020064;
        public static final int button_selector=0x7f020065;
        public static final int button_selector_from_primair=0x7f020066;
        public static final int button_selector_from_white=0x7f020067;
        public static final int button_share=0x7f020068;
        public static final int button_spinner=0x7f020069;
        public static final int circle_shape=0x7f02006a;
        public static final int circle_shape_unselected=0x7f02006b;
        public static final int colofon_balk=0x7f02006c;
        public static final int detail_shadow=0x7f02006d;
        public static final int dialog_bottom_holo_dark=0x7f02006e;
        public static final int dialog_bottom_holo_light=0x7f02006f;
        public static final int dialog_divider_horizontal_holo_dark=0x7f020070;
        public static final int dialog_divider_horizontal_holo_light=0x7f020071;
        public static final int dialog_divider_horizontal_light=0x7f020072;
        public static final int dialog_full_holo_dark=0x7f020073;
        public static final int dialog_full_holo_light=0x7f020074;
        public static final int dialog_middle_holo=0x7f020075;
        public static final int dialog_middle_holo_dark=0x7f020076;
        public static final int dialog_middle_holo_light=0x7f020077;
        public static final int dialog_top_holo_dark=0x7f020078;
        public static final int dialog_top_holo_light=0x7f020079;
        public static final int edit_text_holo=0x7f02007a;
        public static final int edit_text_holo_dark=0x7f02007b;
        public static final int edit_text_holo_light=0x7f02007c;
        public static final int euro_grijs=0x7f02007d;
        public static final int euro_wit=0x7f02007e;
        public static final int facebook=0x7f02007f;
        public static final int facebook_selector=0x7f020080;
        public static final int facebook_tab=0x7f020081;
        public static final int facebook_tab_act=0x7f020082;
        public static final int faq_collapsed=0x7f020083;
        public static final int faq_shadow=0x7f020084;
        public static final int globe=0x7f020085;
        public static final int google=0x7f020086;
        public static final int headerbar_checkout=0x7f020087;
        public static final int holo_spinner=0x7f020088;
        public static final int hyves=0x7f020089;
        public static final int ic_ab_back_holo_dark=0x7f02008a;
        public static final int ic_ab_back_holo_light=0x7f02008b;
        public static final int ic_action_refresh=0x7f02008c;
        public static final int ic_action_search=0x7f02008d;
        public static final int ic_action_search_white=0x7f02008e;
        public static final int ic_action_share=0x7f02008f;
        public static final int ic_home=0x7f020090;
        public static final int ic_info=0x7f020091;
        public static final int ic_launcher=0x7f020092;
        public static final int ic_menu=0x7f020093;
        public static final int ic_menu_moreoverflow_normal_holo_dark=0x7f020094;
        public static final int ic_shoppingcart_white=0x7f020095;
        public static final int ic_winkelwagen=0x7f020096;
        public static final int info=0x7f020097;
        public static final int launcher_icon=0x7f020098;
        public static final int left_selected=0x7f020099;
        public static final int left_unselected=0x7f02009a;
        public static final int linkedin_selector=0x7f02009b;
        public static final int linkedin_tab=0x7f02009c;
        public static final int linkedin_tab_act=0x7f02009d;
        public static final int list_focused_holo=0x7f02009e;
        public static final int list_longpressed_holo=0x7f02009f;
        public static final int list_pressed_holo_dark=0x7f0200a0;
        public static final int list_pressed_holo_light=0x7f0200a1;
        public static final int list_selector_background_transition_holo_dark=0x7f0200a2;
        public static final int list_selector_background_transition_holo_light=0x7f0200a3;
        public static final int list_selector_disabled_holo_dark=0x7f0200a4;
        public static final int list_selector_disabled_holo_light=0x7f0200a5;
        public static final int list_selector_holo_dark=0x7f0200a6;
        public static final int list_selector_holo_light=0x7f0200a7;
        public static final int mail=0x7f0200a8;
        public static final int mail_act=0x7f0200a9;
        public static final int mail_selector=0x7f0200aa;
        public static final int menu_dropdown_panel_holo_dark=0x7f0200ab;
        public static final int menu_dropdown_panel_holo_light=0x7f0200ac;
        public static final int middle_selected=0x7f0200ad;
        public static final int middle_unselected=0x7f0200ae;
        public static final int options=0x7f0200af;
        public static final int overlay_balloon_selector=0x7f0200b0;
        public static final int phone=0x7f0200b1;
        public static final int pin=0x7f0200b2;
        public static final int plusje=0x7f0200b3;
        public static final int pointer_up=0x7f0200b4;
        public static final int pointer_up_white=0x7f0200b5;
        public static final int progress_bg_holo_dark=0x7f0200b6;
        public static final int progress_bg_holo_light=0x7f0200b7;
        public static final int progress_horizontal_holo_dark=0x7f0200b8;
        public static final int progress_horizontal_holo_light=0x7f0200b9;
        public static final int progress_indeterminate_horizontal_holo=0x7f0200ba;
        public static final int progress_large_holo=0x7f0200bb;
        public static final int progress_medium=0x7f0200bc;
        public static final int progress_medium_holo=0x7f0200bd;
        public static final int progress_primary_holo_dark=0x7f0200be;
        public static final int progress_primary_holo_light=0x7f0200bf;
        public static final int progress_secondary_holo_dark=0x7f0200c0;
        public static final int progress_secondary_holo_light=0x7f0200c1;
        public static final int progress_small_holo=0x7f0200c2;
        public static final int progressbar_indeterminate1=0x7f0200c3;
        public static final int progressbar_indeterminate2=0x7f0200c4;
        public static final int progressbar_indeterminate3=0x7f0200c5;
        public static final int progressbar_indeterminate_holo1=0x7f0200c6;
        public static final int progressbar_indeterminate_holo2=0x7f0200c7;
        public static final int progressbar_indeterminate_holo3=0x7f0200c8;
        public static final int progressbar_indeterminate_holo4=0x7f0200c9;
        public static final int progressbar_indeterminate_holo5=0x7f0200ca;
        public static final int progressbar_indeterminate_holo6=0x7f0200cb;
        public static final int progressbar_indeterminate_holo7=0x7f0200cc;
        public static final int progressbar_indeterminate_holo8=0x7f0200cd;
        public static final int rating_bar=0x7f0200ce;
        public static final int right_selected=0x7f0200cf;
        public static final int right_unselected=0x7f0200d0;
        public static final int scanner_grijs=0x7f0200d1;
        public static final int scanner_wit=0x7f0200d2;
        public static final int scrubber_control_disabled_holo=0x7f0200d3;
        public static final int scrubber_control_focused_holo=0x7f0200d4;
        public static final int scrubber_control_normal_holo=0x7f0200d5;
        public static final int scrubber_control_pressed_holo=0x7f0200d6;
        public static final int scrubber_control_selector_holo=0x7f0200d7;
        public static final int scrubber_primary_holo=0x7f0200d8;
        public static final int scrubber_progress_horizontal_holo_dark=0x7f0200d9;
        public static final int scrubber_progress_horizontal_holo_light=0x7f0200da;
        public static final int scrubber_secondary_holo=0x7f0200db;
        public static final int scrubber_track_holo_dark=0x7f0200dc;
        public static final int scrubber_track_holo_light=0x7f0200dd;
        public static final int share_all=0x7f0200de;
        public static final int share_facebook=0x7f0200df;
        public static final int share_google=0x7f0200e0;
        public static final int share_googleplus=0x7f0200e1;
        public static final int share_hyves=0x7f0200e2;
        public static final int share_twitter=0x7f0200e3;
        public static final int share_via_barcode=0x7f0200e4;
        public static final int shopcart_close_arrow=0x7f0200e5;
        public static final int shopcart_open_arrow=0x7f0200e6;
        public static final int shopper_icon=0x7f0200e7;
        public static final int single_selected=0x7f0200e8;
        public static final int sixpack_logo=0x7f0200e9;
        public static final int spinner_16_inner_holo=0x7f0200ea;
        public static final int spinner_16_outer_holo=0x7f0200eb;
        public static final int spinner_20_inner_holo=0x7f0200ec;
        public static final int spinner_20_outer_holo=0x7f0200ed;
        public static final int spinner_48_inner_holo=0x7f0200ee;
        public static final int spinner_48_outer_holo=0x7f0200ef;
        public static final int spinner_76_inner_holo=0x7f0200f0;
        public static final int spinner_76_outer_holo=0x7f0200f1;
        public static final int spinner_background_holo_dark=0x7f0200f2;
        public static final int spinner_background_holo_light=0x7f0200f3;
        public static final int spinner_default_holo_dark=0x7f0200f4;
        public static final int spinner_default_holo_light=0x7f0200f5;
        public static final int spinner_disabled_holo_dark=0x7f0200f6;
        public static final int spinner_disabled_holo_light=0x7f0200f7;
        public static final int spinner_focused_holo_dark=0x7f0200f8;
        public static final int spinner_focused_holo_light=0x7f0200f9;
        public static final int spinner_pressed_holo_dark=0x7f0200fa;
        public static final int spinner_pressed_holo_light=0x7f0200fb;
        public static final int splash=0x7f0200fc;
        public static final int star_half=0x7f0200fd;
        public static final int star_leeg=0x7f0200fe;
        public static final int star_vol=0x7f0200ff;
        public static final int stub=0x7f020100;
        public static final int tab_shadow=0x7f020101;
        public static final int textfield_activated_holo_dark=0x7f020102;
        public static final int textfield_activated_holo_light=0x7f020103;
        public static final int textfield_bg_activated_holo_dark=0x7f020104;
        public static final int textfield_bg_default_holo_dark=0x7f020105;
        public static final int textfield_bg_disabled_focused_holo_dark=0x7f020106;
        public static final int textfield_bg_disabled_holo_dark=0x7f020107;
        public static final int textfield_bg_focused_holo_dark=0x7f020108;
        public static final int textfield_default=0x7f020109;
        public static final int textfield_default_holo_dark=0x7f02010a;
        public static final int textfield_default_holo_light=0x7f02010b;
        public static final int textfield_disabled=0x7f02010c;
        public static final int textfield_disabled_focused_holo_dark=0x7f02010d;
        public static final int textfield_disabled_focused_holo_light=0x7f02010e;
        public static final int textfield_disabled_holo_dark=0x7f02010f;
        public static final int textfield_disabled_holo_light=0x7f020110;
        public static final int textfield_disabled_selected=0x7f020111;
        public static final int textfield_focused_holo_dark=0x7f020112;
        public static final int textfield_focused_holo_light=0x7f020113;
        public static final int textfield_multiline_activated_holo_dark=0x7f020114;
        public static final int textfield_multiline_activated_holo_light=0x7f020115;
        public static final int textfield_multiline_default_holo_dark=0x7f020116;
        public static final int textfield_multiline_default_holo_light=0x7f020117;
        public static final int textfield_multiline_disabled_focused_holo_dark=0x7f020118;
        public static final int textfield_multiline_disabled_focused_holo_light=0x7f020119;
        public static final int textfield_multiline_disabled_holo_dark=0x7f02011a;
        public static final int textfield_multiline_disabled_holo_light=0x7f02011b;
        public static final int textfield_multiline_focused_holo_dark=0x7f02011c;
        public static final int textfield_multiline_focused_holo_light=0x7f02011d;
        public static final int title_bar_background=0x7f02011e;
        public static final int truck_grijs=0x7f02011f;
        public static final int truck_wit=0x7f020120;
        public static final int twitter=0x7f020121;
        public static final int twitter_selector=0x7f020122;
        public static final int twitter_tab=0x7f020123;
        public static final int twitter_tab_act=0x7f020124;
        public static final int up_selector=0x7f020125;
        public static final int vpi__tab_indicator=0x7f020126;
        public static final int vpi__tab_selected_focused_holo=0x7f020127;
        public static final int vpi__tab_selected_holo=0x7f020128;
        public static final int vpi__tab_selected_pressed_holo=0x7f020129;
        public static final int vpi__tab_unselected_focused_holo=0x7f02012a;
        public static final int vpi__tab_unselected_holo=0x7f02012b;
        public static final int vpi__tab_unselected_pressed_holo=0x7f02012c;
        public static final int web=0x7f02012d;
        public static final int web_act=0x7f02012e;
        public static final int web_selector=0x7f02012f;
    }
    public static final class id {
        public static final int AcceptAccountTermsContainer=0x7f0700e6;
        public static final int actionbar_compat=0x7f07000f;
        public static final int actionbar_compat_item_refresh=0x7f070012;
        public static final int actionbar_compat_item_refresh_progress=0x7f070011;
        public static final int actionbar_compat_title=0x7f070010;
        public static final int alertTitle=0x7f07003d;
        public static final int auto_focus=0x7f070005;
        public static final int bClose=0x7f070124;
        public static final int bHistory=0x7f07006e;
        public static final int bNext=0x7f070128;
        public static final int bPreferences=0x7f070070;
        public static final int bPrev=0x7f07012c;
        public static final int back_button=0x7f07011c;
        public static final int balloon_close=0x7f070132;
        public static final int balloon_disclosure=0x7f070131;
        public static final int balloon_inner_layout=0x7f07012e;
        public static final int balloon_item_snippet=0x7f070130;
        public static final int balloon_item_title=0x7f07012f;
        public static final int balloon_main_layout=0x7f07012d;
        public static final int barcode_image_view=0x7f070061;
        public static final int bookmark_title=0x7f07005c;
        public static final int bookmark_url=0x7f07005d;
        public static final int btnAddAddress=0x7f070074;
        public static final int btnAddTo_ShoppingCart=0x7f0700a3;
        public static final int btnBuy_Shoppingcart=0x7f070114;
        public static final int btnCallShop=0x7f07013c;
        public static final int btnChangeUserCredentials=0x7f07007c;
        public static final int btnCheckout=0x7f0700d6;
        public static final int btnCheckoutNext=0x7f070104;
        public static final int btnClose=0x7f07013d;
        public static final int btnClosure=0x7f07001f;
        public static final int btnConfirmAccountRegistration=0x7f0700e9;
        public static final int btnContactCall=0x7f07001c;
        public static final int btnContactEmail=0x7f07001d;
        public static final int btnContactWebsite=0x7f07001b;
        public static final int btnCouponCode=0x7f070113;
        public static final int btnCouponSubmit=0x7f070053;
        public static final int btnFacebook=0x7f070025;
        public static final int btnForgotPassword=0x7f0700ad;
        public static final int btnGoToPayment=0x7f070082;
        public static final int btnGuestCheckout=0x7f07004f;
        public static final int btnLinkedin=0x7f070027;
        public static final int btnLoginAccount=0x7f0700ae;
        public static final int btnLoginCheckout=0x7f07004e;
        public static final int btnLoginRegistrateAccount=0x7f0700af;
        public static final int btnLogoutUser=0x7f07007d;
        public static final int btnMail=0x7f07002c;
        public static final int btnNavigateToShop=0x7f07013b;
        public static final int btnOpenSlidingDrawer=0x7f070112;
        public static final int btnOpen_Share=0x7f070094;
        public static final int btnProduct_Options=0x7f07008e;
        public static final int btnRegisterAccount=0x7f070050;
        public static final int btnSelectPaymentAddress=0x7f0700f9;
        public static final int btnSelectPaymentMethod=0x7f070081;
        public static final int btnSelectShipmentMethod=0x7f070080;
        public static final int btnSelectShippingAddress=0x7f0700ee;
        public static final int btnShare_Facebook=0x7f070095;
        public static final int btnShare_GooglePlus=0x7f070098;
        public static final int btnShare_Hyves=0x7f070097;
        public static final int btnShare_More=0x7f070099;
        public static final int btnShare_Twitter=0x7f070096;
        public static final int btnShowShopOnMap=0x7f07013a;
        public static final int btnTwitter=0x7f070026;
        public static final int btnWeb=0x7f07002b;
        public static final int cbAccountTerms=0x7f0700e7;
        public static final int cbCheckoutConditions=0x7f0700d4;
        public static final int cbInvoice=0x7f0700f8;
        public static final int cbIsDefaultAddress=0x7f07004d;
        public static final int contentPanel=0x7f07003f;
        public static final int contents_supplement_text_view=0x7f07006b;
        public static final int contents_text_view=0x7f07006a;
        public static final int customPanel=0x7f070042;
        public static final int decode=0x7f070006;
        public static final int decode_failed=0x7f070007;
        public static final int decode_succeeded=0x7f070008;
        public static final int divider=0x7f070019;
        public static final int done_button=0x7f07011d;
        public static final int elvFAQ=0x7f070014;
        public static final int encode_view=0x7f070072;
        public static final int etAddCity=0x7f07004c;
        public static final int etAddFirstname=0x7f070049;
        public static final int etAddHouseNumber=0x7f070048;
        public static final int etAddLastname=0x7f07004a;
        public static final int etAddPostal=0x7f070047;
        public static final int etAddStreet=0x7f07004b;
        public static final int etCouponCode=0x7f070052;
        public static final int etEmail=0x7f0700b6;
        public static final int etFirstname=0x7f0700b3;
        public static final int etForgotEmailAddress=0x7f070055;
        public static final int etInvoiceRegistrateCity=0x7f070101;
        public static final int etInvoiceRegistrateCountry=0x7f070102;
        public static final int etInvoiceRegistrateFirstname=0x7f0700fc;
        public static final int etInvoiceRegistrateHouseNumber=0x7f0700ff;
        public static final int etInvoiceRegistrateLastname=0x7f0700fd;
        public static final int etInvoiceRegistrateStreet=0x7f070100;
        public static final int etInvoiceRegistrateZipcode=0x7f0700fe;
        public static final int etLastname=0x7f0700b5;
        public static final int etNewPassword_1=0x7f070056;
        public static final int etNewPassword_2=0x7f070057;
        public static final int etPassword=0x7f0700ab;
        public static final int etPhone=0x7f0700b7;
        public static final int etRegistrateAccountFirstname=0x7f0700eb;
        public static final int etRegistrateAccountLastname=0x7f0700ec;
        public static final int etRegistrateCity=0x7f0700e4;
        public static final int etRegistrateCountry=0x7f0700e5;
        public static final int etRegistrateEmail=0x7f0700da;
        public static final int etRegistrateFirstname=0x7f0700dd;
        public static final int etRegistrateHouseNumber=0x7f0700e2;
        public static final int etRegistrateLastname=0x7f0700de;
        public static final int etRegistratePassword_1=0x7f0700db;
        public static final int etRegistratePassword_2=0x7f0700dc;
        public static final int etRegistratePhone=0x7f0700df;
        public static final int etRegistrateStreet=0x7f0700e3;
        public static final int etRegistrateZipcode=0x7f0700e1;
        public static final int etShippingAddress=0x7f0700be;
        public static final int etShippingCity=0x7f0700c1;
        public static final int etShippingCountry=0x7f0700c2;
        public static final int etShippingFirstname=0x7f0700bb;
        public static final int etShippingLastname=0x7f0700bd;
        public static final int etShippingRegistrateCity=0x7f0700f5;
        public static final int etShippingRegistrateCountry=0x7f0700f6;
        public static final int etShippingRegistrateFirstname=0x7f0700f0;
        public static final int etShippingRegistrateHouseNumber=0x7f0700f3;
        public static final int etShippingRegistrateLastname=0x7f0700f1;
        public static final int etShippingRegistrateStreet=0x7f0700f4;
        public static final int etShippingRegistrateZipcode=0x7f0700f2;
        public static final int etShippingZipcode=0x7f0700c0;
        public static final int etUpdateEmail=0x7f07005a;
        public static final int etUpdateFirstname=0x7f070058;
        public static final int etUpdateLastname=0x7f070059;
        public static final int etUpdatePhone=0x7f07005b;
        public static final int etUsername=0x7f0700a9;
        public static final int f_paymentMethodFragment=0x7f070035;
        public static final int f_shippingMethodFragment=0x7f070034;
        public static final int flDetailDialog=0x7f070133;
        public static final int flDetailView=0x7f070107;
        public static final int flDetailViewContainer=0x7f070134;
        public static final int flInfoContainer=0x7f070023;
        public static final int format_text_view=0x7f070063;
        public static final int format_text_view_label=0x7f070062;
        public static final int galleryArrow=0x7f0700a0;
        public static final int galleryDetail=0x7f07009e;
        public static final int group1=0x7f070187;
        public static final int help_contents=0x7f07011b;
        public static final int history_detail=0x7f07011f;
        public static final int history_title=0x7f07011e;
        public static final int horizontal=0x7f070000;
        public static final int icon=0x7f07003c;
        public static final int image_view=0x7f070073;
        public static final int indicator=0x7f070118;
        public static final int indicatorBanner=0x7f0700a6;
        public static final int ivAdvertisementBanner=0x7f070037;
        public static final int ivCategoryImage=0x7f070142;
        public static final int ivCheckoutImageView=0x7f070146;
        public static final int ivCloseSlidingDrawer=0x7f07010f;
        public static final int ivClosureImage=0x7f070110;
        public static final int ivContactShopImage=0x7f070017;
        public static final int ivFaqArrow=0x7f070152;
        public static final int ivGallery=0x7f07009d;
        public static final int ivOpenSlidingDrawer=0x7f070111;
        public static final int ivProductImage_Overview=0x7f07015e;
        public static final int ivProductOptionsError=0x7f07008f;
        public static final int ivProduct_Image=0x7f070087;
        public static final int ivRowShopLocationArrow=0x7f070168;
        public static final int ivShoppingCartImage_Overview=0x7f070169;
        public static final int ivSixpackLogo=0x7f070029;
        public static final int ivSliderImage=0x7f070120;
        public static final int ivWidget=0x7f070184;
        public static final int launch_product_query=0x7f070009;
        public static final int layout=0x7f070183;
        public static final int list=0x7f070106;
        public static final int llBadgeView=0x7f07017f;
        public static final int llBottombar=0x7f070028;
        public static final int llButtonBar=0x7f070024;
        public static final int llCheckoutProgressContainer=0x7f07007f;
        public static final int llImageZoomRoot=0x7f070122;
        public static final int llImageZoomWidget=0x7f070125;
        public static final int llLoginButtonContainer=0x7f0700ac;
        public static final int llProductAttributes=0x7f070090;
        public static final int llProductDeatilsContainerRight=0x7f070089;
        public static final int llProductDetailsContainerMain=0x7f070085;
        public static final int llProductList=0x7f0700cd;
        public static final int llShareWidget=0x7f07017b;
        public static final int llShoppingCart_Bottom=0x7f07010d;
        public static final int llShoppingSubTotalContainer=0x7f0700d0;
        public static final int llTopBar=0x7f07001e;
        public static final int lvAddresses=0x7f070075;
        public static final int lvCategoryList=0x7f0700a7;
        public static final int lvCategoryOverview=0x7f070108;
        public static final int lvProductOptions=0x7f070071;
        public static final int lvShopLocationList=0x7f07002f;
        public static final int lvShoppingCart_Products=0x7f07010a;
        public static final int mapview=0x7f07002d;
        public static final int menu_barcode=0x7f070189;
        public static final int menu_contactinfo=0x7f07018a;
        public static final int menu_faq=0x7f07018b;
        public static final int menu_refresh=0x7f070013;
        public static final int menu_search=0x7f07018c;
        public static final int menu_shoppingcart=0x7f070188;
        public static final int message=0x7f070041;
        public static final int meta_text_view=0x7f070069;
        public static final int meta_text_view_label=0x7f070068;
        public static final int none=0x7f070002;
        public static final int page_number_view=0x7f070174;
        public static final int pager=0x7f070117;
        public static final int parentPanel=0x7f070038;
        public static final int pbHomeBanner=0x7f0700a5;
        public static final int pbImageLoading=0x7f07012a;
        public static final int pbProgressBar=0x7f070088;
        public static final int pbProgressBarMain=0x7f0700a1;
        public static final int pbProgressDialog=0x7f07015f;
        public static final int pbShoppingCartBusy_Overview=0x7f07016e;
        public static final int preview_view=0x7f07005e;
        public static final int progress=0x7f070043;
        public static final int progress_number=0x7f070045;
        public static final int progress_percent=0x7f070044;
        public static final int query_button=0x7f070172;
        public static final int query_text_view=0x7f070171;
        public static final int quit=0x7f07000a;
        public static final int radio0=0x7f070031;
        public static final int radio1=0x7f070032;
        public static final int realtabcontent=0x7f070119;
        public static final int restart_preview=0x7f07000b;
        public static final int result_button_view=0x7f07006c;
        public static final int result_list_view=0x7f070173;
        public static final int result_view=0x7f070060;
        public static final int return_scan_result=0x7f07000c;
        public static final int rlAcceptTermsContainer=0x7f070103;
        public static final int rlAccountCredentialsContainer=0x7f070076;
        public static final int rlActionBarOverlay=0x7f070123;
        public static final int rlButtons=0x7f070127;
        public static final int rlCheckoutConditions=0x7f0700d3;
        public static final int rlCloseSlidingDrawer=0x7f07010c;
        public static final int rlContactContainer=0x7f070016;
        public static final int rlContainerBottom_Detailview=0x7f070083;
        public static final int rlContainerCategoryImage=0x7f070156;
        public static final int rlContainerInvoiceSummup=0x7f0700c3;
        public static final int rlContainerPersonalSummup=0x7f0700b0;
        public static final int rlContainerRegistrateFields=0x7f0700d8;
        public static final int rlContainerRegistrateFields2=0x7f0700ef;
        public static final int rlContainerRegistrationForm=0x7f0700ea;
        public static final int rlContainerShippingSummup=0x7f0700b8;
        public static final int rlFaqAnswerContainer=0x7f070153;
        public static final int rlFaqQuestionAnswer=0x7f07014f;
        public static final int rlImageCounter=0x7f070129;
        public static final int rlInfoApp=0x7f070020;
        public static final int rlInfoSixpackContainer=0x7f070022;
        public static final int rlInvoiceAddressContainer=0x7f0700fa;
        public static final int rlInvoiceContainer=0x7f0700f7;
        public static final int rlProductDetailsContainerRightPricing=0x7f07008b;
        public static final int rlProduct_ImageHolder=0x7f070086;
        public static final int rlProgressBar=0x7f07009f;
        public static final int rlRegistrateAccountAddress=0x7f0700e0;
        public static final int rlRegistrateAccountCredentials=0x7f0700d9;
        public static final int rlRegistratePasswordContainer=0x7f0700ed;
        public static final int rlShareContent=0x7f070093;
        public static final int rlShoppingSubTotalContainer=0x7f07010e;
        public static final int rlTabViewBadgeContainer=0x7f070182;
        public static final int rlTotalPriceContainer=0x7f0700d1;
        public static final int root_container=0x7f070036;
        public static final int scrollView=0x7f070040;
        public static final int sdShareDrawer=0x7f070092;
        public static final int search_book_contents_failed=0x7f07000d;
        public static final int search_book_contents_succeeded=0x7f07000e;
        public static final int share_app_button=0x7f070176;
        public static final int share_bookmark_button=0x7f070177;
        public static final int share_clipboard_button=0x7f070179;
        public static final int share_contact_button=0x7f070178;
        public static final int share_text_view=0x7f07017a;
        public static final int shopper_button=0x7f07006d;
        public static final int slidingDrawer=0x7f07010b;
        public static final int snippet_view=0x7f070175;
        public static final int spinnerTarget=0x7f07017d;
        public static final int spnrProduct_Quantity=0x7f0700a2;
        public static final int spnrShoppingCartQuantity_Overview=0x7f07016c;
        public static final int srgSwitch=0x7f070030;
        public static final int status_view=0x7f07006f;
        public static final int tab1=0x7f07011a;
        public static final int tab_content_1=0x7f070084;
        public static final int tab_content_2=0x7f07009a;
        public static final int tab_content_3=0x7f07009c;
        public static final int text=0x7f070105;
        public static final int throbber=0x7f070159;
        public static final int time_text_view=0x7f070067;
        public static final int time_text_view_label=0x7f070066;
        public static final int titleDivider=0x7f07003e;
        public static final int titleDividerTop=0x7f07003a;
        public static final int title_container=0x7f070046;
        public static final int title_template=0x7f07003b;
        public static final int tivFullscreen=0x7f070126;
        public static final int topPanel=0x7f070039;
        public static final int triangle=0x7f070003;
        public static final int tvAccountEmail=0x7f07007a;
        public static final int tvAccountFirstname=0x7f070078;
        public static final int tvAccountLastname=0x7f070079;
        public static final int tvAccountPhone=0x7f07007b;
        public static final int tvAccountTerms=0x7f0700e8;
        public static final int tvAddress=0x7f07013f;
        public static final int tvAddressText=0x7f070140;
        public static final int tvBadge=0x7f070180;
        public static final int tvCategoryId=0x7f070143;
        public static final int tvCategoryName=0x7f070145;
        public static final int tvCategoryOverviewTitle=0x7f07007e;
        public static final int tvCategoryProductCount=0x7f070144;
        public static final int tvCheckoutConditions=0x7f0700d5;
        public static final int tvCheckoutName=0x7f070147;
        public static final int tvCheckoutOptions=0x7f070148;
        public static final int tvCheckoutPrice=0x7f07014a;
        public static final int tvCheckoutQuantity=0x7f070149;
        public static final int tvCheckoutSubTotal=0x7f07014c;
        public static final int tvCheckoutTotalName=0x7f07014d;
        public static final int tvCheckoutTotalValue=0x7f07014e;
        public static final int tvCity=0x7f0700bf;
        public static final int tvContactShopAddress=0x7f07001a;
        public static final int tvContactShopName=0x7f070018;
        public static final int tvContactTitle=0x7f070015;
        public static final int tvCouponFillin=0x7f070051;
        public static final int tvCouponStatus=0x7f070054;
        public static final int tvCredentials=0x7f0700b1;
        public static final int tvEmptyShoppingCart=0x7f070115;
        public static final int tvErrorUnreachable=0x7f070116;
        public static final int tvFaqRowAnswer=0x7f070155;
        public static final int tvFaqRowMarkIcon=0x7f070154;
        public static final int tvFaqRowQuestion=0x7f070151;
        public static final int tvFaqRowQuestionIcon=0x7f070150;
        public static final int tvFirstname=0x7f070077;
        public static final int tvImageCounter=0x7f07012b;
        public static final int tvInvoice=0x7f0700c4;
        public static final int tvInvoiceAddress=0x7f0700c9;
        public static final int tvInvoiceCity=0x7f0700c7;
        public static final int tvInvoiceCity2=0x7f0700cb;
        public static final int tvInvoiceCountry=0x7f0700cc;
        public static final int tvInvoiceFirstname=0x7f0700c6;
        public static final int tvInvoiceLastname=0x7f0700c8;
        public static final int tvInvoiceShipping=0x7f0700fb;
        public static final int tvInvoiceZipcode=0x7f0700ca;
        public static final int tvLastname=0x7f0700b4;
        public static final int tvMethodName=0x7f070157;
        public static final int tvMethodPrice=0x7f070158;
        public static final int tvPassword=0x7f0700aa;
        public static final int tvPaymentMethod=0x7f0700cf;
        public static final int tvPostal=0x7f070141;
        public static final int tvProductId_Overview=0x7f070160;
        public static final int tvProductName=0x7f07015a;
        public static final int tvProductName_Overview=0x7f070161;
        public static final int tvProductOptionName=0x7f07015c;
        public static final int tvProductOptionPrice=0x7f07015d;
        public static final int tvProductPrice=0x7f07015b;
        public static final int tvProductPrice_Overview=0x7f070162;
        public static final int tvProductSpecialPrice_Overview=0x7f070163;
        public static final int tvProductUnavailable=0x7f070091;
        public static final int tvProduct_Name=0x7f07008a;
        public static final int tvProduct_Price=0x7f07008c;
        public static final int tvProduct_SpecialPrice=0x7f07008d;
        public static final int tvRowShopLocationAssort=0x7f070164;
        public static final int tvRowShopLocationCity=0x7f070166;
        public static final int tvRowShopLocationDistance=0x7f070167;
        public static final int tvRowShopLocationName=0x7f070165;
        public static final int tvShippingAddress=0x7f0700b9;
        public static final int tvShippingLastname=0x7f0700bc;
        public static final int tvShippingMethod=0x7f0700ce;
        public static final int tvShopAssort=0x7f070139;
        public static final int tvShopCity=0x7f070138;
        public static final int tvShopListTitle=0x7f07002e;
        public static final int tvShopPostal=0x7f070137;
        public static final int tvShopStreet=0x7f070136;
        public static final int tvShopname=0x7f070135;
        public static final int tvShoppingCartName_Overview=0x7f07016a;
        public static final int tvShoppingCartOptions_Overview=0x7f07016b;
        public static final int tvShoppingCartPrice_Overview=0x7f070170;
        public static final int tvShoppingCartSubTotal_Overview=0x7f07016f;
        public static final int tvShoppingCart_Title=0x7f070109;
        public static final int tvShoppingCart_TotalPrice=0x7f0700d2;
        public static final int tvShoppnigCartStock_Overview=0x7f07016d;
        public static final int tvSixpackInfo=0x7f07002a;
        public static final int tvSliderText=0x7f070121;
        public static final int tvSubtotalText=0x7f07014b;
        public static final int tvTabName=0x7f07017e;
        public static final int tvTabTitle=0x7f070181;
        public static final int tvUnderlineCredentials=0x7f0700b2;
        public static final int tvUnderlineInvoice=0x7f0700c5;
        public static final int tvUnderlineShippingAddress=0x7f0700ba;
        public static final int tvUsername=0x7f0700a8;
        public static final int tvWidget=0x7f070185;
        public static final int tvWidgetTimer=0x7f070186;
        public static final int txtInfo=0x7f070021;
        public static final int type_text_view=0x7f070065;
        public static final int type_text_view_label=0x7f070064;
        public static final int underline=0x7f070004;
        public static final int vertical=0x7f070001;
        public static final int vfMapToList=0x7f070033;
        public static final int viewPagerBanner=0x7f0700a4;
        public static final int viewfinder_view=0x7f07005f;
        public static final int wvCheckoutWebView=0x7f0700d7;
        public static final int wvPopupTermsAndConditions=0x7f07013e;
        public static final int wvProduct_Description=0x7f07009b;
        public static final int wvShare=0x7f07017c;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f0a0000;
        public static final int default_title_indicator_footer_indicator_style=0x7f0a0001;
    }
    public static final class layout {
        public static final int actionbar_compat=0x7f030000;
        public static final int actionbar_custom=0x7f030001;
        public static final int actionbar_indeterminate_progress=0x7f030002;
        public static final int activity_faq=0x7f030003;
        public static final int activity_info_app=0x7f030004;
        public static final int activity_info_multipane=0x7f030005;
        public static final int activity_info_sixpack=0x7f030006;
        public static final int activity_mapview=0x7f030007;
        public static final int activity_mapview_viewflipper=0x7f030008;
        public static final int activity_multipane_checkout=0x7f030009;
        public static final int activity_singlepane_empty=0x7f03000a;
        public static final int alert_dialog_holo=0x7f03000b;
        public static final int alert_dialog_message=0x7f03000c;
        public static final int alert_dialog_progress=0x7f03000d;
        public static final int alert_dialog_title=0x7f03000e;
        public static final int alertdialog_add_address=0x7f03000f;
        public static final int alertdialog_checkout=0x7f030010;
        public static final int alertdialog_coupon=0x7f030011;
        public static final int alertdialog_email=0x7f030012;
        public static final int alertdialog_password=0x7f030013;
        public static final int alertdialog_update_address=0x7f030014;
        public static final int alertdialog_update_user=0x7f030015;
        public static final int bookmark_picker_list_item=0x7f030016;
        public static final int capture=0x7f030017;
        public static final int capture_backup=0x7f030018;
        public static final int dialog_product_options=0x7f030019;
        public static final int encode=0x7f03001a;
        public static final int fragment_account_addresses=0x7f03001b;
        public static final int fragment_account_information=0x7f03001c;
        public static final int fragment_account_overview=0x7f03001d;
        public static final int fragment_category_children_overview=0x7f03001e;
        public static final int fragment_category_overview=0x7f03001f;
        public static final int fragment_checkout_methods=0x7f030020;
        public static final int fragment_detail=0x7f030021;
        public static final int fragment_home=0x7f030022;
        public static final int fragment_login=0x7f030023;
        public static final int fragment_mapview=0x7f030024;
        public static final int fragment_payment_method=0x7f030025;
        public static final int fragment_registrate_account=0x7f030026;
        public static final int fragment_registrate_form=0x7f030027;
        public static final int fragment_search=0x7f030028;
        public static final int fragment_shop=0x7f030029;
        public static final int fragment_shoppingcart=0x7f03002a;
        public static final int fragment_slideshow=0x7f03002b;
        public static final int fragment_tabs_bottom=0x7f03002c;
        public static final int fragment_tabs_top=0x7f03002d;
        public static final int help=0x7f03002e;
        public static final int history_list_item=0x7f03002f;
        public static final int home_image_slider=0x7f030030;
        public static final int image_zoom_widget=0x7f030031;
        public static final int info_sixpack_fragment=0x7f030032;
        public static final int javadoc=0x7f030033;
        public static final int main=0x7f030034;
        public static final int overlay_balloon=0x7f030035;
        public static final int pager_detail_products=0x7f030036;
        public static final int popup_detaildialog=0x7f030037;
        public static final int popup_detailview=0x7f030038;
        public static final int popup_gallery_image=0x7f030039;
        public static final int popup_shoplocator=0x7f03003a;
        public static final int popup_terms_and_conditions=0x7f03003b;
        public static final int progress_horizontal_holo_dark=0x7f03003c;
        public static final int progress_horizontal_holo_light=0x7f03003d;
        public static final int progress_indeterminate_horizontal=0x7f03003e;
        public static final int progress_indeterminate_horizontal_holo=0x7f03003f;
        public static final int progress_large_holo=0x7f030040;
        public static final int progress_medium_holo=0x7f030041;
        public static final int progress_small_holo=0x7f030042;
        public static final int row_address=0x7f030043;
        public static final int row_category_children_overview=0x7f030044;
        public static final int row_category_listitem=0x7f030045;
        public static final int row_checkout_products=0x7f030046;
        public static final int row_checkout_totals=0x7f030047;
        public static final int row_faq=0x7f030048;
        public static final int row_home_categories=0x7f030049;
        public static final int row_methods=0x7f03004a;
        public static final int row_pagination=0x7f03004b;
        public static final int row_product_listitem=0x7f03004c;
        public static final int row_product_option=0x7f03004d;
        public static final int row_product_overview=0x7f03004e;
        public static final int row_shoplocation=0x7f03004f;
        public static final int row_shoppingcart_overview=0x7f030050;
        public static final int search_book_contents=0x7f030051;
        public static final int search_book_contents_header=0x7f030052;
        public static final int search_book_contents_list_item=0x7f030053;
        public static final int share=0x7f030054;
        public static final int share_widget=0x7f030055;
        public static final int spinner_layout=0x7f030056;
        public static final int tab_layout=0x7f030057;
        public static final int tabview=0x7f030058;
        public static final int vpi__tab=0x7f030059;
        public static final int widget_message=0x7f03005a;
    }
    public static final class menu {
        public static final int barcode_scanner=0x7f100000;
        public static final int main=0x7f100001;
    }
    public static final class plurals {
        public static final int search_results=0x7f0f0000;
        public static final int shoppingcart_products=0x7f0f0001;
    }
    public static final class raw {
        public static final int beep=0x7f060000;
    }
    public static final class string {
        public static final int accept_account_terms=0x7f0e0104;
        public static final int account=0x7f0e00ff;
        public static final int activate_gps=0x7f0e00cf;
        public static final int addTo_shoppingCart=0x7f0e009d;
        public static final int add_address=0x7f0e0108;
        public static final int adding_address=0x7f0e0109;
        public static final int adding_to_shoppingcart=0x7f0e00bf;
        public static final int address_additive=0x7f0e010b;
        public static final int address_address=0x7f0e010a;
        public static final int address_city=0x7f0e010c;
        public static final int address_postal=0x7f0e010d;
        public static final int amount=0x7f0e00a3;
        public static final int amount_total=0x7f0e0134;
        public static final int apiece=0x7f0e00ae;
        public static final int app_label=0x7f0e009e;
        public static final int app_name=0x7f0e0001;
        public static final int app_picker_name=0x7f0e0003;
        public static final int assort=0x7f0e00c9;
        public static final int availability=0x7f0e00a4;
        public static final int base_url=0x7f0e0082;
        public static final int base_url_images=0x7f0e008f;
        public static final int bookmark_picker_name=0x7f0e0004;
        public static final int button_add_calendar=0x7f0e0005;
        public static final int button_add_contact=0x7f0e0006;
        public static final int button_back=0x7f0e0007;
        public static final int button_book_search=0x7f0e0008;
        public static final int button_cancel=0x7f0e0009;
        public static final int button_clipboard_empty=0x7f0e000a;
        public static final int button_custom_product_search=0x7f0e000b;
        public static final int button_dial=0x7f0e000c;
        public static final int button_done=0x7f0e000d;
        public static final int button_email=0x7f0e000e;
        public static final int button_get_directions=0x7f0e000f;
        public static final int button_google_shopper=0x7f0e0010;
        public static final int button_mms=0x7f0e0011;
        public static final int button_ok=0x7f0e0012;
        public static final int button_open_browser=0x7f0e0013;
        public static final int button_product_search=0x7f0e0014;
        public static final int button_search_book_contents=0x7f0e0015;
        public static final int button_share_app=0x7f0e0016;
        public static final int button_share_bookmark=0x7f0e0017;
        public static final int button_share_by_email=0x7f0e0018;
        public static final int button_share_by_sms=0x7f0e0019;
        public static final int button_share_clipboard=0x7f0e001a;
        public static final int button_share_contact=0x7f0e001b;
        public static final int button_show_map=0x7f0e001c;
        public static final int button_sms=0x7f0e001d;
        public static final int button_web_search=0x7f0e001e;
        public static final int button_wifi=0x7f0e001f;
        public static final int buy=0x7f0e00a0;
        public static final int buy_out=0x7f0e011d;
        public static final int call=0x7f0e00d0;
        public static final int cancel=0x7f0e00b3;
        public static final int cancel_payment=0x7f0e012d;
        public static final int cannot_add_product=0x7f0e00aa;
        public static final int category_authority=0x7f0e007f;
        public static final int category_loading=0x7f0e009a;
        public static final int change_password=0x7f0e0110;
        public static final int checkout_conditions=0x7f0e0132;
        public static final int checkout_conditions_error=0x7f0e0133;
        public static final int checkout_next=0x7f0e00f2;
        public static final int choose_categorie=0x7f0e0093;
        public static final int choose_payment_method=0x7f0e0125;
        public static final int choose_shipping_method=0x7f0e0126;
        public static final int city=0x7f0e00c8;
        public static final int client_id=0x7f0e0083;
        public static final int client_secret=0x7f0e0084;
        public static final int closure=0x7f0e0088;
        public static final int confirm_order=0x7f0e012a;
        public static final int confirm_register_account=0x7f0e0105;
        public static final int confirmation_order=0x7f0e012b;
        public static final int contact=0x7f0e0137;
        public static final int contents_contact=0x7f0e0020;
        public static final int contents_email=0x7f0e0021;
        public static final int contents_location=0x7f0e0022;
        public static final int contents_phone=0x7f0e0023;
        public static final int contents_sms=0x7f0e0024;
        public static final int contents_text=0x7f0e0025;
        public static final int coupon=0x7f0e00b6;
        public static final int coupon_check=0x7f0e00bc;
        public static final int coupon_empty=0x7f0e00bb;
        public static final int coupon_error=0x7f0e00b7;
        public static final int coupon_go=0x7f0e00ba;
        public static final int coupon_invalid=0x7f0e00b9;
        public static final int coupon_valid=0x7f0e00b8;
        public static final int create_order_overview=0x7f0e0122;
        public static final int crittercism_id_debug=0x7f0e0091;
        public static final int crittercism_id_live=0x7f0e0090;
        public static final int currency_sign=0x7f0e00be;
        public static final int declined_order=0x7f0e012c;
        public static final int delete=0x7f0e00b2;
        public static final int delete_address=0x7f0e010e;
        public static final int dialog_color=0x7f0e0138;
        public static final int dialog_size=0x7f0e0139;
        public static final int different_passwords=0x7f0e0111;
        public static final int edit=0x7f0e0103;
        public static final int empty=0x7f0e00a1;
        public static final int empty_category=0x7f0e0092;
        public static final int empty_confirmation=0x7f0e00b5;
        public static final int empty_shoppingcart=0x7f0e00b4;
        public static final int euros=0x7f0e00a2;
        public static final int failure_order=0x7f0e0131;
        public static final int fill_in_coupon=0x7f0e00bd;
        public static final int googlemaps_sdk_key=0x7f0e00c4;
        public static final int grant_type=0x7f0e008e;
        public static final int guest_checkout=0x7f0e011f;
        public static final int hello=0x7f0e0000;
        public static final int history_clear_one_history_text=0x7f0e0027;
        public static final int history_clear_text=0x7f0e0026;
        public static final int history_email_title=0x7f0e0028;
        public static final int history_empty=0x7f0e0029;
        public static final int history_empty_detail=0x7f0e002a;
        public static final int history_send=0x7f0e002b;
        public static final int history_title=0x7f0e002c;
        public static final int incorrect_postcode=0x7f0e0114;
        public static final int increase=0x7f0e00a8;
        public static final int information=0x7f0e011b;
        public static final int infotext_nl=0x7f0e0089;
        public static final int infront_payment=0x7f0e0129;
        public static final int init_paypal=0x7f0e012f;
        public static final int invalid_postcode=0x7f0e0116;
        public static final int invoice_address=0x7f0e00fa;
        public static final int leave_app_question=0x7f0e00d9;
        public static final int loading=0x7f0e013a;
        public static final int login=0x7f0e011e;
        public static final int login_busy=0x7f0e0121;
        public static final int logout=0x7f0e0119;
        public static final int logout_busy=0x7f0e011a;
        public static final int logout_success=0x7f0e0118;
        public static final int menu_about=0x7f0e002d;
        public static final int menu_barcode=0x7f0e0098;
        public static final int menu_encode_mecard=0x7f0e002e;
        public static final int menu_encode_vcard=0x7f0e002f;
        public static final int menu_faq=0x7f0e0099;
        public static final int menu_help=0x7f0e0030;
        public static final int menu_history=0x7f0e0031;
        public static final int menu_info=0x7f0e0097;
        public static final int menu_refresh=0x7f0e0094;
        public static final int menu_search=0x7f0e0096;
        public static final int menu_settings=0x7f0e0032;
        public static final int menu_share=0x7f0e0033;
        public static final int menu_shoppingcart=0x7f0e0095;
        public static final int methodes=0x7f0e011c;
        public static final int missing_required=0x7f0e00f4;
        public static final int missing_terms_accepted=0x7f0e00f5;
        public static final int msg_about=0x7f0e0034;
        public static final int msg_bulk_mode_scanned=0x7f0e0035;
        public static final int msg_camera_framework_bug=0x7f0e0036;
        public static final int msg_default_format=0x7f0e0037;
        public static final int msg_default_meta=0x7f0e0038;
        public static final int msg_default_mms_subject=0x7f0e0039;
        public static final int msg_default_status=0x7f0e003a;
        public static final int msg_default_time=0x7f0e003b;
        public static final int msg_default_type=0x7f0e003c;
        public static final int msg_encode_contents_failed=0x7f0e003d;
        public static final int msg_google_books=0x7f0e003e;
        public static final int msg_google_product=0x7f0e003f;
        public static final int msg_google_shopper_missing=0x7f0e0040;
        public static final int msg_install_google_shopper=0x7f0e0041;
        public static final int msg_intent_failed=0x7f0e0042;
        public static final int msg_redirect=0x7f0e0043;
        public static final int msg_sbc_book_not_searchable=0x7f0e0044;
        public static final int msg_sbc_failed=0x7f0e0045;
        public static final int msg_sbc_no_page_returned=0x7f0e0046;
        public static final int msg_sbc_page=0x7f0e0047;
        public static final int msg_sbc_searching_book=0x7f0e0048;
        public static final int msg_sbc_snippet_unavailable=0x7f0e0049;
        public static final int msg_sbc_unknown_page=0x7f0e004a;
        public static final int msg_share_explanation=0x7f0e004b;
        public static final int msg_share_subject_line=0x7f0e004c;
        public static final int msg_share_text=0x7f0e004d;
        public static final int msg_sure=0x7f0e004e;
        public static final int msg_unmount_usb=0x7f0e004f;
        public static final int navigate=0x7f0e00c6;
        public static final int no_description=0x7f0e00a5;
        public static final int no_location_info=0x7f0e00ce;
        public static final int no_network=0x7f0e0086;
        public static final int no_password=0x7f0e0101;
        public static final int no_results=0x7f0e00c0;
        public static final int no_shops_available=0x7f0e00cd;
        public static final int no_start_possible=0x7f0e0087;
        public static final int no_username=0x7f0e0100;
        public static final int options=0x7f0e00a7;
        public static final int over_ontwikkelaar=0x7f0e00d3;
        public static final int package_name=0x7f0e007a;
        public static final int password_is_changed=0x7f0e0112;
        public static final int payment_methods=0x7f0e0128;
        public static final int personal_addresses=0x7f0e0107;
        public static final int personal_info=0x7f0e00f8;
        public static final int phone=0x7f0e00ca;
        public static final int postal=0x7f0e00c7;
        public static final int preferences_actions_title=0x7f0e0050;
        public static final int preferences_bulk_mode_summary=0x7f0e0051;
        public static final int preferences_bulk_mode_title=0x7f0e0052;
        public static final int preferences_copy_to_clipboard_title=0x7f0e0053;
        public static final int preferences_custom_product_search_summary=0x7f0e0054;
        public static final int preferences_custom_product_search_title=0x7f0e0055;
        public static final int preferences_decode_1D_title=0x7f0e0056;
        public static final int preferences_decode_Data_Matrix_title=0x7f0e0057;
        public static final int preferences_decode_QR_title=0x7f0e0058;
        public static final int preferences_front_light_summary=0x7f0e0059;
        public static final int preferences_front_light_title=0x7f0e005a;
        public static final int preferences_general_title=0x7f0e005b;
        public static final int preferences_name=0x7f0e005c;
        public static final int preferences_play_beep_title=0x7f0e005d;
        public static final int preferences_remember_duplicates_summary=0x7f0e005e;
        public static final int preferences_remember_duplicates_title=0x7f0e005f;
        public static final int preferences_result_title=0x7f0e0062;
        public static final int preferences_reverse_image_summary=0x7f0e0060;
        public static final int preferences_reverse_image_title=0x7f0e0061;
        public static final int preferences_scanning_title=0x7f0e0063;
        public static final int preferences_search_country=0x7f0e0064;
        public static final int preferences_supplemental_summary=0x7f0e0065;
        public static final int preferences_supplemental_title=0x7f0e0066;
        public static final int preferences_vibrate_title=0x7f0e0067;
        public static final int product=0x7f0e009f;
        public static final int product_authority=0x7f0e0080;
        public static final int product_loading=0x7f0e009b;
        public static final int progressing_order=0x7f0e012e;
        public static final int quantity=0x7f0e009c;
        public static final int region=0x7f0e00f3;
        public static final int register_account=0x7f0e0120;
        public static final int registrate_accept_terms=0x7f0e00f0;
        public static final int registrate_busy=0x7f0e00f7;
        public static final int registrate_city=0x7f0e00e1;
        public static final int registrate_country=0x7f0e00e2;
        public static final int registrate_email_address=0x7f0e00da;
        public static final int registrate_firstname=0x7f0e00db;
        public static final int registrate_house_number=0x7f0e00de;
        public static final int registrate_house_number_addition=0x7f0e00df;
        public static final int registrate_invoice=0x7f0e00f1;
        public static final int registrate_invoice_city=0x7f0e00ea;
        public static final int registrate_invoice_country=0x7f0e00eb;
        public static final int registrate_invoice_firstname=0x7f0e00e5;
        public static final int registrate_invoice_house_number=0x7f0e00e8;
        public static final int registrate_invoice_lastname=0x7f0e00e6;
        public static final int registrate_invoice_region=0x7f0e00ec;
        public static final int registrate_invoice_street=0x7f0e00e7;
        public static final int registrate_invoice_zipcode=0x7f0e00e9;
        public static final int registrate_land_name=0x7f0e00ef;
        public static final int registrate_lastname=0x7f0e00dc;
        public static final int registrate_password_1=0x7f0e00ed;
        public static final int registrate_password_2=0x7f0e00ee;
        public static final int registrate_phone=0x7f0e00e4;
        public static final int registrate_region=0x7f0e00e3;
        public static final int registrate_street=0x7f0e00dd;
        public static final int registrate_zipcode=0x7f0e00e0;
        public static final int remove_product=0x7f0e00b0;
        public static final int remove_product_processing=0x7f0e00b1;
        public static final int request_new_password=0x7f0e010f;
        public static final int request_token=0x7f0e008d;
        public static final int required=0x7f0e00f6;
        public static final int result_address_book=0x7f0e0068;
        public static final int result_calendar=0x7f0e0069;
        public static final int result_email_address=0x7f0e006a;
        public static final int result_geo=0x7f0e006b;
        public static final int result_isbn=0x7f0e006c;
        public static final int result_product=0x7f0e006d;
        public static final int result_sms=0x7f0e006e;
        public static final int result_tel=0x7f0e006f;
        public static final int result_text=0x7f0e0070;
        public static final int result_uri=0x7f0e0071;
        public static final int result_wifi=0x7f0e0072;
        public static final int retrieve_address=0x7f0e0113;
        public static final int retrieve_pay_shipping_methods=0x7f0e0123;
        public static final int sbc_name=0x7f0e0073;
        public static final int search_hint=0x7f0e00c1;
        public static final int search_instructions=0x7f0e00c2;
        public static final int search_progress=0x7f0e00c3;
        public static final int select_address=0x7f0e0106;
        public static final int select_paymentmethod=0x7f0e0124;
        public static final int select_product_options=0x7f0e00a9;
        public static final int send=0x7f0e0102;
        public static final int server_unreachable_shoppingcart=0x7f0e0135;
        public static final int share=0x7f0e00a6;
        public static final int share_name=0x7f0e0074;
        public static final int shipping_address=0x7f0e00f9;
        public static final int shipping_costs=0x7f0e0127;
        public static final int shop_name=0x7f0e007d;
        public static final int shoplocator_name=0x7f0e007e;
        public static final int shops=0x7f0e00cb;
        public static final int show_on_map=0x7f0e00cc;
        public static final int sixpack_facebook=0x7f0e00d7;
        public static final int sixpack_info=0x7f0e008c;
        public static final int sixpack_linkedin=0x7f0e00d8;
        public static final int sixpack_mail=0x7f0e00d4;
        public static final int sixpack_twitter=0x7f0e00d6;
        public static final int sixpack_website=0x7f0e00d5;
        public static final int spinner_prompt=0x7f0e0002;
        public static final int street=0x7f0e00c5;
        public static final int sub_total=0x7f0e00af;
        public static final int suggestion_authority=0x7f0e0081;
        public static final int switch_list=0x7f0e00d2;
        public static final int switch_map=0x7f0e00d1;
        public static final int terms_and_conditions=0x7f0e008a;
        public static final int terms_for_delivery=0x7f0e008b;
        public static final int thanks_for_ordering=0x7f0e0130;
        public static final int title_about=0x7f0e0075;
        public static final int total_string=0x7f0e00ad;
        public static final int unable_to_registrate=0x7f0e0136;
        public static final int unavailable_message=0x7f0e00ab;
        public static final int unknown_housenumber=0x7f0e0117;
        public static final int unknown_postcode=0x7f0e0115;
        public static final int validate_error_email=0x7f0e00fd;
        public static final int validate_error_password=0x7f0e00fb;
        public static final int validate_error_phone=0x7f0e00fe;
        public static final int validate_error_zipcode=0x7f0e00fc;
        public static final int version_code=0x7f0e007b;
        public static final int version_name=0x7f0e007c;
        public static final int wait_moment=0x7f0e0085;
        public static final int welcome_messages=0x7f0e00ac;
        public static final int wifi_changing_network=0x7f0e0076;
        public static final int wifi_ssid_label=0x7f0e0077;
        public static final int wifi_type_label=0x7f0e0078;
        public static final int zxing_url=0x7f0e0079;
    }
    public static final class style {
        /**  Default Theme 
         */
        public static final int Theme_PageIndicatorDefaults=0x7f0c0000;
        /**  Default {@link CirclePageIndicator} Style 
         */
        public static final int Widget_CirclePageIndicator=0x7f0c0002;
        /**  Default {@link TitlePageIndicator} Style 
         */
        public static final int Widget_TitlePageIndicator=0x7f0c0003;
        public static final int Widget=0x7f0c0001;
        /**  Default {@link TabPageIndicator} Style 
         */
        public static final int Widget_TabPageIndicator=0x7f0c0004;
        /**  Style of {@link TabPageIndicator} text appearance 
         */
        public static final int Widget_TabPageIndicator_Text=0x7f0c0005;
        public static final int TextAppearance_TabPageIndicator=0x7f0c0006;
        public static final int Theme_HoloEverywhereDark=0x7f0c0007;
        public static final int Theme_HoloEverywhereLight=0x7f0c0008;
        public static final int AlertDialogHoloDark=0x7f0c000a;
        public static final int AlertDialogHoloLight=0x7f0c000b;
        public static final int ButtonHoloDark=0x7f0c000c;
        public static final int ButtonHoloLight=0x7f0c000d;
        public static final int EditTextHoloDark=0x7f0c000e;
        public static final int EditTextHoloLight=0x7f0c000f;
        public static final int DialogHoloDark=0x7f0c0010;
        public static final int DialogHoloLight=0x7f0c0011;
        public static final int RadioHoloDark=0x7f0c0012;
        public static final int RadioHoloLight=0x7f0c0013;
        public static final int CheckBoxHoloDark=0x7f0c0014;
        public static final int CheckBoxHoloLight=0x7f0c0015;
        public static final int SeekBarHolo=0x7f0c0016;
        public static final int ProgressBarHolo=0x7f0c0018;
        public static final int ProgressBarHolo_Horizontal=0x7f0c0017;
        public static final int ProgressBarHolo_Small=0x7f0c0019;
        public static final int ProgressBarHolo_Large=0x7f0c001a;
        public static final int SpinnerLight=0x7f0c001b;
        public static final int SpinnerDark=0x7f0c001c;
        public static final int SpinnerItemDark=0x7f0c001d;
        public static final int SpinnerItemLight=0x7f0c001e;
        public static final int DropDownItemDark=0x7f0c001f;
        public static final int DropDownItemLight=0x7f0c0020;
        public static final int SplashTheme=0x7f0c0021;
        public static final int AppThemeDark=0x7f0c0022;
        public static final int AppThemeLight=0x7f0c0024;
        public static final int AppThemeLight_dark=0x7f0c0023;
        public static final int MyListView=0x7f0c0025;
        public static final int MyDialog=0x7f0c0026;
        public static final int OverFlow=0x7f0c0027;
        public static final int MyDefaultTextAppearance=0x7f0c0028;
        public static final int ListViewStyle=0x7f0c0009;
        public static final int ActionBar=0x7f0c0033;
        public static final int ActionBarTitle=0x7f0c0034;
        public static final int MyButtonStyle=0x7f0c0035;
        public static final int SegmentedControl=0x7f0c0031;
        public static final int SegmentedButton=0x7f0c0032;
        public static final int Widget_ProgressBar_Inverse_Sixpack=0x7f0c0030;
        public static final int ActionBarCompat=0x7f0c0029;
        public static final int ActionBarCompatTitleBase=0x7f0c002c;
        public static final int ActionBarCompatTitle=0x7f0c002d;
        public static final int ActionBarCompatItem=0x7f0c002e;
        public static final int ActionBarCompatHomeItem=0x7f0c002f;
        public static final int ActionBarCompatProgressIndicator=0x7f0c002b;
        public static final int ActionBarCompatItemBase=0x7f0c002a;
    }
    public static final class styleable {
        /**  TitlePageIndicator standard attributes 
         */
        public static final int[] TitlePageIndicator = {
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018
        };
        /**
          <p>
          @attr name com.viewpagerindicator:clipPadding
        */
        public static final int TitlePageIndicator_clipPadding = 0;
        /**
          <p>
          @attr name com.viewpagerindicator:footerColor
        */
        public static final int TitlePageIndicator_footerColor = 1;
        /**
          <p>
          @attr name com.viewpagerindicator:footerIndicatorHeight
        */
        public static final int TitlePageIndicator_footerIndicatorHeight = 4;
        /**
          <p>May be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>triangle</code></td><td>0</td><td></td></tr>
<tr><td><code>underline</code></td><td>1</td><td></td></tr>
</table>

          @attr name com.viewpagerindicator:footerIndicatorStyle
        */
        public static final int TitlePageIndicator_footerIndicatorStyle = 3;
        /**
          <p>
          @attr name com.viewpagerindicator:footerIndicatorUnderlinePadding
        */
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 5;
        /**
          <p>
          @attr name com.viewpagerindicator:footerLineHeight
        */
        public static final int TitlePageIndicator_footerLineHeight = 2;
        /**
          <p>
          @attr name com.viewpagerindicator:footerPadding
        */
        public static final int TitlePageIndicator_footerPadding = 6;
        /**
          <p>
          @attr name com.viewpagerindicator:selectedBold
        */
        public static final int TitlePageIndicator_selectedBold = 8;
        /**
          <p>
          @attr name com.viewpagerindicator:selectedColor
        */
        public static final int TitlePageIndicator_selectedColor = 7;
        /**
          <p>
          @attr name com.viewpagerindicator:textColor
        */
        public static final int TitlePageIndicator_textColor = 9;
        /**
          <p>
          @attr name com.viewpagerindicator:textSize
        */
        public static final int TitlePageIndicator_textSize = 10;
        /**
          <p>
          @attr name com.viewpagerindicator:titlePadding
        */
        public static final int TitlePageIndicator_titlePadding = 11;
        /**
          <p>
          @attr name com.viewpagerindicator:topPadding
        */
        public static final int TitlePageIndicator_topPadding = 12;
        public static final int[] GalleryTheme = {
            0x0101004c
        };
        /**
          <p>
          @attr name android:galleryItemBackground
        */
        public static final int GalleryTheme_android_galleryItemBackground = 0;
        /**  Themes used for this library 
         */
        public static final int[] ViewPagerIndicator = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>
          @attr name com.viewpagerindicator:vpiCirclePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        /**
          <p>
          @attr name com.viewpagerindicator:vpiTabPageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 2;
        /**
          <p>
          @attr name com.viewpagerindicator:vpiTabTextStyle
        */
        public static final int ViewPagerIndicator_vpiTabTextStyle = 3;
        /**
          <p>
          @attr name com.viewpagerindicator:vpiTitlePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 1;
        public static final int[] AppTheme = {
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c
        };
        public static final int[] BezelImageView = {
            0x7f01001d, 0x7f01001e
        };
        /**  CirclePageIndicator styles 
         */
        public static final int[] CirclePageIndicator = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**
          <p>
          @attr name com.viewpagerindicator:centered
        */
        public static final int CirclePageIndicator_centered = 0;
        /**
          <p>
          @attr name com.viewpagerindicator:fillColor
        */
        public static final int CirclePageIndicator_fillColor = 1;
        /**
          <p>May be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>horizontal</code></td><td>0</td><td></td></tr>
<tr><td><code>vertical</code></td><td>1</td><td></td></tr>
</table>

          @attr name com.viewpagerindicator:orientation
        */
        public static final int CirclePageIndicator_orientation = 3;
        /**
          <p>
          @attr name com.viewpagerindicator:pageColor
        */
        public static final int CirclePageIndicator_pageColor = 2;
        /**
          <p>
          @attr name com.viewpagerindicator:radius
        */
        public static final int CirclePageIndicator_radius = 4;
        /**
          <p>
          @attr name com.viewpagerindicator:snap
        */
        public static final int CirclePageIndicator_snap = 5;
        /**
          <p>
          @attr name com.viewpagerindicator:strokeColor
        */
        public static final int CirclePageIndicator_strokeColor = 6;
        /**
          <p>
          @attr name com.viewpagerindicator:strokeWidth
        */
        public static final int CirclePageIndicator_strokeWidth = 7;
        /**
          <p>
          @attr name com.viewpagerindicator:maskDrawable
        */
        public static final int BezelImageView_maskDrawable = 0;
        /**
          <p>
          @attr name com.viewpagerindicator:borderDrawable
        */
        public static final int BezelImageView_borderDrawable = 1;
        /**
          <p>
          @attr name com.viewpagerindicator:actionbarCompatTitleStyle
        */
        public static final int AppTheme_actionbarCompatTitleStyle = 0;
        /**
          <p>
          @attr name com.viewpagerindicator:actionbarCompatItemStyle
        */
        public static final int AppTheme_actionbarCompatItemStyle = 1;
        /**
          <p>
          @attr name com.viewpagerindicator:actionbarCompatItemHomeStyle
        */
        public static final int AppTheme_actionbarCompatItemHomeStyle = 2;
        /**
          <p>
          @attr name com.viewpagerindicator:actionbarCompatProgressIndicatorStyle
        */
        public static final int AppTheme_actionbarCompatProgressIndicatorStyle = 3;
    }
    public static final class xml {
        public static final int mcommerce_text_info=0x7f050000;
        public static final int preferences=0x7f050001;
        public static final int searchable=0x7f050002;
    }
}
