package unnamed;

import com.dradario.tiles.midi.event.meta.SmpteOffset;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p/>
 * A meta event contains (at the byte level) a meta event type byte, a variable
 * length byte indicating the length of the data, and the data itself. This
 * class is abstract, and any specific type of meta event must be created as an
 * instance of a subclass of <code>MetaEvent</code>.
 */
public abstract class MetaEvent extends MidiEvent
{
    protected int type;
    protected VarLength length;

    /**
     * Reads one meta event (type byte, variable length, data) and builds the matching subclass.
     * Types with a fixed data layout get their own parser; every other type is handled as text.
     */
    public static MetaEvent parse(long tick, long delta, InputStream is) throws IOException
    {
        MetaEvent event = null;
        boolean textEvent;

        // The header reads the whole data block, so the stream ends up after this event even when
        // the type is not recognized.
        Header header = new Header(is);

        // Check to see if this is a text-based meta event
        switch (header.type)
        {
            // Any type not listed below takes the text branch, including 127 and types with no
            // class of their own.
            default:
                textEvent = true;
                break;
            case 0:     // sequence number
            case 32:    // channel prefix
            case 47:    // end of track
            case 81:    // tempo
            case 84:    // SMPTE offset
            case 88:    // time signature
            case 89:    // key signature
                textEvent = false;
        }

        if (textEvent)
        {
            // Decoded with the platform default charset.
            String text = new String(header.data);
            switch (header.type)
            {
                case 3:
                {
                    event = new TrackName(tick, delta, text);
                    break;
                }
                case 4:
                {
                    event = new InstrumentName(tick, delta, text);
                    break;
                }
                case 1:
                {
                    event = new Text(tick, delta, text);
                    break;
                }
                case 2:
                {
                    event = new Copyright(tick, delta, text);
                    break;
                }
                case 5:
                {
                    event = new Lyric(tick, delta, text);
                    break;
                }
                case 6:
                {
                    event = new Marker(tick, delta, text);
                    break;
                }
                case 7:
                {
                    event = new CuePoint(tick, delta, text);
                    break;
                }
                // 127 reaches this branch because it is not in the fixed-layout list. The raw
                // bytes are kept rather than the decoded string.
                case 127:
                {
                    event = new SysExEvent(tick, delta, header.data);
                    break;
                }
                default:
                {
                    // The whole header is kept, so an unrecognized event's data is not lost.
                    event = new UnknownMetaEvent(tick, delta, header);
                }
            }
        }
        else
        {
            // Each create() checks the declared data length. On a mismatch it returns an
            // UnknownMetaEvent instead of reading the bytes.
            switch (header.type)
            {
                case 0:
                {
                    event = SequenceNumber.create(tick, delta, header);
                    break;
                }
                case 32:
                {
                    event = ChannelPrefix.create(tick, delta, header);
                    break;
                }
                case 47:
                {
                    event = new EndOfTrack(tick, delta);
                    break;
                }
                case 81:
                {
                    event = Tempo.create(tick, delta, header);
                    break;
                }
                case 84:
                {
                    event = SmpteOffset.create(tick, delta, header);
                    break;
                }
                case 88:
                {
                    event = TimeSignature.create(tick, delta, header);
                    break;
                }
                case 89:
                {
                    event = KeySignature.create(tick, delta, header);
                    break;
                }
                default:
                {
                    // should not be possible (a bug)
                    System.out.println("Completely broken in MetaEvent.parseMetaEvent()");
                }
            }
        }


        return event;
    }

    protected MetaEvent(long tick, long delta, int type, VarLength length)
    {
        super(tick, delta);
        // Masking keeps the type in 0..255 even when a signed byte value is passed.
        this.type = type & 0xFF;
        this.length = length;
    }

    @Override
    public abstract int getSize();    

    /**
     * <p/>
     * Holds data that represents the header of a meta event.
     * <p/>
     * <p/>
     * The header always consists of a type byte followed by the length of the
     * data. The data is stored with the object for easy access.
     */
    public static final class Header
    {
        /**
         * Type byte of meta event.
         */
        public final int type;
        /**
         * Length of data.
         */
        public final VarLength length;
        /**
         * Data of metaevent.
         */
        public final byte[] data;

        /**
         * Extracts header info from a data stream.
         */
        public Header(InputStream is) throws IOException
        {
            // At end of stream read() returns -1, which matches no known type.
            this.type = is.read();
            this.length = new VarLength(is);
            this.data = readData(is, (int) this.length.value);
        }

        /**
         * Reads exactly length bytes, looping because one read() may return fewer. A stream that
         * ends early throws EOFException. A zero length returns an empty array without reading.
         */
        private static byte[] readData(InputStream is, int length) throws IOException
        {
            // The buffer is capped at 8192 bytes, so a large declared length is not allocated up
            // front. For example, length 20000 takes at least three reads.
            int chunk = Math.min(length, 8192);
            ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
            byte[] buffer = new byte[chunk];
            int remaining = length;
            while (remaining > 0)
            {
                int count = is.read(buffer, 0, Math.min(remaining, buffer.length));
                if (count < 0)
                {
                    throw new EOFException("Unexpected end of meta event data");
                }
                out.write(buffer, 0, count);
                remaining -= count;
            }
            return out.toByteArray();
        }
    }
}
