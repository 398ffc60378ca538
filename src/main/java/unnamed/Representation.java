/*
 * Describes one media representation: its Format, base URL, descriptor list and the values taken
 * from a SegmentBase. createWithUrl chooses between two concrete forms based on the SegmentBase
 * subtype, and create is createWithUrl with no location. SingleSegmentRepresentation keeps one
 * parsed URI and, when its base has no initialization, an index that covers the whole resource.
 * MultiSegmentRepresentation is its own SegmentIndex and forwards every segment query to its
 * MultiSegmentBase. The base constructor calls segmentBase.a(this) and b() before any subclass
 * field is assigned.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.Format;

import java.util.Collections;
import java.util.List;

public abstract class Representation {
    public final Format format;
    public final String baseUrl;
    public final List<Descriptor> descriptors;
    public final long presentationOffset;
    public final long startTimeUs;
    @Nullable
    public final SegmentUrl index;

    /**
     * For a single-segment base this gives a null cache key; the multi-segment form ignores the
     * location argument in any case.
     */
    public static Representation create(long revisionId, Format format, String baseUrl, SegmentBase segmentBase, @Nullable List<Descriptor> list) {
        return createWithUrl(revisionId, format, baseUrl, segmentBase, list, null);
    }

    public static Representation createWithUrl(long revisionId, Format format, String baseUrl, SegmentBase segmentBase, @Nullable List<Descriptor> list, @Nullable String location) {
        // Any other SegmentBase subtype throws IllegalArgumentException, and so does a null
        // segmentBase, because instanceof is false for null. The single-segment form always
        // receives -1 as its last argument here. Its startOffsetUs is therefore -1, and its
        // fallback index spans SegmentUrl(null, 0, -1).
        if (segmentBase instanceof SegmentBase.SingleSegmentBase) {
            return new Representation.SingleSegmentRepresentation(revisionId, format, baseUrl, (SegmentBase.SingleSegmentBase) segmentBase, list, location, -1L);
        } else if (segmentBase instanceof SegmentBase.MultiSegmentBase) {
            return new Representation.MultiSegmentRepresentation(revisionId, format, baseUrl, (SegmentBase.MultiSegmentBase) segmentBase, list);
        } else {
            throw new IllegalArgumentException("segmentBase must be of type SingleSegmentBase or MultiSegmentBase");
        }
    }

    /**
     * The constructor is private, so only the nested subclasses can extend this class. A null
     * descriptor list becomes an empty list; any other list is wrapped read-only rather than
     * copied, so later changes to the caller's list show through. segmentBase.a receives this
     * while subclass fields such as uri and initialization are still unset.
     */
    private Representation(long revisionId, Format format, String baseUrl, SegmentBase segmentBase, @Nullable List<Descriptor> list) {
        this.startTimeUs = revisionId;
        this.format = format;
        this.baseUrl = baseUrl;
        this.descriptors = list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
        this.index = segmentBase.a(this);
        this.presentationOffset = segmentBase.b();
    }

    @Nullable
    public abstract String getCacheKey();

    @Nullable
    public SegmentUrl getIndex() {
        return this.index;
    }

    /**
     * Each subclass decides the result: the single-segment form returns its base's value, and the
     * multi-segment form always returns null.
     */
    @Nullable
    public abstract SegmentUrl getInitialization();

    @Nullable
    public abstract SegmentIndex getIndexProvider();

    public static class SingleSegmentRepresentation extends Representation {
        public final Uri uri;
        public final long startOffsetUs;
        @Nullable
        public final SegmentUrl initialization;
        @Nullable
        public final String cacheKey;
        @Nullable
        public final SingleSegmentIndex singleSegmentIndex;

        /**
         * The base constructor stores the uri argument as baseUrl, and it is also parsed into uri.
         * The contentLength argument is stored as startOffsetUs and is used as the length of the
         * fallback index.
         */
        public SingleSegmentRepresentation(long revisionId, Format format, String uri, SegmentBase.SingleSegmentBase segmentBase, @Nullable List<Descriptor> list, @Nullable String cacheKey, long contentLength) {
            super(revisionId, format, uri, segmentBase, list);
            this.uri = Uri.parse(uri);
            this.initialization = segmentBase.c();
            this.cacheKey = cacheKey;
            this.startOffsetUs = contentLength;
            // Without an explicit initialization, the whole resource is indexed as one segment.
            this.singleSegmentIndex = this.initialization != null ? null : new SingleSegmentIndex(new SegmentUrl(null, 0L, contentLength));
        }

        @Override
        @Nullable
        public SegmentUrl getInitialization() {
            return this.initialization;
        }

        @Override
        @Nullable
        public String getCacheKey() {
            return this.cacheKey;
        }

        @Override
        @Nullable
        public SegmentIndex getIndexProvider() {
            return this.singleSegmentIndex;
        }
    }

    /**
     * Answers every SegmentIndex query by passing its arguments unchanged to the matching method
     * of segmentBase, so each result is exactly what that base computes. getSegmentUrl also passes
     * this representation.
     */
    public static class MultiSegmentRepresentation extends Representation implements SegmentIndex {
        @VisibleForTesting
        public final SegmentBase.MultiSegmentBase segmentBase;

        public MultiSegmentRepresentation(long revisionId, Format format, String baseUrl, SegmentBase.MultiSegmentBase segmentBase, @Nullable List<Descriptor> list) {
            super(revisionId, format, baseUrl, segmentBase, list);
            this.segmentBase = segmentBase;
        }

        @Override
        public SegmentIndex getIndexProvider() {
            return this;
        }

        @Override
        @Nullable
        public SegmentUrl getInitialization() {
            // The multi-segment form reports neither an initialization nor a cache key.
            return null;
        }

        @Override
        @Nullable
        public String getCacheKey() {
            return null;
        }

        @Override
        public long getSegmentNum(long timeUs) {
            return this.segmentBase.j(timeUs);
        }

        @Override
        public int getSegmentIndexAtTime(long timeUs) {
            return this.segmentBase.g(timeUs);
        }

        @Override
        public long getSegmentCount(long periodDurationUs, long timeUs) {
            return this.segmentBase.h(periodDurationUs, timeUs);
        }

        @Override
        public long getSegmentTimeUs(long segmentIndex, long periodDurationUs) {
            return this.segmentBase.d(segmentIndex, periodDurationUs);
        }

        @Override
        public boolean isExplicit() {
            return this.segmentBase.l();
        }

        @Override
        public SegmentUrl getSegmentUrl(long segmentIndex) {
            return this.segmentBase.k(this, segmentIndex);
        }

        @Override
        public long getSegmentNumAtTime(long timeUs, long periodDurationUs) {
            return this.segmentBase.i(timeUs, periodDurationUs);
        }

        @Override
        public int getSegmentsStartingAt(long timeUs, long periodDurationUs) {
            return this.segmentBase.c(timeUs, periodDurationUs);
        }

        @Override
        public long getSegmentDuration(long duration, long timeUs) {
            return this.segmentBase.f(duration, timeUs);
        }

        @Override
        public long getSegmentCountTotal() {
            return this.segmentBase.e();
        }
    }
}
