/*
 * Checks that the live stream screen passes the URL from its intent to its VideoView and starts
 * playback. Without that extra, no video URI is set and no playback call is recorded.
 */
package com.elnenia.tg24info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.elnenia.tg24info.activities.LiveStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamActivityTest {

    /**
     * Runs the activity through its whole startup and returns the Robolectric shadow of its
     * VideoView, which records the URI that was set and the last playback state.
     */
    private static ShadowVideoView start(Intent intent) {
        LiveStreamActivity activity = Robolectric.buildActivity(LiveStreamActivity.class, intent).setup().get();
        return shadowOf((VideoView) activity.findViewById(R.id.video_view));
    }

    @Test
    public void playsTheStreamItIsGiven() {
        String url = "http://www.tg24.info/live/stream.m3u8";
        ShadowVideoView video = start(new Intent().putExtra(LiveStreamActivity.STREAM_URL, url));
        assertEquals(url, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void playsNothingWithoutAStream() {
        ShadowVideoView video = start(new Intent());
        assertNull(video.getVideoURIString());
        // -1 is the shadow's state before any playback call has been recorded.
        assertEquals(-1, video.getCurrentVideoState());
    }
}
