/*
 * Stream helpers for the patcher: readAll drains a stream into memory, and readFully fills an
 * exact region of a buffer or reports an early end.
 */
package jalritra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readAll(InputStream is) throws IOException {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (true) {
            // Reads in 8 KB chunks until the stream ends; the stream is left open.
            final int count = is.read(buffer, 0, buffer.length);
            if (count == -1) {
                break;
            }
            bos.write(buffer, 0, count);
        }
        byte[] result = bos.toByteArray();
        return result;
    }

    public static final boolean readFully(final InputStream is, final byte[] buf, final int offset, final int count) throws IOException {
        int off = 0;
        // Loops because read may return fewer bytes than asked for; a count of 0 returns true
        // without reading.
        while (off < count) {
            final int t = is.read(buf, (offset + off), (count - off));
            if (t < 0) {
                return false; // unexpected end of stream
            }
            off += t;
        }
        return true;
    }
}
