/*
 * Re-encodes an image with Android's Bitmap API. It decodes the stream at a sample size from
 * DownsampleUtil, or at 1 when downsampling is off, then applies the EXIF rotation matrix if one
 * exists. It then compresses the result into the output stream in the requested format.
 * shouldTranscode and computeSampleSize share the same sample-size rule. Running out of memory and
 * an undecodable stream both return code 2 rather than throwing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.OutputStream;

/** Simple java transcoder. */
public class SimpleImageTranscoder implements ImageTranscoder {

  private static final String TAG = "SimpleImageTranscoder";
  private static final int DEFAULT_JPEG_QUALITY = 85;

  public final boolean downsampling;
  public final int targetSize;

  public SimpleImageTranscoder(boolean downsampling, int targetSize) {
    this.downsampling = downsampling;
    this.targetSize = targetSize;
  }

  /**
   * A null format and any format other than JPEG, PNG or a WebP variant map to JPEG.
   */
  public static Bitmap.CompressFormat toCompressFormat(ImageFormat format) {
    if (format == null) {
      return Bitmap.CompressFormat.JPEG;
    }
    if (format == ImageFormats.JPEG) {
      return Bitmap.CompressFormat.JPEG;
    } else if (format == ImageFormats.PNG) {
      return Bitmap.CompressFormat.PNG;
    } else if (ImageFormats.isWebpFormat(format)) {
      return Bitmap.CompressFormat.WEBP;
    } else {
      return Bitmap.CompressFormat.JPEG;
    }
  }

  @Override
  public String getName() {
    return TAG;
  }

  /**
   * {@inheritDoc}
   *
   * <p>Only WEBP_SIMPLE and JPEG are transcodable.
   */
  @Override
  public boolean canTranscode(ImageFormat imageFormat) {
    return imageFormat == ImageFormats.WEBP_SIMPLE || imageFormat == ImageFormats.JPEG;
  }

  /**
   * {@inheritDoc}
   *
   * <p>Transcoding is only worth it when downsampling is enabled and the sample size is above 1.
   */
  @Override
  public boolean shouldTranscode(
      final EncodedImage encodedImage,
      RotationOptions rotationOptions,
      final ResizeOptions resizeOptions) {
    // A null value means the default rotation options, the same substitution that transcode makes.
    if (rotationOptions == null) {
      rotationOptions = RotationOptions.defaultOptions();
    }
    return downsampling
          && DownsampleUtil.getSampleSize(
                  rotationOptions, resizeOptions, encodedImage, targetSize) > 1;
  }

  @Override
  public TranscodeResult transcode(
      EncodedImage encodedImage,
      OutputStream outputStream,
      RotationOptions rotationOptions,
      ResizeOptions resizeOptions,
      ImageFormat transcodeFormat,
      Integer quality) {

    // Default quality 85 applies to whichever output format is chosen, not only JPEG.
    int quality1 =
      (quality == null ? DEFAULT_JPEG_QUALITY : quality);
    RotationOptions rotationOptions1 =
      rotationOptions == null ? RotationOptions.defaultOptions() : rotationOptions;
    Bitmap oldBitmap = null;
    Bitmap newBitmap = null;
    // An inSampleSize of N decodes at roughly 1/N of the width and height; for example, 2 turns
    // 4000x3000 into 2000x1500.
    int sampleSize = computeSampleSize(encodedImage, rotationOptions1, resizeOptions);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = sampleSize;
    try {
      oldBitmap = BitmapFactory.decodeStream(encodedImage.getInputStream(), null, options);
    } catch (OutOfMemoryError oome) {
      FLog.e(TAG, "Out-Of-Memory during transcode", oome);
      // 2: transcoding failed
      return new TranscodeResult(2);
    }
    if (oldBitmap == null) {
      FLog.w(TAG, "Couldn't decode the EncodedImage InputStream ! ");
      return new TranscodeResult(2);
    }
    Matrix rotationMatrix = ExifOrientation.getRotationMatrix(encodedImage, rotationOptions1);
    try {
      // Rotate the bitmap if we need to
      if (rotationMatrix != null) {
        Bitmap rotatedBitmap = Bitmap.createBitmap(
            oldBitmap,
            0,
            0,
            oldBitmap.getWidth(),
            oldBitmap.getHeight(),
            rotationMatrix,
            false
        );

        // createBitmap can return the source bitmap itself. newBitmap then stays null, so finally
        // recycles that bitmap only once.
        if (rotatedBitmap != oldBitmap) {
          newBitmap = rotatedBitmap;
        }
      }

      Bitmap bitmapToWrite = newBitmap == null ? oldBitmap : newBitmap;
      bitmapToWrite.compress(toCompressFormat(transcodeFormat), quality1, outputStream);
      // 0: downsampled, 1: re-encoded without downsampling
      return new TranscodeResult(sampleSize > 1 ? 0 : 1);
    } catch (OutOfMemoryError oome) {
      // Thrown if Bitmap#createBitmap or Bitmap#compress runs out of memory.
      FLog.e(TAG, "Out-Of-Memory during transcode", oome);
      return new TranscodeResult(2);
    } finally {
      if (newBitmap != null) {
        newBitmap.recycle();
      }
      // oldBitmap cannot be null here because the null case returned earlier, and it is recycled
      // on the success and error paths alike.
      oldBitmap.recycle();
    }
  }

  public final int computeSampleSize(
      EncodedImage encodedImage,
      final RotationOptions rotationOptions,
      final ResizeOptions resizeOptions) {
    // Shares its rule with shouldTranscode, so a sample size of 1 here also means that
    // shouldTranscode returned false.
    return !downsampling
        ? 1
        : DownsampleUtil.getSampleSize(rotationOptions, resizeOptions, encodedImage, targetSize);
  }
}
