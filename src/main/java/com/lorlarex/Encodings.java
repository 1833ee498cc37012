package com.lorlarex;

import java.nio.charset.Charset;

/**
 * The charsets LineReader accepts.
 */
final class Encodings {
    static final Charset ASCII = Charset.forName("US-ASCII");

    private Encodings() {
    }
}
