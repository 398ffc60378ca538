/*
 * Each method forwards to an SPAlbumWrraper method under another name; getItem serves
 * DeviceProvider by forwarding to get(position), and getAllItems returns the wrapper's full item
 * list.
 */
package unnamed;

import com.solvatix.freeCamera.album.sectionrec.SPAlbumWrraper;
import com.ms.spec.entity.AlbumMediaEntity;

import java.util.ArrayList;

/**
 * Album items grouped by day (downloads in a section of their own), under the names the album
 * adapters read; the grouping is SPAlbumWrraper's.
 */
public class AlbumSectionData extends SPAlbumWrraper implements DeviceProvider {

    @Override
    public AlbumMediaEntity getItem(int position) {
        return get(position);
    }

    public int getSectionCount() {
        return sectionCount();
    }

    public int getSectionSize(int section) {
        return itemCountInsection(section);
    }

    /**
     * Returns exactly what getSectionSize returns for the same section.
     */
    public int getItemCount(int section) {
        return itemCountInsection(section);
    }

    public ArrayList<AlbumMediaEntity> getSectionItems(int section) {
        return getSection(section);
    }

    public ArrayList<AlbumMediaEntity> getAllItems() {
        return getListUIitemBeans();
    }
}
