package equalizer.video.player.datas;

/**
 * A folder group of the Folders tab, keyed by the folder's absolute path.
 */
public class FolderGroupListModel {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
