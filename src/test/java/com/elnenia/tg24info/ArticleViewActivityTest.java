/*
 * Opens the article screen with an intent built by hand, holding a title, link, image URL and
 * content. It checks that the screen shows the title and content and loads the image through the
 * feed server. It also checks that the share and open-in-browser menu items start the matching
 * intents.
 */
package com.elnenia.tg24info;

import static com.elnenia.tg24info.FeedServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenia.tg24info.activities.ArticleViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleViewActivityTest extends AppTest {

    private ArticleViewActivity mActivity;

    @Before
    public void openArticle() {
        // IMAGE is answered by the feed server that AppTest sets up, so the image view can be
        // filled.
        Intent intent = new Intent()
                .putExtra(ArticleViewActivity.TITLE, "Primo titolo")
                .putExtra(ArticleViewActivity.LINK, "http://www.tg24.info/primo/")
                .putExtra(ArticleViewActivity.IMAGE_URL, IMAGE)
                .putExtra(ArticleViewActivity.CONTENT, "Contenuto intero");
        mActivity = Robolectric.buildActivity(ArticleViewActivity.class, intent).setup().get();
    }

    private Intent choose(int id) {
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.tool_bar);
        // The toolbar's menu may be filled on a later looper pass, so this waits for the item
        // instead of looking it up once.
        waitFor(() -> toolbar.getMenu().findItem(id) != null);
        mActivity.onOptionsItemSelected(toolbar.getMenu().findItem(id));
        // Robolectric removes the intent it returns from its queue, so each call to choose sees
        // only the intent its own item started.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void showsTitleContentAndImage() {
        assertEquals("Primo titolo", ((TextView) mActivity.findViewById(R.id.title)).getText().toString());
        assertEquals("Contenuto intero", ((TextView) mActivity.findViewById(R.id.content)).getText().toString());
        // The drawable is set only once the image has been fetched and decoded, so the test waits
        // instead of asserting at once.
        waitFor(() -> ((ImageView) mActivity.findViewById(R.id.article_image)).getDrawable() != null);
    }

    @Test
    public void sharesAndOpensTheLink() {
        Intent share = choose(R.id.action_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the title and the link joined with " - ".
        assertEquals("Primo titolo - http://www.tg24.info/primo/", share.getStringExtra(Intent.EXTRA_TEXT));

        Intent open = choose(R.id.action_open_browser);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.tg24.info/primo/", open.getDataString());
    }
}
