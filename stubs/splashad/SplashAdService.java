package splashad;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the splash-ad service (no ad network can be had here). It hands out the splash
 * list served at the URL in system property "freecamera.splash.url" (the start points it at the
 * backend stand-in): a JSON array, or an object whose "data" array holds {imageUrl, link}
 * entries. With no URL set there are no ads. Results arrive on the main thread.
 */
public class SplashAdService {
    public static final String URL_PROPERTY = "freecamera.splash.url";

    public interface Listener {
        void onAds(List<Ad> ads);

        void onError(Exception e);
    }

    public static class Ad {
        public String imageUrl;
        public String link;
    }

    public static void load(Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String url = System.getProperty(URL_PROPERTY, "");
        if (url.isEmpty()) {
            main.post(() -> listener.onAds(new ArrayList<>()));
            return;
        }
        new Thread(() -> {
            try {
                List<Ad> ads = parse(fetch(url));
                main.post(() -> listener.onAds(ads));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        }, "splash-ads").start();
    }

    static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        try (InputStream in = connection.getInputStream()) {
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    static List<Ad> parse(String json) throws Exception {
        String text = json.trim();
        JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("data");
        List<Ad> ads = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Ad ad = new Ad();
            ad.imageUrl = item.optString("imageUrl");
            ad.link = item.optString("link");
            ads.add(ad);
        }
        return ads;
    }
}
