package com.lorlarex;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Buffers input from an {@link InputStream} for reading lines.
 * ASCII only
 * <p>
 * <p>This class is used for reading lines of text. Lines are
 * delimited by {@code "\r\n"} or {@code "\n"}.
 * </p>
 * 
 */
class LineReader implements Closeable {
    /**
     * Bytes from readPos up to bufferEnd are buffered but not yet returned. readPos >= bufferEnd
     * means the buffer is empty.
     */
    private final InputStream stream;
    private byte[] buffer;
    private int bufferEnd;
    private int readPos;
    final Charset charset;

    /**
     * Constructs a new {@code LineReader} on the {@link InputStream}
     * {@code in} with the specified capacity and charset.
     *
     * @param in       the input stream from which to read bytes.
     * @param capacity the capacity of this reader's internal byte buffer.
     * @param charset  the charset of the input; only {@code Encodings.ASCII} is supported.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        super();
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!charset.equals(Encodings.ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        stream = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    /**
     * Constructs a new {@code LineReader} on the {@link InputStream}
     * {@code in} with a buffer of size 8192.
     *
     * @param in      the input stream from which to read bytes.
     * @param charset the charset of the input; only {@code Encodings.ASCII} is supported.
     */
    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Refills the buffer from the input stream.
     *
     * @throws IOException  if an IO error occurs while reading from the stream.
     * @throws EOFException if the end of the stream has been reached.
     */
    private void fillBuffer() throws IOException {
        // read may return fewer bytes than the buffer holds. The buffer is always refilled from
        // index 0, so any unread bytes must be copied out before this is called.
        final int N = stream.read(buffer, 0, buffer.length);
        if (N == -1) {
            throw new EOFException();
        }
        readPos = 0;
        bufferEnd = N;
    }

    /**
     * Reads the next line of text available from this reader. A line is
     * represented by zero or more characters followed by {@code '\n'} or
     * {@code "\r\n"}. The string does not include the newline sequence.
     *
     * @return the contents of the line.
     * @throws EOFException if the end of the stream is reached before a line ends.
     * @throws IOException  if the reader is closed or the underlying stream throws one during reading.
     */
    public String readLine() throws IOException {
        // Locking on the stream makes readLine and close exclude each other.
        synchronized (stream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }
            // An empty buffer is refilled first, so at end of stream EOFException is thrown before
            // any search.
            if (readPos >= bufferEnd) {
                fillBuffer();
            }
            for (int i = readPos; i != bufferEnd; ++i) {
                if (buffer[i] == '\n') {
                    // the whole line is in the buffer, decode it directly
                    int lineEnd = (i != readPos && buffer[i - 1] == '\r' ? i - 1 : i);
                    // A "\r" directly before the "\n" is left out. For example, "ab\r\n" at
                    // readPos gives a length of 2.
                    String res = new String(buffer, readPos, lineEnd - readPos,
                            charset.name());
                    readPos = i + 1;
                    return res;
                }
            }
            // No "\n" in the buffered bytes means the line spans refills. The initial capacity is
            // the leftover byte count plus 80.
            ByteArrayOutputStream out = new LineStream(this,
                    (bufferEnd - readPos) + /* expected line length */80);
            while (true) {
                // Copies the unread tail before fillBuffer overwrites the buffer.
                out.write(buffer, readPos, bufferEnd - readPos);
                // If fillBuffer throws, bufferEnd stays -1, so the next readLine refills. The
                // bytes already copied into out are dropped.
                bufferEnd = -1;
                // fillBuffer resets readPos to 0, so the search below starts at the new data.
                fillBuffer();
                // search for line break where we left off
                for (int i = readPos; i != bufferEnd; ++i) {
                    if (buffer[i] == '\n') {
                        // A "\r" split from its "\n" across refills stays at the end of out, and
                        // LineStream.toString drops it.
                        if (i != readPos) {
                            out.write(buffer, readPos, i - readPos);
                        }
                        readPos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    public void close() throws IOException {
        synchronized (stream) {
            // A null buffer marks the reader closed, so a second close does nothing.
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

}
