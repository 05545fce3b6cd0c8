/*
 * Holds one track's metadata as a mutable value; the shared instance is updated in place through
 * the setters or copyFrom rather than replaced, so every holder of it sees the change.
 */
package model;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * The track the music player reports: title, artist, album, artwork and play state (1 playing).
 * getInstance holds the one shown by the app. Two infos are equal when all but artwork and
 * timestamp match.
 */
public class TrackInfo {
    private static final TrackInfo instance = new TrackInfo();
    private String title;
    private String artist;
    private String album;
    private Bitmap artwork;
    private int playState;
    private long timestamp;

    public static TrackInfo getInstance() {
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public Bitmap getArtwork() {
        return artwork;
    }

    public void setArtwork(Bitmap artwork) {
        this.artwork = artwork;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Neither title nor artist makes it empty, even with an album or artwork set;
     * TextUtils.isEmpty treats null and an empty string alike.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(artist);
    }

    /**
     * Overwrites every field of this info; the artwork is copied by reference, so both infos then
     * share one Bitmap.
     */
    public void copyFrom(TrackInfo info) {
        title = info.title;
        artist = info.artist;
        album = info.album;
        artwork = info.artwork;
        playState = info.playState;
        timestamp = info.timestamp;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof TrackInfo)) {
            return false;
        }
        TrackInfo info = (TrackInfo) o;
        // TextUtils.equals counts two nulls as equal, so two infos with no title still match on
        // it.
        return playState == info.playState && TextUtils.equals(title, info.title)
                && TextUtils.equals(artist, info.artist) && TextUtils.equals(album, info.album);
    }

    @Override
    public int hashCode() {
        // Uses only title and play state, both of which equals compares, so equal infos always get
        // equal hashes.
        return (title == null ? 0 : title.hashCode()) * 31 + playState;
    }
}
