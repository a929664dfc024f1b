// Stand-in for the desugar runtime's ThrowableExtension (added by Android's desugar tool, not served by a registry):
// the one member the app calls, printing the throwable as the platform does.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
