/*
 * Builds web page addresses from a named path plus a base host. The base is the
 * freecamera.web.baseUrl system property when set and non-empty, otherwise the default. getUrl
 * serves the named pages, and localUrl moves any full address onto the configured host. The
 * property is read on every call, so changing it takes effect at once.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses of the app's web pages by name ("user" agreement, "privacy" policy). Their host is
 * the maker's site unless the Java system property freecamera.web.baseUrl points elsewhere.
 */
public class UrlConfig {
    public static final String WEB_BASE_URL_PROPERTY = "freecamera.web.baseUrl";
    public static final String DEFAULT_WEB_BASE_URL = "https://camera-maker.example";

    /**
     * Lazily created under the class lock in getInstance.
     */
    public static UrlConfig instance;

    /**
     * Page name to path; each path begins with "/" because getUrl joins it to a base with any
     * trailing slash removed.
     */
    public final Map<String, String> paths = new HashMap<>();

    public UrlConfig() {
        paths.put("user", "/agreement/user.html");
        paths.put("privacy", "/agreement/privacy.html");
    }

    public static synchronized UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    /**
     * The page's full address, or "" for an unknown name.
     */
    public String getUrl(String name) {
        String path = paths.get(name);
        // Unknown names give an empty string rather than null.
        if (path == null) {
            return "";
        }
        String base = System.getProperty(WEB_BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            base = DEFAULT_WEB_BASE_URL;
        }
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
    }

    /**
     * A web address the code names, with its scheme and host replaced by freecamera.web.baseUrl
     * when that is set (path, query and fragment kept); unchanged otherwise.
     */
    public String localUrl(String url) {
        String base = System.getProperty(WEB_BASE_URL_PROPERTY);
        // A null URL, or one without "://", is returned unchanged.
        int hostStart = url == null ? -1 : url.indexOf("://");
        if (base == null || base.isEmpty() || hostStart < 0) {
            return url;
        }
        // The search starts after "://", so the first "/" after the host begins the path.
        int pathStart = url.indexOf('/', hostStart + 3);
        return base.replaceAll("/+$", "") + (pathStart < 0 ? "/" : url.substring(pathStart));
    }
}
