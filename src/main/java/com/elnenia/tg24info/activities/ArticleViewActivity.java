/*
 * Shows one article whose title, content, image URL and link arrive as intent extras under the
 * four key constants, and offers share and open-in-browser actions from the menu. onCreate fills
 * the views once; the link and title are kept in fields because the menu handler reads them later.
 */
package com.elnenia.tg24info.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.elnenia.tg24info.R;
import com.elnenia.tg24info.VolleySingleton;

public class ArticleViewActivity extends AppCompatActivity {
	
	/**
	 * Callers must put their extras under these exact keys; a key that was not put reads back as
	 * null from getStringExtra.
	 */
	public final static String IMAGE_URL = "com.elnenia.tg24info.url_image";
	public final static String CONTENT = "com.elnenia.tg24info.content";
	public final static String LINK = "com.elnenia.tg24info.link";
	public final static String TITLE = "com.elnenia.tg24info.title";
	
	private String mLink;
	private String mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_view);

		Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
		if (toolBar != null) {
			setSupportActionBar(toolBar);
		}

		Intent caller = getIntent();
		// Stored rather than only displayed, since onOptionsItemSelected builds the share text and
		// browser intent from them.
		mLink = caller.getStringExtra(LINK);
		mTitle = caller.getStringExtra(TITLE);
	    
	    TextView titolo = (TextView) findViewById(R.id.title);
	    titolo.setText(mTitle);
	    TextView descrizione = (TextView) findViewById(R.id.content);
	    descrizione.setText(caller.getStringExtra(CONTENT));
	    NetworkImageView img = (NetworkImageView) findViewById(R.id.article_image);
	    // The image goes through the shared Volley image loader, the same one the list adapter
	    // uses for thumbnails.
	    img.setImageUrl(caller.getStringExtra(IMAGE_URL), VolleySingleton.getInstance(this).getImageLoader());
	    
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_article_view, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here: share the article or open it in the browser.
		int id = item.getItemId();
		if (id == R.id.action_share) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The shared text joins title and link with a dash, e.g. title "Headline" and link L
			// give "Headline - L".
			shareIntent.putExtra(Intent.EXTRA_TEXT,mTitle + " - " + mLink);
			startActivity(shareIntent);
		}
		else if (id == R.id.action_open_browser) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(mLink));
			startActivity(i);
		}
		return super.onOptionsItemSelected(item);
	}

}
