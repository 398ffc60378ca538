/*
 * View callbacks for showing a page of album media entries and for hiding the loading indicator.
 */
package unnamed;

import com.ms.spec.entity.AlbumMediaEntity;

import java.util.List;

public interface AlbumMediaView extends PreviewView {
	//显示相册数据
	void showMediaList(List<AlbumMediaEntity> list, boolean hasMore);

	/**
	 * 隐藏加载条
	 **/
	void hideLoading();
}
