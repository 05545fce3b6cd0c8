package event;

import model.TrackInfo;

/**
 * Posted when the playing track changes.
 */
public class MusicInfoEvent {
    private final TrackInfo trackInfo;

    public MusicInfoEvent(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }
}
