package unnamed

/**
 * Thread-safety modes for lazy initialization.
 */
public enum class LazyThreadSafetyMode {

    /**
     * Shadows kotlin.LazyThreadSafetyMode in this package; WifiProxyManager qualifies the standard
     * one.
     */
    SYNCHRONIZED,

    PUBLICATION,

    NONE,
}
