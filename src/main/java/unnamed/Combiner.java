package unnamed;

public interface Combiner {
    /**
     * Merges any number of loaders into one loader.
     */
    ContinuousLoader combine(ContinuousLoader... streams);
}
