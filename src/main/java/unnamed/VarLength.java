package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p/>
 * A general purpose class for MIDI and MetaEvent variable length values,
 * especially delta-times.
 * <p/>
 * The value is stored in up to four bytes of seven bits each, most significant
 * byte first; every byte but the last one has its high bit set.
 */
public final class VarLength
{
    /**
     * Assigning value directly leaves bytes and size unchanged; setValue keeps all three
     * consistent.
     */
    public int value;
    public int size;

    private byte[] bytes;

    public VarLength(int value)
    {
        this.setValue(value);
    }

    public VarLength(InputStream is) throws IOException
    {
        this.read(is);
    }
    
    /**
     * Encodes at most four 7-bit groups, so only the low 28 bits are written. For example, 200
     * gives 0x81 0x48 with size 2. A negative value gives size 0 and no bytes.
     */
    public final void setValue(int value)
    {
        this.value = value;

        // Zero needs its own branch because the loop below would emit no bytes for it.
        if (this.value == 0)
        {
            this.bytes = new byte[1];
            this.bytes[0] = 0;
            this.size = 1;
        }
        else
        {
            //extract bytes
            this.size = 0;
            int maxBytes = 4;
            int[] data = new int[maxBytes];
            int tmp = this.value;
            while (this.size < maxBytes && tmp > 0)
            {
                int b = tmp & 0x7f;    // take last 7
                data[this.size] = b;
                this.size++;
                tmp = tmp >> 7;
            }

            //set 8th bit to 1
            for (int i = 1; i < this.size; ++i)
            {
                // Index 0 is the least significant group and is written last, so it is the only
                // byte without the continuation bit.
                data[i] = data[i] | 0x80;
            }

            //update data
            this.bytes = new byte[this.size];
            for (int i = 0; i < this.size; ++i)
            {
                this.bytes[i] = (byte) data[this.size - i - 1];    // save as big endian
            }
        }
    }

    /**
     * Reads bytes until one has its high bit clear, stopping after four. For example, 0x81 0x48
     * gives 1×128 + 72 = 200.
     */
    private void read(InputStream is) throws IOException
    {
        final int maxBytes = 4;
        final int mask = 1 << 7;
        int d[] = new int[maxBytes];
        this.size = 0;
        this.value = 0;

        int b = is.read();
        while (this.size < maxBytes)
        {
            size++;
            if ((b & mask) > 0)
            {
                d[size - 1] = b & 0x7f;        // 01111111
                b = is.read();
            }
            else
            {
                d[size - 1] = b & 0x7f;        // 01111111
                break;
            }
        }

        // shift starts at 7 × (size - 1), so the first byte read lands in the highest position.
        int shift = 0;
        for (int i = 1; i < this.size; ++i)
        {
            shift += 7;
        }

        this.bytes = new byte[this.size];
        for (int i = 0; i < this.size; ++i)
        {
            // Stored without continuation bits, unlike the bytes built by setValue.
            this.bytes[i] = (byte) d[i];

            this.value += d[i] << shift;
            shift -= 7;
        }
    }
    
    public final String toString()
    {
        return ByteUtils.toHex(this.bytes) + " (" + this.value + ")";
    }
}
