/*
 * Mutable holder for three MxItem references, all public.
 */
package unnamed;

public class MxTriple {
    public MxItem primary;
    public MxItem secondary;
    public MxItem tertiary;
}
