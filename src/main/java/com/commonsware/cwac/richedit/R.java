package com.commonsware.cwac.richedit;

public final class R {
    public static final class drawable {
        public static final int ic_action_format_dark=0x7f020047;
    }
    public static final class id {
        public static final int cwac_richedittext_background=0x7f0b0104;
        public static final int cwac_richedittext_bold=0x7f0b0110;
        public static final int cwac_richedittext_center=0x7f0b010e;
        public static final int cwac_richedittext_color=0x7f0b0108;
        public static final int cwac_richedittext_effects=0x7f0b0112;
        public static final int cwac_richedittext_fonts=0x7f0b0113;
        public static final int cwac_richedittext_foreground=0x7f0b0103;
        public static final int cwac_richedittext_format=0x7f0b0109;
        public static final int cwac_richedittext_grow=0x7f0b0114;
        public static final int cwac_richedittext_italic=0x7f0b0111;
        public static final int cwac_richedittext_mono=0x7f0b010c;
        public static final int cwac_richedittext_normal=0x7f0b010d;
        public static final int cwac_richedittext_opposite=0x7f0b010f;
        public static final int cwac_richedittext_sans=0x7f0b010b;
        public static final int cwac_richedittext_serif=0x7f0b010a;
        public static final int cwac_richedittext_shrink=0x7f0b0115;
        public static final int cwac_richedittext_size=0x7f0b0107;
        public static final int cwac_richedittext_strike=0x7f0b0106;
        public static final int cwac_richedittext_subscript=0x7f0b0117;
        public static final int cwac_richedittext_superscript=0x7f0b0116;
        public static final int cwac_richedittext_underline=0x7f0b0105;
    }
    public static final class menu {
        public static final int cwac_richedittext_colors=0x7f0d0001;
        public static final int cwac_richedittext_effects=0x7f0d0002;
        public static final int cwac_richedittext_entry=0x7f0d0003;
        public static final int cwac_richedittext_fonts=0x7f0d0004;
        public static final int cwac_richedittext_lines=0x7f0d0005;
        public static final int cwac_richedittext_main=0x7f0d0006;
        public static final int cwac_richedittext_size=0x7f0d0007;
    }
    public static final class string {
        public static final int cwac_richedittext_background=0x7f0500b7;
        public static final int cwac_richedittext_bold=0x7f0500b8;
        public static final int cwac_richedittext_center=0x7f0500b9;
        public static final int cwac_richedittext_color=0x7f0500ba;
        public static final int cwac_richedittext_effects=0x7f0500bb;
        public static final int cwac_richedittext_fonts=0x7f0500bc;
        public static final int cwac_richedittext_foreground=0x7f0500bd;
        public static final int cwac_richedittext_format=0x7f0500be;
        public static final int cwac_richedittext_grow=0x7f0500bf;
        public static final int cwac_richedittext_italic=0x7f0500c0;
        public static final int cwac_richedittext_lines=0x7f0500c1;
        public static final int cwac_richedittext_mono=0x7f0500c2;
        public static final int cwac_richedittext_normal=0x7f0500c3;
        public static final int cwac_richedittext_opposite=0x7f0500c4;
        public static final int cwac_richedittext_sans=0x7f0500c5;
        public static final int cwac_richedittext_serif=0x7f0500c6;
        public static final int cwac_richedittext_shrink=0x7f0500c7;
        public static final int cwac_richedittext_size=0x7f0500c8;
        public static final int cwac_richedittext_strikethrough=0x7f0500c9;
        public static final int cwac_richedittext_subscript=0x7f0500ca;
        public static final int cwac_richedittext_superscript=0x7f0500cb;
        public static final int cwac_richedittext_underline=0x7f0500cc;
    }
}
