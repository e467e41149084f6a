// Stand-in for the MPush Java client's default logger: prints to stdout/stderr when enabled.
package com.mpush.util;

import com.mpush.api.Logger;

/**
 * Prints formatted messages with their level only while enabled; warnings and errors go to stderr.
 */
public final class DefaultLogger implements Logger {

    private boolean enable;

    @Override
    public void enable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void d(String format, Object... args) {
        if (enable) System.out.println("[MPush] D " + String.format(format, args));
    }

    @Override
    public void i(String format, Object... args) {
        if (enable) System.out.println("[MPush] I " + String.format(format, args));
    }

    @Override
    public void w(String format, Object... args) {
        if (enable) System.err.println("[MPush] W " + String.format(format, args));
    }

    @Override
    public void e(Throwable e, String format, Object... args) {
        if (enable) {
            System.err.println("[MPush] E " + String.format(format, args));
            if (e != null) e.printStackTrace();
        }
    }
}
