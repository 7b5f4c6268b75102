package com.dradario.tiles.midi.event.meta;

import unnamed.MetaEvent;
import unnamed.UnknownMetaEvent;
import unnamed.VarLength;

/**
 * The SMPTE time at which the track starts: hours, minutes, seconds, frames and hundredths of a
 * frame.
 */
public final class SmpteOffset extends MetaEvent
{
    private final int hours;
    private final int minutes;
    private final int seconds;
    private final int frames;
    private final int subFrames;

    private SmpteOffset(long tick, long delta, byte[] data)
    {
        super(tick, delta, 84, new VarLength(5));
        // The top bits of the hour byte hold the frame rate.
        this.hours = data[0] & 0x1F;
        this.minutes = data[1];
        this.seconds = data[2];
        this.frames = data[3];
        this.subFrames = data[4];
    }

    public static MetaEvent create(long tick, long delta, Header header)
    {
        if (header.length.value != 5)
        {
            return new UnknownMetaEvent(tick, delta, header);
        }
        return new SmpteOffset(tick, delta, header.data);
    }

    @Override
    public int getSize()
    {
        // 1 (delta) + 1 (type) + 5 (data) + 1 (length)
        return 8;
    }

    public String toString()
    {
        return super.toString() + " " + hours + ":" + minutes + ":" + seconds + ":" + frames + "." + subFrames;
    }
}
