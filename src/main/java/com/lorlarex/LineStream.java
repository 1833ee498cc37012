package com.lorlarex;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Extends {@link ByteArrayOutputStream} with a reference to the
 * enclosing {@link LineReader}; drops a trailing \r when converted to a string
 */
class LineStream extends ByteArrayOutputStream {
    /**
     * The reader is read only for its charset.
     */
    final LineReader reader;

    /**
     * @param reader the enclosing {@link LineReader}
     * @param size   initial buffer size
     */
    LineStream(LineReader reader, int size) {
        super(size);
        this.reader = reader;
    }

    @Override
    public String toString() {
        // Drops one trailing "\r", including one written before a refill. For example, "abc\r"
        // with count 4 decodes 3 bytes.
        int length = (count > 0 && buf[count - 1] == '\r' ? count - 1 : count);
        try {
            return new String(buf, 0, length, reader.charset.name());
        } catch (UnsupportedEncodingException e) {
            // Should be unreachable because a LineReader only accepts
            // Encodings.ASCII, which is a valid charset name
            throw new AssertionError(e);
        }
    }
}
