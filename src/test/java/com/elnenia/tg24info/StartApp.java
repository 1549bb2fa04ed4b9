/*
 * Launches whatever activity the package manager gives as the app's launch intent, with AppTest's
 * feed server answering its requests. It prints the toolbar title, each tab's text, each laid-out
 * row's title and description, and every URL the server saw. Apart from the waits, which fail
 * after ten seconds, it asserts nothing.
 */
package com.elnenia.tg24info;

import static com.elnenia.tg24info.FeedServer.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does, in Robolectric, with the feeds served from this machine,
 * and prints what its first screen shows. Run on its own: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity's class; Class.forName loads it, and
        // asSubclass throws if that class is not an Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getName());
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());

        // Waits up to ten seconds for the tab layout to be in the view tree before reading its
        // tabs.
        waitFor(() -> activity.findViewById(R.id.tab_layout) != null);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("Tab " + i + ": " + ((TextView) tabs.getChildAt(i)).getText());
        }
        // The first view with this id in the tree; the wait below ends once it has laid out at
        // least one row.
        ListView list = (ListView) activity.findViewById(R.id.article_list);
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Row " + i + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.titolo)).getText()
                    + " | " + ((TextView) list.getChildAt(i).findViewById(R.id.descrizione)).getText().toString().trim());
        }
        // The full URLs requested through the local proxy, in the order they arrived.
        System.out.println("Requested from this machine: " + server.requested);
    }
}
