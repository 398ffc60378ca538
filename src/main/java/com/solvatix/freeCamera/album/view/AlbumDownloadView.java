/*
 * Pairs a view interface that shows the downloaded media and confirms deletion with a presenter
 * interface that loads that list and deletes entries.
 */
package com.solvatix.freeCamera.album.view;

import com.ms.spec.entity.AlbumMediaEntity;

import java.util.List;

/** The older downloads screen's contract: the downloaded and queued media, and deleting them. */
public interface AlbumDownloadView {
    interface View {
        void showAlbumMediaEntityList(List<AlbumMediaEntity> list);

        void showDelAlbumMediaEntity();
    }

    interface Presenter {
        void getAlbumMediaEntityList();

        void delAlbumMediaEntity(List<AlbumMediaEntity> list);
    }
}
