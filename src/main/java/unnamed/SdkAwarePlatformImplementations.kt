/*
 * Chooses between Throwable.addSuppressed and the superclass fallback, based on an Android SDK
 * level that is read reflectively.
 */
package unnamed

/** Uses [Throwable.addSuppressed] when the Android SDK level is unknown or at least 19. */
open class SdkAwarePlatformImplementations : PlatformImplementations() {

  override fun addSuppressed(cause: Throwable, exception: Throwable) {
    if (isApiAtLeast(19)) {
      cause.addSuppressed(exception)
    } else {
      super.addSuppressed(cause, exception)
    }
  }

  fun isApiAtLeast(apiLevel: Int) : Boolean {
    val sdkInt = SdkVersion.sdkInt
    // A null level counts as new enough.
    return sdkInt == null || sdkInt >= apiLevel
  }

  object SdkVersion {
    /**
     * Read once when the object is initialized; any failure, a non-Int value, or a value of zero
     * or below gives null.
     */
    val sdkInt: Int? = try {
      Class.forName("android.os.Build\$VERSION")
        .getField("SDK_INT")
        .get(null).let { it as? Int }
    } catch (e: Throwable) {
      null
    }?.takeIf { it > 0 }
  }
}
