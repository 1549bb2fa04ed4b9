/*
 * Checks the first tab's article list against the local feed server. A pull-to-refresh must refill
 * the existing adapter with the new feed. It must keep the old rows when the feed answers with an
 * error status or with a page that is not a feed. Tapping a row must start the article screen with
 * the item's cleaned title, its link, its first image URL and its plain-text content.
 */
package com.elnenia.tg24info;

import static com.elnenia.tg24info.AppTest.FIRST_FEED;
import static com.elnenia.tg24info.FeedServer.item;
import static com.elnenia.tg24info.FeedServer.rss;
import static com.elnenia.tg24info.FeedServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnenia.tg24info.activities.ArticleViewActivity;
import com.elnenia.tg24info.activities.MainActivity;
import com.elnenia.tg24info.fragments.ArticleListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleListFragmentTest extends AppTest {

    private ArticleListFragment mFragment;
    private ListView mList;

    /**
     * The fragment is the one the pager's adapter gives for position 0; list() waits until its
     * adapter is set, that is, until the first feed has loaded.
     */
    private MainActivity startFirstTab() {
        MainActivity activity = startMain();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        mFragment = (ArticleListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        mList = list(mFragment);
        return activity;
    }

    /** Pulls to refresh and waits for the answer: new rows, or the error toast. */
    private void refresh(int status, String body) {
        // Replaces the feed's reply before refreshing, so this refresh's request gets the new
        // body.
        server.reply(FIRST_FEED, status, body);
        // Cleared so that a toast from an earlier step cannot end the wait early.
        ShadowToast.reset();
        int count = mList.getAdapter().getCount();
        mFragment.onRefresh();
        // Either outcome ends the wait; if neither comes within ten seconds, waitFor fails the
        // test.
        waitFor(() -> mList.getAdapter().getCount() != count || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void refreshRefillsTheSameAdapterAndKeepsRowsOnErrors() {
        MainActivity activity = startFirstTab();
        ListAdapter adapter = mList.getAdapter();
        // The feed grows from two items to three, and the new item comes first.
        refresh(200, rss(item("Nuovo", "N", "http://n/", "N"), FIRST_ITEM, SECOND_ITEM));
        assertSame(adapter, mList.getAdapter());
        assertEquals(3, adapter.getCount());
        // cleanHtml is applied to the raw title, which came through CDATA unchanged.
        assertEquals("Nuovo", RSSListAdapter.cleanHtml(((RSSListAdapter) adapter).getItem(0).getTitle()));

        // A 500 with an empty body: the row count stays at 3, so the wait ends on the toast.
        refresh(500, "");
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(3, adapter.getCount());

        // A 200 that carries HTML instead of RSS must give the same network error and keep the
        // rows.
        refresh(200, "<html><body>Non trovato</body></html>");
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void tappingARowOpensTheArticle() {
        MainActivity activity = startFirstTab();
        // Row 0 is FIRST_ITEM, whose description holds the img tag for IMAGE and whose
        // content:encoded holds the full text.
        mList.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Primo & titolo", intent.getStringExtra(ArticleViewActivity.TITLE));
        assertEquals("http://www.tg24.info/primo/", intent.getStringExtra(ArticleViewActivity.LINK));
        assertEquals(IMAGE, intent.getStringExtra(ArticleViewActivity.IMAGE_URL));
        assertEquals("Contenuto intero", intent.getStringExtra(ArticleViewActivity.CONTENT).trim());
        // The content of an item that has no content:encoded may come as null.
        assertEquals("", RSSListAdapter.cleanHtml(null));
    }
}
