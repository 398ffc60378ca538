package unnamed

/** Returns a [Request] in answer to a [Response], or null. */
fun interface ResponseInterceptor {
  fun intercept(chain: Route?, response: Response): Request?

  companion object {
    /** Always returns null. */
    @JvmField
    val NONE: ResponseInterceptor = ResponseInterceptor { _, _ -> null }

    // Backed by DefaultResponseInterceptor; NONE never issues a follow-up.
    @JvmField
    val DEFAULT: ResponseInterceptor = DefaultResponseInterceptor()
  }
}
