/*
 * Declares static native entry points whose shared library the static block loads once, on first
 * use of the class, before any method can run.
 */
package com.utils.libs;

public class jnilib {
    static {
        System.loadLibrary("obmedor"); // 加载 libantutu.so 动态库
    }
    public native static void setCheck(int check);
    public native static void InitPaths(String packname);
    public native static String getCpuInfo();
    public native static int getCpuCount();
    public native static int getMaxDef();
    public native static int getMaxSet();
    public native static void setColor(int red, int green, int blue);
    public native static String getprop(String name);
}
