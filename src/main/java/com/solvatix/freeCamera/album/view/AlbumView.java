/*
 * A view and presenter pair: the presenter loads, deletes, queues and counts media, and the view
 * methods take results as a list with a code, a success flag or a size.
 */
package com.solvatix.freeCamera.album.view;

import com.ms.spec.entity.AlbumMediaEntity;

import java.util.List;

/** The older album screen's contract: the camera's list, delete, queue for download, count downloaded. */
public interface AlbumView {
    interface View {
        void showAlbumMediaEntityList(List<AlbumMediaEntity> list, int code);

        void showDelAlbumMediaEntity(boolean success);

        void showAddAlbumMediaDownload(boolean success);

        void showAlreadyDownSize(int size);
    }

    interface Presenter {
        void getAlbumMediaEntityList(int albumFirstPage, boolean startPreview);

        void delAlbumMediaEntity(List<AlbumMediaEntity> list);

        void addAlbumMediaDownload(List<AlbumMediaEntity> list);

        void getAlreadyDownSize();
    }
}
