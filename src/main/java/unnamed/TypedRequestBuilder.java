/*
 * Typed request builder whose overrides each call the matching ImageRequest method and cast the
 * result to TypedRequestBuilder. Chains such as load, then centerCrop, then placeholder therefore
 * keep this type. Each cast is unchecked and succeeds only if the superclass method returns an
 * object of this class.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

/**
 * A subclass of {@link ImageRequest} whose chained options return this type.
 *
 * @param <TranscodeType> The type of resource that will be delivered when the request completes.
 */
public class TypedRequestBuilder<TranscodeType> extends ImageRequest<TranscodeType> {

  public TypedRequestBuilder(
      @NonNull com.bumptech.glide.Glide glide,
      @NonNull ImageRequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass,
      @NonNull Context context) {
    // All four arguments are passed straight up; this class adds no state of its own.
    super(glide, requestManager, transcodeClass, context);
  }

  @NonNull
  @CheckResult
  @Override
  public TypedRequestBuilder<TranscodeType> listener(@Nullable LoadListener<TranscodeType> requestListener) {
    // @CheckResult, here and below, makes lint warn when the returned builder is ignored; a null
    // listener is passed through as given.
    return (TypedRequestBuilder<TranscodeType>) super.listener(requestListener);
  }

  @NonNull
  @CheckResult
  @Override
  public TypedRequestBuilder<TranscodeType> apply(@NonNull RequestOptionsBase<?> requestOptions) {
    // Accepts options of any RequestOptionsBase subtype; the narrowing cast is the only work
    // added.
    return (TypedRequestBuilder<TranscodeType>) super.apply(requestOptions);
  }

  @CheckResult
  @Override
  public TypedRequestBuilder<TranscodeType> clone() {
    // Unlike the other overrides this one has no @NonNull, and the cast still needs super.clone()
    // to yield a TypedRequestBuilder.
    return (TypedRequestBuilder<TranscodeType>) super.clone();
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> decode(
          @NonNull Class<?> decodeClass) {
    // The decode class is unbounded, yet the returned builder keeps TranscodeType as its type
    // argument.
    return (TypedRequestBuilder<TranscodeType>) super.decode(decodeClass);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull CacheStrategy strategy) {
    return (TypedRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> priority(@NonNull LoadPriority priority) {
    return (TypedRequestBuilder<TranscodeType>) super.priority(priority);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> error(
          @DrawableRes int resourceId) {
    // The int overloads of error, fallback and placeholder take a drawable resource id, while the
    // Drawable overloads accept null.
    return (TypedRequestBuilder<TranscodeType>) super.error(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> error(
          @Nullable Drawable drawable) {
    return (TypedRequestBuilder<TranscodeType>) super.error(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> fallback(
          @DrawableRes int resourceId) {
    return (TypedRequestBuilder<TranscodeType>) super.fallback(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> fallback(@Nullable
                                              Drawable drawable) {
    return (TypedRequestBuilder<TranscodeType>) super.fallback(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> load(
      @Nullable @DrawableRes @RawRes Integer resourceId) {
    // Java picks the most specific load overload at compile time: an Integer argument lands here,
    // a String in load(String), and anything else in load(Object).
    return (TypedRequestBuilder<TranscodeType>) super.load(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> load(
      @Nullable Object model) {
    return (TypedRequestBuilder<TranscodeType>) super.load(model);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> load(
      @Nullable String string) {
    return (TypedRequestBuilder<TranscodeType>) super.load(string);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> centerCrop() {
    // centerCrop, centerInside and circleCrop take no arguments and only narrow the superclass
    // result.
    return (TypedRequestBuilder<TranscodeType>) super.centerCrop();
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> centerInside() {
    return (TypedRequestBuilder<TranscodeType>) super.centerInside();
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> circleCrop() {
    return (TypedRequestBuilder<TranscodeType>) super.circleCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> override(int width, int height) {
    // Width and height are forwarded unchanged; no range check happens here.
    return (TypedRequestBuilder<TranscodeType>) super.override(width, height);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
    return (TypedRequestBuilder<TranscodeType>) super.placeholder(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return (TypedRequestBuilder<TranscodeType>) super.placeholder(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> transition(
      @NonNull TransitionSpec transitionOptions) {
    // Takes a TransitionSpec and forwards it unchanged.
    return (TypedRequestBuilder<TranscodeType>) super.transition(transitionOptions);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> TypedRequestBuilder<TranscodeType> set(
          @NonNull RequestOption<Y> option, @NonNull Y value) {
    // The value's type Y is tied to the option's type, so the compiler rejects a mismatched pair.
    return (TypedRequestBuilder<TranscodeType>) super.set(option, value);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> signature(
      @NonNull CacheKey signature) {
    return (TypedRequestBuilder<TranscodeType>) super.signature(signature);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> sizeMultiplier(
          @FloatRange(from = 0, to = 1) float sizeMultiplier) {
    // @FloatRange documents that the multiplier must lie between 0 and 1; nothing here enforces it
    // at runtime.
    return (TypedRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }


  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
    return (TypedRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> transform(
          @NonNull ImageTransformation<Bitmap> transformation) {
    // This overload accepts only Bitmap transformations.
    return (TypedRequestBuilder<TranscodeType>) super.transform(transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public TypedRequestBuilder<TranscodeType> requireTransformation(
          boolean isTransformationRequired) {
    // The flag is forwarded unchanged; this override only narrows the return type.
    return (TypedRequestBuilder<TranscodeType>) super.requireTransformation(isTransformationRequired);
  }

}
