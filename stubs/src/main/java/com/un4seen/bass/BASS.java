// Stands in for the BASS audio library (com.un4seen.bass.BASS), an audio device with native code.
package com.un4seen.bass;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Plays no sound, unlike BASS, which decodes and outputs audio; it only records streams,
 * attributes and plays in its public maps. BASS_StreamCreateFile merely checks that the asset
 * opens, BASS_PluginFree always gives true, and BASS_Free leaves the plays counts in place.
 */
public class BASS
{
    public static final int BASS_ATTRIB_VOL = 2;

    static boolean initialized;
    static int nextHandle = 1;
    /** Streams by handle, with the file each was made from (a MIDI stream has none). */
    public static final Map<Integer, String> streams = new HashMap<Integer, String>();
    /** Attributes set on each channel. */
    public static final Map<Integer, Map<Integer, Float>> attributes = new HashMap<Integer, Map<Integer, Float>>();
    /** Channels playing, and how often each was started. */
    public static final Set<Integer> playing = new HashSet<Integer>();
    public static final Map<Integer, Integer> plays = new HashMap<Integer, Integer>();
    public static float volume = 1;

    /** A file among an app's assets. */
    public static class Asset
    {
        public AssetManager manager;
        public String file;

        public Asset(AssetManager manager, String file)
        {
            this.manager = manager;
            this.file = file;
        }
    }

    public static class Utils
    {
        public static int MAKEWORD(int low, int high)
        {
            return (low & 0xFF) | ((high & 0xFF) << 8);
        }
    }

    public static synchronized boolean BASS_Init(int device, int freq, int flags)
    {
        if (initialized)
        {
            return false;
        }
        initialized = true;
        return true;
    }

    public static synchronized boolean BASS_Free()
    {
        boolean was = initialized;
        initialized = false;
        streams.clear();
        attributes.clear();
        playing.clear();
        BASSMIDI.notes.clear();
        BASSMIDI.fonts.clear();
        return was;
    }

    public static boolean BASS_PluginFree(int handle)
    {
        return true;
    }

    /** Opens the asset as a stream; 0 when BASS is not initialized or the file cannot be opened. */
    public static synchronized int BASS_StreamCreateFile(Asset asset, long offset, long length, int flags)
    {
        if (!initialized)
        {
            return 0;
        }
        try
        {
            InputStream in = asset.manager.open(asset.file);
            in.close();
        }
        catch (IOException e)
        {
            return 0;
        }
        return newStream(asset.file);
    }

    static synchronized int newStream(String file)
    {
        int handle = nextHandle++;
        streams.put(handle, file);
        return handle;
    }

    public static synchronized boolean BASS_StreamFree(int handle)
    {
        playing.remove(handle);
        attributes.remove(handle);
        BASSMIDI.notes.remove(handle);
        BASSMIDI.fonts.remove(handle);
        return streams.remove(handle) != null;
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart)
    {
        if (!streams.containsKey(handle))
        {
            return false;
        }
        if (restart || !playing.contains(handle))
        {
            plays.put(handle, plays.containsKey(handle) ? plays.get(handle) + 1 : 1);
        }
        playing.add(handle);
        return true;
    }

    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value)
    {
        if (!streams.containsKey(handle))
        {
            return false;
        }
        if (!attributes.containsKey(handle))
        {
            attributes.put(handle, new HashMap<Integer, Float>());
        }
        attributes.get(handle).put(attrib, value);
        return true;
    }

    public static synchronized boolean BASS_SetVolume(float value)
    {
        if (!initialized || value < 0 || value > 1)
        {
            return false;
        }
        volume = value;
        return true;
    }
}
