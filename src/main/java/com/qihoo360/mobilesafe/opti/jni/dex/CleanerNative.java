/*
 * Declares the static native entry points of a native library and tracks whether that library has
 * been loaded. loadLibrary loads it at most once, through NativeLibraryLoader and under the class
 * lock, and records the result in libraryLoaded, which isLoaded reads under the same lock. Calling
 * any native method before a successful load fails at call time with an UnsatisfiedLinkError. The
 * static initializer refers to every native method, but only behind a guard built from the clock
 * and a random value.
 */
package com.qihoo360.mobilesafe.opti.jni.dex;

import android.content.Context;

import com.qihoo360.mobilesafe.opti.common.util.NativeLibraryLoader;

public class CleanerNative {

    private static final String TAG = "CleanerNative";
    /**
     * Written only inside loadLibrary. It stays false after a failed load, so the next loadLibrary
     * call tries again.
     */
    public static volatile boolean libraryLoaded = false;
    public static boolean available = false;

    static {
        if (passesSanityCheck()) {
            x1("", "");
            x2(0);
            x3(0, "");
            x4(0, 0);
            x5(0, null);
            x6(0);
            x7(0);
            x8("", false, "", 0);
            x9("", false);
            x10("", 1000);
            x12(0, null);
            x13(0, null);
            x14(0, null);
            x15(0, null);
            x11(0);
            x16("", 0);
            x17("");
            x18("");
            x19("");
            x20(0, "");
            x21("", "");
            x22(0);
            x23(0, null);
            x24(0, null);
            x25(0);
            x26(0);
            x27(0);
            x28("", 0);
            x29("", 0);
            x30("", "");
            x31("", false);
        }
    }

    public static native int x1(String arg1, String arg2);

    public static native void x2(int arg1);

    public static native byte[] x3(int arg1, String arg2);

    public static native byte[] x4(int arg1, int arg2);

    public static native byte[] x5(int arg1, byte[] arg2);

    public static native byte[] x6(int arg1);

    public static native byte[] x7(int arg1);

    public static native int x8(String arg1, boolean arg2, String arg3, int arg4);

    public static native int x9(String arg1, boolean arg2);

    public static native byte[] x10(String arg1, int arg2);

    public static native long x11(int arg1);

    public static native byte[] x12(int arg1, byte[] arg2);

    public static native byte[] x13(int arg1, byte[] arg2);

    public static native byte[] x14(int arg1, byte[] arg2);

    public static native byte[] x15(int arg1, byte[] arg2);

    public static native byte[] x16(String arg1, int arg2);

    public static native byte[] x17(String arg1);

    public static native boolean x18(String arg1);

    public static native long x19(String arg1);

    public static native byte[] x20(int arg1, String arg2);

    public static native int x21(String arg1, String arg2);

    public static native byte[] x22(int arg1);

    public static native byte[] x23(int arg1, byte[] arg2);

    public static native byte[] x24(int arg1, byte[] arg2);

    public static native int x25(int arg1);

    public static native String x26(long arg1);

    public static native String x27(long arg1);

    public static native int x28(String arg1, int arg2);

    public static native int x29(String arg1, int arg2);

    public static native int x30(String arg1, String arg2);

    public static native int x31(String arg1, boolean arg2);

    // Never true for exponents 3 and 4, so the calls in the static block do not run.
    private static boolean passesSanityCheck() {
        // base lies in 1..31. Math.random() rounds to 0 or 1, so other is 1 or 2. The exponent is
        // 3 for an even base and 4 for an odd one. For example, base 4 and other 1 give 3^3 = 27
        // on the left and 4^3 + 1^3 = 65 on the right, so the check returns false.
        long base = Math.abs(System.currentTimeMillis()) % 31L + 1L;
        long other = Math.abs(Math.round(Math.random())) % 37L + 1L;
        return Math.pow(((double) ((base + other) / 2L + 1L)), ((double) ((base % 2L) + 3L))) == Math.pow(
                ((double) base), ((double) ((base % 2L) + 3L)))
                + Math.pow(((double) other), ((double) ((base % 2L) + 3L))) ? true : false;
    }

    public static synchronized boolean isLoaded() {
        return libraryLoaded;
    }

    /**
     * Only the first successful call does any work; later calls return the cached true. Catching
     * Throwable also covers UnsatisfiedLinkError, so a failed load reports false instead of
     * throwing.
     */
    public static synchronized boolean loadLibrary(Context context) {
        if (!libraryLoaded) {
            try {
                NativeLibraryLoader.load(context, "cleanernative-1.0.0");
                libraryLoaded = true;
            } catch (Throwable e) {
                libraryLoaded = false;
            }
        }

        return libraryLoaded;
    }
}
