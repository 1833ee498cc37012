/*
 * Tests LineReader over in-memory ASCII streams. One test reads lines ending in CRLF or LF through
 * a small buffer and through the two-argument constructor, and expects EOFException for trailing
 * text without a line end and IOException once the reader is closed. The other expects the
 * constructor to reject UTF-8, a negative size and null arguments.
 */
package com.lorlarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LineReaderTest {

    private static InputStream bytes(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void readsLinesAcrossRefillsUntilTheEnd() throws IOException {
        LineReader reader = new LineReader(bytes("one\r\ntwo\nlonger line\r\n\nlast"), 4, Encodings.ASCII);
        assertEquals("one", reader.readLine()); // "\r" and "\n" fall in different refills
        assertEquals("two", reader.readLine());
        assertEquals("longer line", reader.readLine());
        // The bare "\n" after "longer line\r\n" comes back as an empty line; it is not skipped.
        assertEquals("", reader.readLine());
        assertThrows(EOFException.class, reader::readLine); // "last" has no line end
        reader.close();
        assertThrows(IOException.class, reader::readLine);

        // The constructor without a size reads the same mixed CRLF and LF endings.
        LineReader wide = new LineReader(bytes("a\r\nb\n"), Encodings.ASCII);
        assertEquals("a", wide.readLine());
        assertEquals("b", wide.readLine());
        assertThrows(EOFException.class, wide::readLine);
    }

    @Test
    public void acceptsOnlyAsciiAndItsArguments() {
        assertThrows(IllegalArgumentException.class, () -> new LineReader(bytes(""), StandardCharsets.UTF_8));
        assertThrows(IllegalArgumentException.class, () -> new LineReader(bytes(""), -1, Encodings.ASCII));
        assertThrows(NullPointerException.class, () -> new LineReader(null, Encodings.ASCII));
        assertThrows(NullPointerException.class, () -> new LineReader(bytes(""), null));
    }
}
