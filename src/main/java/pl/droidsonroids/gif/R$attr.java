/*
 * Attribute id constants for the GIF views; the same values appear in the arrays in R$styleable.
 */
package pl.droidsonroids.gif;

public final class R$attr {
    public static final int freezesAnimation = 2130969113;
    public static final int gifSource = 2130969117;
    public static final int isOpaque = 2130969177;
    public static final int loopCount = 2130969322;
}
