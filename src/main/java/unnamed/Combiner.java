/*
 * Declares merging any number of SequenceableLoader streams into a single loader.
 */
package unnamed;

import com.google.android.exoplayer2.source.SequenceableLoader;

public interface Combiner {
    SequenceableLoader combine(SequenceableLoader... streams);
}
