// Stand-in for com.google.devtools.build.android.desugar.runtime.ThrowableExtension (the runtime of
// Android's desugar tool, which the compiled app code refers to): prints a throwable's stack trace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
