/*
 * Attribute-id arrays passed to obtainStyledAttributes, plus index constants giving each
 * attribute's position in the returned TypedArray.
 */
package pl.droidsonroids.gif;

public final class R$styleable {
    public static final int[] GifTextureView;
    public static final int GifTextureView_gifSource = 0;
    public static final int GifTextureView_isOpaque = 1;
    public static final int[] GifView;
    public static final int GifView_freezesAnimation = 0;
    /**
     * GifView_loopCount is 1 because the loop-count id is the second entry of GifView; reordering
     * an array requires changing its index constants.
     */
    public static final int GifView_loopCount = 1;

    static {
        int[] textureViewAttrs = {2130969117, 2130969177};
        GifTextureView = textureViewAttrs;
        GifView = new int[]{2130969113, 2130969322};
    }

}
