// Stand-in for the MPush Java client's constants: the charset push contents are decoded with.
package com.mpush.api;

import java.nio.charset.Charset;

public interface Constants {

    Charset UTF_8 = Charset.forName("UTF-8");
}
