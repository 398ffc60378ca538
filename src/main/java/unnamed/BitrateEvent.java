/*
 * Immutable one-value event; getBitrate and getKbps return the same field.
 */
package unnamed;

/**
 * Posted about once a second with the live stream's rate in KB/s.
 */
public class BitrateEvent {
    public final int kbps;

    public BitrateEvent(int kbps) {
        this.kbps = kbps;
    }

    public int getBitrate() {
        return kbps;
    }

    public int getKbps() {
        return kbps;
    }
}
