/*
 * Static byte helpers for the MIDI classes: big-endian integer decoding, prefix comparison and hex
 * printing.
 */
package unnamed;

public final class ByteUtils
{

    public static int bytesToInt(byte[] buf, int offset, int length)
    {
        // Walks from the last byte back, adding 8 bits of shift each step, so the first byte ends
        // up most significant: 0x07 0xA1 0x20 gives 500000.
        int result = 0, shift = 0;
        for (int i = offset + length - 1; i >= offset; i--)
        {
            result += (buf[i] & 0xFF) << shift;
            shift += 8;
        }
        return result;
    }

    // compares the first length bytes of both arrays; offset is not applied
    public static boolean regionMatches(byte[] a, byte[] b, int offset, int length)
    {
        boolean result = false;
        for (int i = 0; i < length + 0; i++)
        {
            if ((i >= a.length) || (i >= b.length))
                return result;
            if (a[i] != b[i])
                return result;
        }
        result = true;
        return result;
    }

    public static String toHex(byte[] data)
    {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < data.length; i++)
        {
            byte code = data[i];
            // The masks keep each nibble unsigned, so 0x2F gives "2F " and the whole string ends
            // with a space.
            result.append("" + "0123456789ABCDEF".charAt((code & 0xF0) >> 4) + "0123456789ABCDEF".charAt(code & 0x0F)).append(" ");
        }
        return result.toString();
    }

}
