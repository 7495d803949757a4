/*
 * Holds public static constants, five strings and one int, so other code can refer to these values
 * by name.
 */
package com.pelvevex.libs.utils;

public class KeyWordUtils {
    public final static String COLOR = "color";
    public final static String WALLPAPER = "wallpaper";
    public final static String CONFIRM = "confirm";
    public final static int GALLERY_PICTURE = 1000;
    public final static String SEND_TEXT = "send text";
    public final static String NetworkInAvailable = "NetworkInAvailable";
}
