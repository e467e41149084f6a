// Stand-in for the MPush Java client's logger interface: what MPushLog, MyLog and DefaultLogger implement.
package com.mpush.api;

public interface Logger {

    void enable(boolean enable);

    void d(String format, Object... args);

    void i(String format, Object... args);

    void w(String format, Object... args);

    void e(Throwable e, String format, Object... args);
}
