/*
 * Declares static native methods implemented in the "hsb" library, which the static initializer
 * loads on first use of the class; if loading fails, the class cannot initialize.
 */
package com.cyvalor.libs;

public class jnilib {

    public static native int getCpuCount();
    public static native String getCpuInfo();
    public static native String getData2(String first, String second);
    public static native String getString64(String base64);
    public static native String getprop(String cmd);
    public static native void InitPaths(String path);
    public static native void setCheck(int check);
    public static native void setColor(int check, int color, int font);

    static {
        System.loadLibrary("hsb");
    }
}
