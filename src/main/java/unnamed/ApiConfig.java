/*
 * Built once at class load, so later changes to isDev or the property are not seen.
 */
package unnamed;

/**
 * The app API's base address, without a trailing slash: the same server as ApiClient's, which the
 * setting freecamera.api.baseUrl (AppConfigHolder.apiBaseUrl) points elsewhere.
 */
public class ApiConfig {
    /**
     * Strips every trailing slash, so paths can be appended without doubling.
     */
    public static final String BASE_URL = AppConfigHolder.apiBaseUrl(AppConfigHolder.getConfig().isDev
            ? "https://api-dev.alpha.example" : "https://api-dev.beta.example").replaceAll("/+$", "");
}
