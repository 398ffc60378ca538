/*
 * A public mutable record that the MusicBean converters fill; volume starts at 1 when nothing sets
 * it.
 */
package unnamed;

import java.io.Serializable;

/** A background-music track laid on the edited video: the track and its volume (0..1). */
public class MusicInfo implements Serializable {
    public int id;
    public String name;
    public String singer;
    public int duration;
    public String coverFileURL;
    public String musicFileURL;
    public String filePath;
    public float volume = 1f;
}
