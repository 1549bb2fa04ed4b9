/*
 * Replacement for simple_rss2_android, which no registry serves: written for this app from its
 * callers. Downloads an RSS 2.0 feed off the main thread with HttpURLConnection, parses it with
 * the platform's XmlPullParser and reports to the callback on the main thread.
 */
package at.theengine.android.simple_rss2_android;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SimpleRss2Parser {

    private static final String CONTENT_ENCODED = "http://purl.org/rss/1.0/modules/content/encoded";

    private final String mUrl;
    private final SimpleRss2ParserCallback mCallback;
    private volatile boolean mCancelled;

    public SimpleRss2Parser(String url, SimpleRss2ParserCallback callback) {
        mUrl = url;
        mCallback = callback;
    }

    /** Returns at once; the callback runs later on the main thread, unless cancel came first. */
    public void parseAsync() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RSSItem> items = null;
                Exception error = null;
                try {
                    items = parse();
                } catch (Exception ex) {
                    error = ex;
                }
                final List<RSSItem> result = items;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancelled) return;
                        if (failure == null) mCallback.onFeedParsed(result);
                        else mCallback.onError(failure);
                    }
                });
            }
        }).start();
    }

    public void cancel() {
        mCancelled = true;
    }

    private List<RSSItem> parse() throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + mUrl);
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(connection.getInputStream(), null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "rss");

            List<RSSItem> items = new ArrayList<>();
            RSSItem item = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                    item = null;
                } else if (event != XmlPullParser.START_TAG) {
                    continue;
                } else if ("item".equals(parser.getName())) {
                    item = new RSSItem();
                    items.add(item);
                } else if (item != null) {
                    // RSS's own elements have no namespace; content:encoded is read by its namespace.
                    switch (parser.getNamespace() + parser.getName()) {
                        case "title": item.title = parser.nextText(); break;
                        case "description": item.description = parser.nextText(); break;
                        case CONTENT_ENCODED: item.content = parser.nextText(); break;
                        case "link": item.link = Uri.parse(parser.nextText().trim()); break;
                    }
                }
            }
            return items;
        } finally {
            connection.disconnect();
        }
    }
}
