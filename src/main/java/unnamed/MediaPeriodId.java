/*
 * Identifies one media period by its uid plus an optional ad position, a window sequence number
 * and a next ad group index, with -1 meaning unset. The shorter constructors fill the unset fields
 * with -1. The copy constructor and withPeriodUid derive new ids from existing ones. equals and
 * hashCode cover all five fields, so ids can be used as map keys.
 */
package unnamed;

import androidx.annotation.Nullable;

public class MediaPeriodId {

    public final Object uid;

    public final int adGroupIndex;

    public final int adIndexInAdGroup;

    public final long windowSequenceNumber;

    public final int nextAdGroupIndex;

    public MediaPeriodId(Object periodUid) {
        // The window sequence number is also -1 here.
        this(periodUid, -1);
    }

    public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
        this(periodUid, -1, -1, windowSequenceNumber, -1);
    }

    public MediaPeriodId(
            Object periodUid, long windowSequenceNumber, int nextAdGroupIndex) {
        this(periodUid, -1, -1, windowSequenceNumber, nextAdGroupIndex);
    }

    public MediaPeriodId(
            Object periodUid,
            int adGroupIndex,
            int adIndexInAdGroup,
            long windowSequenceNumber) {
        this(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, /* nextAdGroupIndex= */ -1);
    }

    public MediaPeriodId(
            Object periodUid,
            int adGroupIndex,
            int adIndexInAdGroup,
            long windowSequenceNumber,
            int nextAdGroupIndex) {
        this.uid = periodUid;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
        this.windowSequenceNumber = windowSequenceNumber;
        this.nextAdGroupIndex = nextAdGroupIndex;
    }

    public MediaPeriodId(MediaPeriodId mediaPeriodId) {
        this.uid = mediaPeriodId.uid;
        this.adGroupIndex = mediaPeriodId.adGroupIndex;
        this.adIndexInAdGroup = mediaPeriodId.adIndexInAdGroup;
        this.windowSequenceNumber = mediaPeriodId.windowSequenceNumber;
        this.nextAdGroupIndex = mediaPeriodId.nextAdGroupIndex;
    }

    public MediaPeriodId withPeriodUid(Object newPeriodUid) {
        // Returns this unchanged when the uid already equals the new one, which avoids an
        // allocation. A null uid would throw here.
        return uid.equals(newPeriodUid) ? this
                : new MediaPeriodId(
                newPeriodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, nextAdGroupIndex);
    }

    public boolean isAd() {
        // An id is an ad exactly when adGroupIndex is set; adIndexInAdGroup is not consulted.
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaPeriodId)) {
            return false;
        }
        MediaPeriodId periodId = (MediaPeriodId) o;
        // A null uid throws here and in hashCode.
        return uid.equals(periodId.uid)
                && adGroupIndex == periodId.adGroupIndex
                && adIndexInAdGroup == periodId.adIndexInAdGroup
                && windowSequenceNumber == periodId.windowSequenceNumber
                && nextAdGroupIndex == periodId.nextAdGroupIndex;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + uid.hashCode();
        result = 31 * result + adGroupIndex;
        result = 31 * result + adIndexInAdGroup;
        // The cast keeps only the low 32 bits, so sequence numbers that differ by 2^32 share a
        // hash code but are not equal.
        result = 31 * result + (int) windowSequenceNumber;
        result = 31 * result + nextAdGroupIndex;
        return result;
    }

}
