/*
 * A mutable holder for one on/off flag; each getInstance call builds a new object rather than
 * sharing one.
 */
package unnamed;

/**
 * Parameter of the on/off actions such as the album preview ("8.14"): onOff 1 starts, 0 stops.
 */
public class OnOffParams {
    public long onOff;

    public static OnOffParams getInstance() {
        return new OnOffParams();
    }

    public void setOnOff(long onOff) {
        this.onOff = onOff;
    }
}
