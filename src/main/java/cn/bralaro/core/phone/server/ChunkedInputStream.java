package cn.bralaro.core.phone.server;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an HTTP/1.1 chunked body as the plain bytes it carries; the end is the empty last chunk.
 */
public class ChunkedInputStream extends InputStream {
    private final InputStream in;
    private int left;
    private boolean done;

    public ChunkedInputStream(InputStream in) {
        this.in = in;
    }

    private String readLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                throw new IOException("chunked body ends early");
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /**
     * Moves to the next chunk when this one is used up; false at the end of the body.
     */
    private boolean nextChunk() throws IOException {
        if (done) {
            return false;
        }
        if (left == 0) {
            String size = readLine();
            int ext = size.indexOf(';');
            left = Integer.parseInt((ext < 0 ? size : size.substring(0, ext)).trim(), 16);
            if (left == 0) {
                while (readLine().length() > 0) {
                    // trailers
                }
                done = true;
                return false;
            }
        }
        return true;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (!nextChunk()) {
            return -1;
        }
        int read = in.read(b, off, Math.min(len, left));
        if (read == -1) {
            throw new IOException("chunked body ends early");
        }
        left -= read;
        if (left == 0) {
            readLine();
        }
        return read;
    }
}
