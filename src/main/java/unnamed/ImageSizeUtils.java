/*
 * Decides whether an encoded image is large enough for a requested resize. Each side is scaled by
 * 4/3 before comparing, so a side may be up to a quarter smaller than the target. Width and height
 * are swapped when the image is rotated 90 or 270 degrees.
 */
package unnamed;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.EncodedImage;

public final class ImageSizeUtils {

  private static final int MAX_DIMENSION = 2048;

  private static final float RETURN_NATIVE_RESOLUTION_LOWER_BOUND = 4.0f / 3.0f;

  public static int scaleDimension(int dimension) {
    // For example, 1536 * 4/3 = 2048, so a 1536-pixel side meets a 2048 target. The result is
    // truncated toward zero.
    return (int) (dimension * RETURN_NATIVE_RESOLUTION_LOWER_BOUND);
  }

  public static boolean meetsSizeRequirement(
      int width, int height, ResizeOptions rotationOptions) {
    // Without resize options, both scaled sides must reach 2048.
    if (rotationOptions == null) {

      return scaleDimension(width) >= MAX_DIMENSION && scaleDimension(height) >= MAX_DIMENSION;
    }

    return scaleDimension(width) >= rotationOptions.width && scaleDimension(height) >= rotationOptions.height;
  }

  public static boolean meetsSizeRequirementForImage(
      EncodedImage encodedImage, ResizeOptions rotationOptions) {
    // A null image never meets the requirement.
    if (encodedImage == null) {
      return false;
    }
    int rotationAngle = encodedImage.getRotationAngle();
    return rotationAngle != 90 && rotationAngle != 270
        ? meetsSizeRequirement(
            encodedImage.getWidth(), encodedImage.getHeight(), rotationOptions)

        : meetsSizeRequirement(
            encodedImage.getHeight(), encodedImage.getWidth(), rotationOptions);
  }
}
