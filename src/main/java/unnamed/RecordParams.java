package unnamed;

import com.ms.spec.entity.free.ModeEntity;

/**
 * Parameters of the record ("8.8") and photo ("8.1") actions: the ModeEntity fields.
 */
public class RecordParams extends ModeEntity {
}
