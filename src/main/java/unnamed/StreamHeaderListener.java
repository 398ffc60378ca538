/*
 * Listener told each saved video packet's stream header during an album file download.
 */
package unnamed;

import com.xm.sdk.struct.stream.AVStreamHeader;

/**
 * Told the header of each video packet saved while an album file is downloaded.
 */
public interface StreamHeaderListener {
    void onStreamHeader(AVStreamHeader header);
}
