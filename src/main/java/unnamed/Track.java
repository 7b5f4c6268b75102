package unnamed;

import java.util.TreeSet;

/**
 * The events of one track, in time order.
 */
public class Track
{
    public TreeSet<MidiEvent> events = new TreeSet<MidiEvent>();
}
