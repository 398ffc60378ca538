/*
 * One-method lookup from an adapter position to the album entity shown there.
 */
package unnamed;

import com.ms.spec.entity.AlbumMediaEntity;

/**
 * The items behind a sectioned album list, by adapter position (SectionedRecyclerViewAdapter's
 * data source).
 */
public interface DeviceProvider {
    AlbumMediaEntity getItem(int position);
}
