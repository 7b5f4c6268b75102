/*
 * Reads a stream to its end into a byte array in 1024-byte chunks, pre-sizing the output buffer
 * with initialSize.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    public static byte[] readAllBytes(InputStream s, long initialSize) {
        //read all bytes from stream to a byte array.

        if (s == null) {
            throw new IllegalArgumentException("stream can not be null");
        }
        // initialSize is cast to int, and a negative value makes ByteArrayOutputStream throw
        // IllegalArgumentException.
        ByteArrayOutputStream baos = new ByteArrayOutputStream((int) initialSize);

        byte[] buf = new byte[1024];
        try {
            while (true) {
                int n = s.read(buf, 0, buf.length);
                if (n == -1) {
                    break;
                }
                baos.write(buf, 0, n);
            }
            baos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        byte[] res = baos.toByteArray();
        return res;
    }

}
