package com.elnenia.tg24info;

import static com.elnenia.tg24info.FeedServer.item;
import static com.elnenia.tg24info.FeedServer.rss;
import static com.elnenia.tg24info.FeedServer.waitFor;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.elnenia.tg24info.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainActivity with the tab feeds served from 127.0.0.1: the first tab's feed has two
 * items, each with an image.
 */
public abstract class AppTest {

    static final String FIRST_FEED = "http://www.tg24.info/feed/";
    static final String IMAGE = "http://www.tg24.info/img/1.png";
    static final String FIRST_ITEM = item("Primo &amp; <b>titolo</b>",
            "<p><img src=\"" + IMAGE + "\" width=\"80\"/>Testo <i>uno</i></p>",
            "http://www.tg24.info/primo/", "<p>Contenuto <b>intero</b></p>");
    static final String SECOND_ITEM = item("Secondo", "Testo due", "http://www.tg24.info/secondo/", "Due");

    FeedServer server;

    @Before
    public void startServer() throws Exception {
        // Each test is a new app process for Robolectric, with a new main looper.
        ReflectionHelpers.setStaticField(VolleySingleton.class, "mInstance", null);
        server = new FeedServer();
        for (String feed : new String[] {"category/cronaca/feed/", "category/sport/feed/"}) {
            server.reply("http://www.tg24.info/" + feed, 200, rss());
        }
        server.reply(FIRST_FEED, 200, rss(FIRST_ITEM, SECOND_ITEM));
        server.reply(IMAGE, 200, FeedServer.png(8));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
        return activity;
    }

    /** The fragment in the content frame, once the pending transactions have run. */
    static Fragment shown(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void tapDrawerRow(MainActivity activity, int position) {
        // The <fragment> tag gives the drawer's ListView its own id.
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_menu_fragment);
        drawer.performItemClick(null, position, position);
        shown(activity);
    }

    /** The list of a fragment, once its adapter is set. */
    static ListView list(Fragment fragment) {
        ListView list = (ListView) fragment.getView().findViewById(R.id.article_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }
}
