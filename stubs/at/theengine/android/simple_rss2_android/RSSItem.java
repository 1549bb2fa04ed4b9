/*
 * Replacement for simple_rss2_android, which no registry serves: written for this app from its
 * callers. One <item> of an RSS 2.0 channel; an element the item lacks reads as empty.
 */
package at.theengine.android.simple_rss2_android;

import android.net.Uri;

public class RSSItem {
    String title = "";
    String description = "";
    String content = "";
    Uri link = Uri.EMPTY;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The item's content:encoded. */
    public String getContent() {
        return content;
    }

    public Uri getLink() {
        return link;
    }
}
