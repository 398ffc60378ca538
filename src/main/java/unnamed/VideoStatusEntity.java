package unnamed;

import com.ms.spec.entity.free.ModeEntity;

/**
 * The recording state ("8.10" reply, "8.5" event) and the record/photo request parameters: the
 * ModeEntity fields under the name the newer callers use.
 */
public class VideoStatusEntity extends ModeEntity {
}
