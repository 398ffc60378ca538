/*
 * The server's track model that Gson fills, with converters to and from MusicInfo, the editor's
 * track record. A bean built from MusicInfo is marked local and takes its file path. toMusicInfo
 * adds a volume, and neither direction carries the selected flag.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A track of the server's music list (length in seconds) as the music picker shows and returns it. */
public class MusicBean implements Serializable {
    private int id;
    private String name;
    private String singer;
    private int duration;
    /**
     * Gson reads the JSON key imgPath into this field, since the field's name differs from the
     * key.
     */
    @SerializedName("imgPath")
    private String coverFileURL;
    private String musicFileURL;
    private String path;
    /**
     * False for beans Gson builds unless the reply sets it; setIsLocal and the MusicInfo converter
     * set it.
     */
    private boolean isLocal;
    private boolean selected;

    public static MusicBean musicInfoToMusicBean(MusicInfo info) {
        MusicBean bean = new MusicBean();
        bean.id = info.id;
        bean.name = info.name;
        bean.singer = info.singer;
        bean.duration = info.duration;
        bean.coverFileURL = info.coverFileURL;
        bean.musicFileURL = info.musicFileURL;
        bean.path = info.filePath;
        // Tracks coming back from MusicInfo are treated as local whatever their URL.
        bean.isLocal = true;
        return bean;
    }

    public MusicInfo toMusicInfo(float volume) {
        MusicInfo info = new MusicInfo();
        info.id = id;
        info.name = name;
        info.singer = singer;
        info.duration = duration;
        info.coverFileURL = coverFileURL;
        info.musicFileURL = musicFileURL;
        info.filePath = path;
        // The only value not taken from the bean, e.g. 0.5 against the default of 1 in MusicInfo.
        info.volume = volume;
        return info;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public int getDuration() {
        return duration;
    }

    public String getCoverFileURL() {
        return coverFileURL;
    }

    public String getMusicFileURL() {
        return musicFileURL;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "MusicBean{id=" + id + ", name=" + name + ", path=" + path + ", url=" + musicFileURL + "}";
    }
}
