package unnamed;

import com.ms.spec.entity.AlbumListResponse;

/**
 * The "8.19" album list reply: AlbumListResponse under the name the home screen uses.
 */
public class AlbumMediaResponse extends AlbumListResponse {
}
