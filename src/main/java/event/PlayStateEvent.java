package event;

/**
 * Tells whether music is playing.
 */
public class PlayStateEvent {
    private final boolean playing;

    public PlayStateEvent(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
