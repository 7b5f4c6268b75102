// Stands in for the BASSMIDI add-on (com.un4seen.bass.BASSMIDI): MIDI streams played through SoundFonts.
package com.un4seen.bass;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BASSMIDI
{
    public static final int MIDI_EVENT_NOTE = 1;
    public static final int MIDI_EVENT_NOTESOFF = 18;

    static int nextFont = 1;
    /** Fonts loaded, by handle, with their size in bytes. */
    public static final Map<Integer, Integer> fontSizes = new HashMap<Integer, Integer>();
    /** The fonts set on each stream. */
    public static final Map<Integer, BASS_MIDI_FONTEX[]> fonts = new HashMap<Integer, BASS_MIDI_FONTEX[]>();
    /** Sounding notes of each stream: (channel << 8 | key) to velocity. */
    public static final Map<Integer, TreeMap<Integer, Integer>> notes = new HashMap<Integer, TreeMap<Integer, Integer>>();

    public static class BASS_MIDI_FONTEX
    {
        public int font;
        public int spreset;
        public int sbank;
        public int dpreset;
        public int dbank;
    }

    public static synchronized int BASS_MIDI_StreamCreate(int channels, int flags, int freq)
    {
        if (!BASS.initialized)
        {
            return 0;
        }
        int handle = BASS.newStream(null);
        notes.put(handle, new TreeMap<Integer, Integer>());
        return handle;
    }

    public static synchronized int BASS_MIDI_FontInit(Object file, int flags)
    {
        int handle = nextFont++;
        fontSizes.put(handle, file instanceof ByteBuffer ? ((ByteBuffer) file).capacity() : 0);
        return handle;
    }

    public static synchronized boolean BASS_MIDI_StreamSetFonts(int handle, BASS_MIDI_FONTEX[] fontList, int count)
    {
        if (!notes.containsKey(handle))
        {
            return false;
        }
        BASS_MIDI_FONTEX[] set = new BASS_MIDI_FONTEX[count];
        System.arraycopy(fontList, 0, set, 0, count);
        fonts.put(handle, set);
        return true;
    }

    /**
     * Applies an event to a stream: a note (param: key in the low byte, velocity in the high
     * byte, 0 releases it) or all notes off.
     */
    public static synchronized boolean BASS_MIDI_StreamEvent(int handle, int chan, int event, int param)
    {
        TreeMap<Integer, Integer> sounding = notes.get(handle);
        if (sounding == null)
        {
            return false;
        }
        if (event == MIDI_EVENT_NOTE)
        {
            int key = chan << 8 | (param & 0xFF);
            int velocity = (param >> 8) & 0xFF;
            if (velocity == 0)
            {
                sounding.remove(key);
            }
            else
            {
                sounding.put(key, velocity);
            }
        }
        else if (event == MIDI_EVENT_NOTESOFF)
        {
            sounding.clear();
        }
        return true;
    }
}
