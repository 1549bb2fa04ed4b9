/*
 * Drives the main screen against the local feed server, with a fresh activity in each test. The
 * tab strip must have one tab per entry of the nomi array. The first tab must list the first
 * feed's two items with cleaned text and a fetched thumbnail. Tabs and pager must select each
 * other, and the city submenu must load that city's tag feed. Drawer rows 1 to 7 are each checked
 * for the screen or the intent they give. Replies needed by a test are set before the step that
 * requests them.
 */
package com.elnenia.tg24info;

import static com.elnenia.tg24info.FeedServer.item;
import static com.elnenia.tg24info.FeedServer.rss;
import static com.elnenia.tg24info.FeedServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenia.tg24info.activities.LiveStreamActivity;
import com.elnenia.tg24info.activities.MainActivity;
import com.elnenia.tg24info.fragments.ExtraFragment;

import at.theengine.android.simple_rss2_android.RSSItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private static ViewGroup tabs(MainActivity activity) {
        // Child 0 of the tab layout is the view group that holds one TextView per tab, in page
        // order.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
    }

    private static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle().toString();
    }

    @Test
    public void showsOneTabPerNameAndFillsTheFirstList() {
        MainActivity activity = startMain();
        String[] names = activity.getResources().getStringArray(R.array.nomi);
        // The toolbar shows the app name while the tabs are on screen.
        assertEquals(activity.getString(R.string.app_name), title(activity));
        assertEquals(names.length, tabs(activity).getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs(activity).getChildAt(i)).getText().toString());
        }

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The same fragment lookup as in ArticleListFragmentTest; list() waits until the feed's
        // rows are in.
        ListView list = list(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0));
        assertEquals(2, list.getAdapter().getCount());
        // A row built straight from the adapter, not laid out, just to read its texts.
        View row = list.getAdapter().getView(0, null, list);
        // The feed title "Primo &amp; <b>titolo</b>" comes out with the entity decoded and the tag
        // dropped.
        assertEquals("Primo & titolo", ((TextView) row.findViewById(R.id.titolo)).getText().toString());
        // The img tag is dropped from the description and its text kept; trim allows for
        // whitespace around that text.
        assertEquals("Testo uno", ((TextView) row.findViewById(R.id.descrizione)).getText().toString().trim());
        // Only rows the list has laid out get their thumbnail, and only after the image request
        // has come back.
        waitFor(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.thumb)).getDrawable() != null);
        // The image URL reached the local server, so the thumbnail came over HTTP.
        assertTrue(server.requested.contains(IMAGE));
    }

    @Test
    public void tabsAndPagerStayInStep() {
        MainActivity activity = startMain();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The click sets the pager's page, and the page-change listener then marks tab 2 as
        // selected.
        tabs(activity).getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs(activity).getChildAt(2).isSelected());

        // A page change made on the pager side must move the selection as well: tab 1 on, tab 2
        // off.
        pager.setCurrentItem(1);
        assertTrue(tabs(activity).getChildAt(1).isSelected());
        assertFalse(tabs(activity).getChildAt(2).isSelected());
    }

    @Test
    public void cityFilterShowsThatCitysFeed() {
        // Set before the activity starts; any URL without a reply would get 404.
        server.reply("http://www.tg24.info/tag/milano/feed/", 200, rss(item("Milano oggi", "M", "http://m/", "M")));
        MainActivity activity = startMain();
        String[] cities = activity.getResources().getStringArray(R.array.loc_names);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
        // The options menu is filled on a later looper pass, so the test waits for the filter
        // item.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_filter_city) != null);
        SubMenu sub = toolbar.getMenu().findItem(R.id.action_filter_city).getSubMenu();
        // One submenu item per entry of loc_names, in the same order.
        assertEquals(cities.length, sub.size());
        for (int i = 0; i < cities.length; i++) {
            assertEquals(cities[i], sub.getItem(i).getTitle().toString());
        }

        // Item 1 must set the title to "Milano" and show a list loaded from the milano tag feed
        // replied above.
        activity.onOptionsItemSelected(sub.getItem(1));
        assertEquals("Milano", title(activity));
        ListView list = list(shown(activity));
        // The raw RSSItem title is compared; it has no markup to clean.
        assertEquals("Milano oggi", ((RSSItem) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void drawerRowsZeroToTwoSelectThatTab() {
        MainActivity activity = startMain();
        // Row 7 first swaps the tabs for the Extra screen, so row 2 must bring the pager back,
        // pick page 2 and restore the app name as title.
        tapDrawerRow(activity, 7);
        tapDrawerRow(activity, 2);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(activity.getString(R.string.app_name), title(activity));
        tapDrawerRow(activity, 1);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void drawerRowThreeWritesToTheNewsroom() {
        MainActivity activity = startMain();
        // Row 3 starts a mailto intent to the email_segnalazione address.
        tapDrawerRow(activity, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:" + activity.getString(R.string.email_segnalazione), intent.getDataString());
    }

    @Test
    public void drawerRowFourShowsOnDemand() {
        MainActivity activity = startMain();
        // The reply is set after startup but before the tap that opens the list using this feed.
        server.reply(activity.getString(R.string.ondemand_feed), 200, rss(item("Puntata", "P", "http://p/", "P")));
        tapDrawerRow(activity, 4);
        assertEquals("On Demand", title(activity));
        assertEquals("Puntata", ((RSSItem) list(shown(activity)).getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void drawerRowFiveStartsTheLiveStream() {
        MainActivity activity = startMain();
        tapDrawerRow(activity, 5);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveStreamActivity.class.getName(), intent.getComponent().getClassName());
        // The stream URL passed on is the live_stream_url string resource.
        assertEquals(activity.getString(R.string.live_stream_url), intent.getStringExtra(LiveStreamActivity.STREAM_URL));
    }

    @Test
    public void drawerRowSixSharesTheApp() {
        MainActivity activity = startMain();
        tapDrawerRow(activity, 6);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(activity.getString(R.string.testo_condivisione), intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerRowSevenShowsTheDeveloperLink() {
        MainActivity activity = startMain();
        tapDrawerRow(activity, 7);
        assertEquals("Extra", title(activity));
        Fragment extra = shown(activity);
        assertTrue(extra instanceof ExtraFragment);
        TextView developer = (TextView) extra.getView().findViewById(R.id.developerField);
        assertEquals(activity.getString(R.string.Developer_name), developer.getText().toString());
        // The developer field's text carries a URLSpan whose target is Developer_link.
        URLSpan[] links = ((Spanned) developer.getText()).getSpans(0, developer.length(), URLSpan.class);
        assertEquals(activity.getString(R.string.Developer_link), links[0].getURL());
        // A TextView needs a movement method for its link spans to respond to taps.
        assertNotNull(developer.getMovementMethod());
    }
}
