/*
 * Plays a live video stream whose URL arrives in the STREAM_URL extra, using a Vitamio VideoView
 * with a media controller attached. Nothing is laid out or played unless the Vitamio libraries
 * check passes.
 */
package com.elnenia.tg24info.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elnenia.tg24info.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class LiveStreamActivity extends AppCompatActivity {
	
	public final static String STREAM_URL = "com.elnenia.tg24info.stream_url";
	
	private VideoView mVideoView;
	private String mStreamUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the check returns false the activity shows no content view at all.
		if (LibsChecker.checkVitamioLibs(this))	{
			setContentView(R.layout.activity_live_stream);
			Intent caller = getIntent();
			mStreamUrl = caller.getStringExtra(STREAM_URL);
			// Without a URL the layout still shows, but no playback starts.
			if (mStreamUrl != null)	{
				mVideoView = (VideoView) findViewById(R.id.video_view);
				mVideoView.setVideoURI(Uri.parse(mStreamUrl));
				MediaController mediaController = new MediaController(this);
				mVideoView.setMediaController(mediaController);
				mVideoView.requestFocus();
				mVideoView.start();
			}
		}
	}

}
