package event;

/**
 * Posted when the user picks another music player.
 */
public class PlaylistChangedEvent {
}
