package unnamed;

/**
 * <p/>
 * Receives the MIDI events dispatched by <code>SequencePlayer</code>.
 *
 */
public interface MidiEventListener
{
    /**
     * Called on the playback thread, for exact event-class matches and for MidiEvent.
     */
    public void onEvent(final MidiEvent event);
}
