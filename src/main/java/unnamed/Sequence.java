package unnamed;

import java.util.ArrayList;

/**
 * A standard MIDI file: ticks per quarter note and its tracks in file order.
 */
public class Sequence
{
    public int resolution;
    public ArrayList<Track> tracks = new ArrayList<Track>();
}
