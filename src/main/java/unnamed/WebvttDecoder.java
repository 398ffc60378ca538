package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes WebVTT data: a header, then STYLE and NOTE blocks and cues. Each block ends at a blank
 * line.
 */
public final class WebvttDecoder extends BaseSubtitleDecoder {

    private static final int BLOCK_TYPE_END = 0;
    private static final int BLOCK_TYPE_COMMENT = 1;
    private static final int BLOCK_TYPE_STYLE = 2;
    private static final int BLOCK_TYPE_CUE = 3;

    public final BitReader parsableBytes;
    public final CssStyleParser cssParser;

    public WebvttDecoder() {
        super("WebvttDecoder");
        parsableBytes = new BitReader();
        cssParser = new CssStyleParser();
    }

    @Override
    public SubtitleResult decode(byte[] data, int length, boolean reset)
            throws SubtitleDecodeException {
        // Reuses one reader; only the first length bytes of data are parsed.
        parsableBytes.reset(data, length);
        List<CueStyle> styles = new ArrayList<>();
        // Validate the header.
        try {
            WebvttHeaderParser.validateHeader(parsableBytes);
        } catch (MediaParseException e) {
            throw new SubtitleDecodeException(e);
        }
        // Skip the rest of the header up to the first blank line.
        while (!TextUtils.isEmpty(parsableBytes.readLine())) {
        }
        // Extract any style blocks and cues from the subtitle body.
        List<CueInfo> cues = new ArrayList<>();
        int event;
        // peekBlockType leaves the reader at the block's first line, so each handler reads the
        // whole block.
        while ((event = peekBlockType(parsableBytes)) != BLOCK_TYPE_END) {
            switch (event) {
                case BLOCK_TYPE_COMMENT:
                    skipBlock(parsableBytes);
                    break;
                case BLOCK_TYPE_STYLE:
                    if (!cues.isEmpty()) {
                        // Style blocks must come before any cue.
                        throw new SubtitleDecodeException("A style block was found after the first cue.");
                    }
                    // Skip the STYLE line.
                    parsableBytes.readLine();
                    styles.addAll(cssParser.parseBlock(parsableBytes));
                    break;
                case BLOCK_TYPE_CUE:
                    // A null result from parseCue adds no cue, and decoding continues. Each cue
                    // sees the styles collected so far.
                    CueInfo cue = CueParser.parseCue(parsableBytes, styles);
                    if (cue != null) {
                        cues.add(cue);
                    }
                    break;
            }
        }

        return new WebvttSubtitleData(cues);
    }

    // == Internal methods ==

    /**
     * Peeks the type of the next block from its first line.
     *
     * @param parsableWebvttData The data from which to peek the type of the next block.
     * @return One of {@link #BLOCK_TYPE_END}, {@link #BLOCK_TYPE_COMMENT}, {@link #BLOCK_TYPE_STYLE}
     * or {@link #BLOCK_TYPE_CUE}. After the call parsableWebvttData's position points to the start
     * of the peeked line.
     */
    public static int peekBlockType(BitReader parsableWebvttData) {
        // Every branch assigns a type, so the loop body runs once.
        int startOfLinePosition = -1;
        int blockType = -1;
        while (blockType == -1) {
            startOfLinePosition = parsableWebvttData.getPosition();
            String line = parsableWebvttData.readLine();
            if (line == null) {
                blockType = BLOCK_TYPE_END;
            } else if ("STYLE".equals(line)) {
                blockType = BLOCK_TYPE_STYLE;
            } else if (line.startsWith("NOTE")) {
                blockType = BLOCK_TYPE_COMMENT;
            } else {
                blockType = BLOCK_TYPE_CUE;
            }
        }
        // Rewinds so that the peeked line is read again by the block's handler.
        parsableWebvttData.setPosition(startOfLinePosition);
        return blockType;
    }

    /**
     * Consumes lines up to and including the next empty one, or up to the end of the data, since
     * TextUtils.isEmpty treats null as empty.
     */
    public static void skipBlock(BitReader parsableWebvttData) {
        while (!TextUtils.isEmpty(parsableWebvttData.readLine())) {
        }
    }

}
