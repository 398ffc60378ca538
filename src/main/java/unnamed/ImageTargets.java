/*
 * Groups generic image-result callbacks. BitmapCallback's type parameter lets the result be a
 * Bitmap or any other image type.
 */
package unnamed;

/** Receivers of loaded images. */
public class ImageTargets {
    public interface BitmapCallback<T> {
        void onResult(T bitmap);
    }
}
