/*
 * Builds and caches the HTTP data-source factory and the source factory used for video playback.
 * Each build takes the client from HttpClientProvider, installs a handler tied to the React
 * context on it, and creates the data-source factory, which the source factory then wraps. Static
 * fields cache both factories, and they are reused until a call passes non-empty headers, which
 * forces a rebuild that replaces the cache.
 */
package unnamed;

import com.facebook.react.bridge.ReactContext;

import java.util.Map;

public class VideoSourceFactory {

    private static String userAgent = null;
    private static HttpSource.Factory dataSourceFactory = null;
    private static Source.Factory sourceFactory = null;

    public static Source.Factory createSourceFactory(ReactContext context,
                                                     BandwidthMeter bandwidthMeter,
                                                     Map<String, String> headers) {

        HttpSource.Factory dataSourceFactory = createDataSourceFactory(context, bandwidthMeter, headers);
        Source.Factory result = new DefaultSourceFactory(context, bandwidthMeter, dataSourceFactory);
        return result;
    }

    public static HttpSource.Factory createDataSourceFactory(ReactContext context,
                                                             BandwidthMeter bandwidthMeter,
                                                             Map<String, String> headers) {

        HttpClient client = HttpClientProvider.getClient();
        // The cast requires the client's handler container to be a HandlerContainer. Each build
        // sets a new HandlerBridge around a ContextHandler for this context.
        HandlerContainer builder = (HandlerContainer) client.getHandlerContainer();

        ContextHandler interceptor = new ContextHandler(context);
        builder.setHandler(new HandlerBridge(interceptor));

        HttpSource.BaseFactory dataSourceFactory = new HttpSourceFactory(client, getUserAgent(context), bandwidthMeter);
        // Header entries are added to the factory's request properties; null headers add none.
        if(headers != null) dataSourceFactory.getRequestProperties().putAll(headers);
        return dataSourceFactory;
    }

    public static Source.Factory getSourceFactory(ReactContext context,
                                                  BandwidthMeter bandwidthMeter,
                                                  Map<String, String> headers) {
        // Rebuilds when nothing is cached or the headers are non-empty; null or empty headers
        // reuse the cached factory, even if it was built with other headers.
        if (sourceFactory == null || headers != null && !headers.isEmpty()) {
            sourceFactory = createSourceFactory(context, bandwidthMeter, headers);
        }

        return sourceFactory;
    }
    public static HttpSource.Factory getDataSourceFactory(ReactContext context,
                                                          BandwidthMeter bandwidthMeter,
                                                          Map<String, String> headers) {

        if (dataSourceFactory == null || headers != null && !headers.isEmpty()) {
            dataSourceFactory = createDataSourceFactory(context, bandwidthMeter, headers);
        }

        return dataSourceFactory;
    }

    public static String getUserAgent(ReactContext context) {
        // Built from the first context passed and reused for all later calls.
        if (userAgent == null) {
            userAgent = UserAgents.create(context, "ReactNativeVideo");
        }
        return userAgent;
    }
}
