/*
 * Adapts a media Extractor to the ChunkExtractor interface and keeps the format and timestamp
 * adjuster so that an equivalent fresh wrapper can be built. sniff and init forward to the wrapped
 * extractor, and seek resets it with both arguments set to zero. isReusable and usesFragmentedMp4
 * classify the extractor by its concrete type. recreate is allowed only for types outside the
 * fragmented-MP4 group.
 */
package unnamed;

import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

public final class ExtractorWrapper implements ChunkExtractor {

    /**
     * One static holder is shared by every wrapper's sniff call; its contents are never read back
     * here.
     */
    public static final PositionHolder SNIFF_DETECTOR = new PositionHolder();

    @VisibleForTesting
    public final Extractor extractor;
    public final Format format;
    public final TimestampAdjuster timestampAdjuster;

    public ExtractorWrapper(Extractor extractor, Format format, TimestampAdjuster timestampAdjuster) {
        this.extractor = extractor;
        this.format = format;
        this.timestampAdjuster = timestampAdjuster;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Sniffing succeeds only when this single read call returns 0; any other result gives
        // false.
        return this.extractor.read(input, SNIFF_DETECTOR) == 0;
    }

    @Override
    public void seek() {
        this.extractor.seek(0L, 0L);
    }

    @Override
    public void init(ExtractorOutput output) {
        this.extractor.init(output);
    }

    @Override
    public boolean isReusable() {
        // Only these four types report reusable; WebvttExtractor, which recreate also accepts,
        // reports false.
        Extractor extractor = this.extractor;
        return extractor instanceof AdtsExtractor
                || extractor instanceof Ac3Extractor
                || extractor instanceof Ac4Extractor
                || extractor instanceof Mp3Extractor;
    }

    @Override
    public boolean usesFragmentedMp4() {
        Extractor extractor = this.extractor;
        return extractor instanceof TsExtractor || extractor instanceof FragmentedMp4Extractor;
    }

    @Override
    public ChunkExtractor recreate() {
        // Fails fast for TsExtractor and FragmentedMp4Extractor, which have no branch below.
        Assertions.checkState(!this.usesFragmentedMp4());
        Extractor newWrappedExtractor;
        Extractor extractor = this.extractor;
        // Builds a new extractor of the same concrete type; only Webvtt needs constructor
        // arguments, which come from the stored format's language and timestamp adjuster.
        if (extractor instanceof WebvttExtractor) {
            newWrappedExtractor = new WebvttExtractor(this.format.language, this.timestampAdjuster);
        } else if (extractor instanceof AdtsExtractor) {
            newWrappedExtractor = new AdtsExtractor();
        } else if (extractor instanceof Ac3Extractor) {
            newWrappedExtractor = new Ac3Extractor();
        } else if (extractor instanceof Ac4Extractor) {
            newWrappedExtractor = new Ac4Extractor();
        } else {
            // Any other type that reaches this point cannot be recreated and raises
            // IllegalStateException naming its class.
            if (!(extractor instanceof Mp3Extractor)) {
                throw new IllegalStateException("Unexpected extractor type for recreation: "
                        + this.extractor.getClass().getSimpleName());
            }
            newWrappedExtractor = new Mp3Extractor();
        }
        // The new wrapper reuses the same format and timestamp adjuster objects as this one.
        return new ExtractorWrapper(newWrappedExtractor, this.format, this.timestampAdjuster);
    }
}
