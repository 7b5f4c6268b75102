/*
 * Parses a standard MIDI file into a Sequence. read checks the header, keeps the resolution, and
 * reads chunks until it has the declared number of MTrk tracks, passing each track's bytes to
 * readTrack as an in-memory stream. readTrack turns delta times into absolute ticks and keeps
 * running status. Only after every track is read does setTimes build one tempo map across all
 * tracks and give each event its time in milliseconds.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Reads a standard MIDI file (an MThd chunk, then MTrk chunks of delta-timed events) into a
 * Sequence. Note-on and note-off events become NoteEvents and meta events their MetaEvent types;
 * other channel events and system exclusive messages are read past.
 */
public final class MidiFileReader
{
    public static Sequence read(InputStream in) throws IOException
    {
        DataInputStream data = new DataInputStream(in);
        if (!"MThd".equals(readId(data)))
        {
            throw new IOException("Not a standard MIDI file");
        }
        int headerLength = data.readInt();
        data.readUnsignedShort();    // format
        int trackCount = data.readUnsignedShort();
        Sequence sequence = new Sequence();
        sequence.resolution = data.readUnsignedShort();
        // Header bytes beyond the six fields read here are skipped.
        data.skipBytes(headerLength - 6);

        // Only MTrk chunks count toward trackCount, so a file with fewer tracks than declared ends
        // in an EOFException from readFully.
        while (sequence.tracks.size() < trackCount)
        {
            String id = readId(data);
            byte[] chunk = new byte[data.readInt()];
            data.readFully(chunk);
            // Chunks of other types are skipped, as the format asks.
            if ("MTrk".equals(id))
            {
                sequence.tracks.add(readTrack(new ByteArrayInputStream(chunk)));
            }
        }
        setTimes(sequence);
        return sequence;
    }

    private static String readId(DataInputStream data) throws IOException
    {
        byte[] id = new byte[4];
        data.readFully(id);
        return new String(id, "US-ASCII");
    }

    private static Track readTrack(InputStream is) throws IOException
    {
        Track track = new Track();
        long tick = 0;
        int status = 0;
        // On the in-memory chunk, available() is exactly the number of bytes left, so the loop
        // stops at the chunk's end even without an EndOfTrack.
        while (is.available() > 0)
        {
            int delta = new VarLength(is).value;
            tick += delta;
            int first = readByte(is);
            if (first == 0xFF)
            {
                // Meta and sysex events clear running status, so a data byte that comes right
                // after one throws.
                status = 0;
                MetaEvent event = MetaEvent.parse(tick, delta, is);
                // When parse returns null the event is dropped, but its delta has still advanced
                // tick.
                if (event != null)
                {
                    track.events.add(event);
                }
                if (event instanceof EndOfTrack)
                {
                    break;
                }
                continue;
            }
            if (first == 0xF0 || first == 0xF7)
            {
                status = 0;
                is.skip(new VarLength(is).value);
                continue;
            }
            int data1;
            if (first < 0x80)
            {
                // Running status: the byte read is the first data byte.
                if (status == 0)
                {
                    throw new IOException("Data byte without status at tick " + tick);
                }
                data1 = first;
            }
            else
            {
                status = first;
                data1 = readByte(is);
            }
            // For example, status 0x93 gives type 9 and channel 3.
            int type = status >> 4;
            int channel = status & 0x0F;
            switch (type)
            {
                case 0x8:
                    // The note-off velocity is read and dropped, so note-offs are stored with
                    // velocity 0, the same as note-ons with velocity 0.
                    readByte(is);
                    track.events.add(new NoteEvent(tick, delta, channel, data1, 0));
                    break;
                case 0x9:
                    track.events.add(new NoteEvent(tick, delta, channel, data1, readByte(is)));
                    break;
                case 0xA:
                case 0xB:
                case 0xE:
                    // These types carry a second data byte, which is read so that the next delta
                    // starts at the right byte.
                    readByte(is);
                    break;
                default:
                    // Program change and channel pressure carry one data byte.
                    break;
            }
        }
        return track;
    }

    private static int readByte(InputStream is) throws IOException
    {
        int b = is.read();
        if (b < 0)
        {
            throw new EOFException("Unexpected end of track");
        }
        return b;
    }

    /**
     * Gives every event its time in milliseconds from the tempo changes of all tracks (120 bpm
     * until the first one).
     */
    private static void setTimes(Sequence sequence)
    {
        // The map is keyed by tick, so when two tracks change tempo at the same tick, the later
        // track's value replaces the earlier one.
        TreeMap<Long, Integer> tempos = new TreeMap<Long, Integer>();
        for (Track track : sequence.tracks)
        {
            for (MidiEvent event : track.events)
            {
                if (event instanceof Tempo)
                {
                    tempos.put(event.getTick(), ((Tempo) event).microsecondsPerQuarter);
                }
            }
        }
        ArrayList<long[]> changes = new ArrayList<long[]>();
        long lastTick = 0;
        long lastMicros = 0;
        int tempo = 500000;
        for (java.util.Map.Entry<Long, Integer> change : tempos.entrySet())
        {
            // For example, at resolution 480, a change at tick 960 that follows 500000 µs per
            // quarter starts at 960 × 500000 / 480 = 1000000 µs.
            lastMicros += (change.getKey() - lastTick) * tempo / sequence.resolution;
            lastTick = change.getKey();
            tempo = change.getValue();
            changes.add(new long[]{lastTick, lastMicros, tempo});
        }
        for (Track track : sequence.tracks)
        {
            for (MidiEvent event : track.events)
            {
                long[] at = {0, 0, 500000};
                // changes is in tick order, so the loop keeps the last change at or before the
                // event's tick.
                for (long[] change : changes)
                {
                    if (change[0] > event.getTick())
                    {
                        break;
                    }
                    at = change;
                }
                // Continuing the example, tick 1200 at tempo 250000 gives (1000000 + 240 × 250000
                // / 480) / 1000 = 1125 ms, truncated.
                event.time = (at[1] + (event.getTick() - at[0]) * at[2] / sequence.resolution) / 1000;
            }
        }
    }
}
