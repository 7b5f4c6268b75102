package unnamed;

import java.util.TreeSet;

public final class SequenceUtils
{
    /**
     * Tracks from this index on hold tile maps (12 for levels, 13 to 15 for the jukebox
     * difficulties), not music.
     */
    public static final int FIRST_TILE_TRACK = 12;

    /**
     * The track at the index, or for -1 the music: every track below FIRST_TILE_TRACK merged.
     */
    public static Track getTrack(Sequence sequence, int index)
    {
        if (index >= 0)
        {
            return sequence.tracks.get(index);
        }
        Track merged = new Track();
        for (int i = 0; i < sequence.tracks.size() && i < FIRST_TILE_TRACK; i++)
        {
            merged.events.addAll(sequence.tracks.get(i).events);
        }
        return merged;
    }

    /**
     * Beats per minute of the first tempo event, 120 when there is none.
     */
    public static float getTempo(Sequence sequence)
    {
        Tempo first = null;
        for (Track track : sequence.tracks)
        {
            for (MidiEvent event : track.events)
            {
                if (event instanceof Tempo && (first == null || event.getTick() < first.getTick()))
                {
                    first = (Tempo) event;
                }
            }
        }
        return first == null ? 120 : first.bpm;
    }

    /**
     * The events from the tick of from up to (not including) the tick of to, or to the end when
     * to is null.
     */
    public static Track getTrackBetween(NoteEvent from, NoteEvent to, TreeSet<MidiEvent> events)
    {
        Track track = new Track();
        for (MidiEvent event : events)
        {
            if (event.getTick() >= from.getTick() && (to == null || event.getTick() < to.getTick()))
            {
                track.events.add(event);
            }
        }
        return track;
    }
}
