/*
 * Collects share settings in a Builder and, on share, builds one send intent from them, picking
 * the single or multiple form by URI count and granting read access to the receiver.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Shares files with other apps through Android's send intent (ACTION_SEND, or ACTION_SEND_MULTIPLE
 * for several files), optionally through the system chooser.
 */
public class ShareHelper {
    /**
     * The Builder is kept, not copied, so setters called after build, or changes to the list
     * passed to setUris, still show up when share runs.
     */
    private final Builder builder;

    private ShareHelper(Builder builder) {
        this.builder = builder;
    }

    public void share() {
        ArrayList<Uri> uris = builder.uris;
        // No activity or no URIs makes share a silent no-op.
        if (builder.activity == null || uris.isEmpty()) return;
        // One URI goes out as ACTION_SEND with a single EXTRA_STREAM; three URIs go as
        // ACTION_SEND_MULTIPLE with the whole list.
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType(builder.contentType);
        if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        // Lets the receiving app read content URIs that it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        builder.activity.startActivity(builder.chooserEnabled ? Intent.createChooser(intent, builder.title) : intent);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Defaults: any MIME type, no URIs, no title, chooser off.
         */
        private String contentType = "*/*";
        private ArrayList<Uri> uris = new ArrayList<>();
        private String title;
        private boolean chooserEnabled;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setUris(ArrayList<Uri> uris) {
            this.uris = uris;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setChooserEnabled(boolean chooserEnabled) {
            this.chooserEnabled = chooserEnabled;
            return this;
        }

        public ShareHelper build() {
            return new ShareHelper(this);
        }
    }
}
