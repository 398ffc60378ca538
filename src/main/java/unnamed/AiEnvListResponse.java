package unnamed;

import com.ms.spec.entity.VideoListResponse;

/**
 * The "8.7" reply (AI clips or env clips of a recording): VideoListResponse under the name the home
 * screen uses.
 */
public class AiEnvListResponse extends VideoListResponse {
}
