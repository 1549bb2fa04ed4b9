/*
 * Replacement for simple_rss2_android, which no registry serves: written for this app from its
 * callers. Receives the result of SimpleRss2Parser.parseAsync on the main thread.
 */
package at.theengine.android.simple_rss2_android;

import java.util.List;

public interface SimpleRss2ParserCallback {
    void onFeedParsed(List<RSSItem> items);

    void onError(Exception ex);
}
