/*
 * Turns an ICY metadata block into an IcyInfo that holds the raw bytes plus the StreamTitle and
 * StreamUrl values, when present. decodeBuffer first gets text from decodeText, which tries UTF-8
 * and then ISO-8859-1 and rewinds the buffer after each try. It then copies the raw bytes and
 * scans the text for key='value'; pairs with the shared pattern.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.common.base.Ascii;
import com.google.common.base.Charsets;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IcyMetadataDecoder extends BaseMetadataDecoder {

    /**
     * The reluctant groups stop each key at the first =' and each value at the first ';, and
     * DOTALL lets either one span line breaks. For example, StreamTitle='A';StreamUrl='b'; gives
     * the pairs (StreamTitle, A) and (StreamUrl, b).
     */
    public static final Pattern pattern = Pattern.compile("(.+?)='(.*?)';", Pattern.DOTALL);

    /**
     * Both decoders are reused across calls and reset in decodeText's finally blocks, so
     * concurrent calls on one instance would share decoder state.
     */
    public final CharsetDecoder utf8Decoder;
    public final CharsetDecoder latin1Decoder;

    public IcyMetadataDecoder() {
        utf8Decoder = Charsets.UTF_8.newDecoder();
        latin1Decoder = Charsets.ISO_8859_1.newDecoder();
    }

    @Override
    public Metadata decodeBuffer(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        String rawMetadata = decodeText(buffer);
        // decodeText has already rewound the buffer, so this copies every byte from position 0 up
        // to the limit.
        byte[] icyRawBytes = new byte[buffer.limit()];
        buffer.get(icyRawBytes);
        // Text is null only when both charsets fail; the raw bytes are still returned, with no
        // title or URL.
        if (rawMetadata == null) {
            return new Metadata(new IcyInfo(icyRawBytes, null, null));
        }
        String icyStreamTitle = null;
        String icyStreamUrl = null;
        int currentIndex = 0;
        Matcher matcher = pattern.matcher(rawMetadata);
        // Each search resumes where the last match ended. Text between pairs that does not fit the
        // pattern is skipped, and a repeated key keeps its last value.
        while (matcher.find(currentIndex)) {
            // Lowercasing makes keys case-insensitive, so StreamTitle and STREAMTITLE both match;
            // any other key is ignored.
            String key = Ascii.toLowerCase(matcher.group(1));
            String value = matcher.group(2);
            if (key != null) {
                switch (key) {
                    case "streamtitle":
                        icyStreamTitle = value;
                        break;
                    case "streamurl":
                        icyStreamUrl = value;
                        break;
                }
            }
            currentIndex = matcher.end();
        }
        return new Metadata(new IcyInfo(icyRawBytes, icyStreamTitle, icyStreamUrl));
    }

    /**
     * Returns the UTF-8 decoding of the data in {@code buffer}, falling back to
     * ISO-8859-1 in the event that {@code buffer} does not contain valid UTF-8 data.
     *
     * <p>Returns null if both decoding attempts fail.
     *
     * @param buffer A {@link ByteBuffer} containing text data.
     * @return The decoded text, or null.
     */
    @Nullable
    public final String decodeText(ByteBuffer buffer) {
        try {
            return utf8Decoder.decode(buffer).toString();
        } catch (CharacterCodingException utf8Exception) {
            // Fall through.
        } finally {
            utf8Decoder.reset();
            buffer.rewind();
        }
        // ISO-8859-1 assigns a character to every byte value, so this attempt accepts input that
        // the UTF-8 attempt rejected.
        try {
            return latin1Decoder.decode(buffer).toString();
        } catch (CharacterCodingException e) {
            return null;
        } finally {
            latin1Decoder.reset();
            buffer.rewind();
        }
    }

}
