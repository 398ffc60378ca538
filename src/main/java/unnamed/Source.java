/*
 * Declares a holder that accepts and returns a SourcePeriod and reports a duration in
 * microseconds.
 */
package unnamed;

public interface Source {
    void accept(SourcePeriod period);

    SourcePeriod getPeriod();

    long getDurationUs();
}
