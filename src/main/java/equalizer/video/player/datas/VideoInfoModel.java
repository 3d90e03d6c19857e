/*
 * Plain data holder for one video: an int id; text fields such as title, display name, MIME type,
 * path and resolution; and the size and duration as longs. The full constructor sets every field
 * in one step. The no-argument one leaves strings null and numbers 0 for callers that fill them
 * through setters.
 */
package equalizer.video.player.datas;

/**
 * A video of the media store. Duration is in milliseconds, size in bytes.
 */
public class VideoInfoModel {
    private int id;
    private String title;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    /**
     * VideosFragment compares this path with String.equals against the saved history path, so it
     * must be in the same string form that was saved.
     */
    private String path;
    /**
     * Resolution is kept as text, and VideosFragment shows it unchanged in the size slot of each
     * row.
     */
    private String resolution;
    private long size;
    /**
     * VideosFragment divides this by 1000 and drops the remainder, so 3725999 ms shows as
     * 01:02:05.
     */
    private long duration;

    public VideoInfoModel() {
    }

    /**
     * Arguments follow the field order; size and duration are both longs, so passing them the
     * other way round still compiles.
     */
    public VideoInfoModel(int id, String title, String album, String artist, String displayName, String mimeType, String path, String resolution, long size, long duration) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.resolution = resolution;
        this.size = size;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
