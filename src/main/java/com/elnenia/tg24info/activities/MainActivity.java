/*
 * Hosts the app's navigation: drawer positions pick the swipe tabs, a feed list, the extra or
 * report screen, or launch email, live stream and share intents, while an action bar submenu picks
 * a city feed by position. Every screen swap goes through setFragment, which remembers
 * mCurrentFragment and replaces content_frame only when a different instance is passed. onCreate
 * builds the toolbar, drawer toggle and action bar, creates the swipe tabs and report fragments
 * once, and shows the swipe tabs first.
 */
package com.elnenia.tg24info.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elnenia.tg24info.R;
import com.elnenia.tg24info.VolleySingleton;
import com.elnenia.tg24info.fragments.ArticleListFragment;
import com.elnenia.tg24info.fragments.DrawerMenuFragment;
import com.elnenia.tg24info.fragments.ExtraFragment;
import com.elnenia.tg24info.fragments.ReportFragment;
import com.elnenia.tg24info.fragments.SwipeTabsFragment;

public class MainActivity extends AppCompatActivity implements DrawerMenuFragment.DrawerMenuCallback {

	private static final String CURRENT_FRAGMENT = "com.elnenia.tg24info.current_fragment";

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private FragmentManager mFragmentManager;
	private SwipeTabsFragment mSwipeTabsFragment;
	private ReportFragment mReportFragment;
	private Toolbar mToolBar;
	private ActionBar mActionBar;
    private Fragment mCurrentFragment;
	private FrameLayout mContentFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main_drawer_view);

		// Called early with the application context, before any adapter or activity calls
		// getInstance with a view or activity context; the returned instance is not kept.
		VolleySingleton.getInstance(getApplicationContext());

		mContentFrame = (FrameLayout) findViewById(R.id.content_frame);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mToolBar = (Toolbar)findViewById(R.id.tool_bar);
		if (mToolBar != null) {
			mToolBar.setContentInsetsRelative(10, 10);
			setSupportActionBar(mToolBar);
			// The drawer toggle exists only when the toolbar was found; otherwise mDrawerToggle
			// stays null.
			mDrawerToggle = new ActionBarDrawerToggle(
					this,
					mDrawerLayout, mToolBar,
					R.string.drawer_open,
					R.string.drawer_close);
			mDrawerLayout.setDrawerListener(mDrawerToggle);
		}

		mActionBar = getSupportActionBar();
		if (mActionBar != null)	{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
			
		}
		mFragmentManager = getSupportFragmentManager();	
		// Created once here; the report fragment is reused on every selection of drawer position
		// 8.
		mSwipeTabsFragment = SwipeTabsFragment.newInstance();
		mReportFragment = ReportFragment.newInstance(); 
		
		
		setFragment(mSwipeTabsFragment);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	@Override
	public void onRestoreInstanceState(Bundle inState) {
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Each city becomes a submenu item whose order value is its index in loc_names, so the
		// selection handler can map it back to loc_feeds.
		String[] loc_names = getResources().getStringArray(R.array.loc_names);
		
		SubMenu sub = menu.findItem(R.id.action_filter_city).getSubMenu();
		sub.clear();
		for(int i = loc_names.length-1 ; i >= 0 ; i--){				
			// All items share item id 0 and differ only by order; the menu sorts by order, so the
			// descending loop still lists the cities in array order.
			sub.add(R.id.filter_city_group, 0, i, loc_names[i]);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A city filter entry shows the feed at the same position in loc_feeds.
		if(item.getGroupId() == R.id.filter_city_group){
			// The order value is the index set in onCreateOptionsMenu, e.g. the city at
			// loc_names[2] opens loc_feeds[2]; loc_feeds must be at least as long as loc_names.
			int pos = item.getOrder();
		
			ArticleListFragment articleListFragment = ArticleListFragment.newInstance(getResources().getStringArray(R.array.loc_feeds)[pos]);
			mActionBar.setTitle(getResources().getStringArray(R.array.loc_names)[pos]);
			setFragment(articleListFragment);
		}
	        
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDrawerItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		ArticleListFragment articleListFragment = null;
		mDrawerLayout.closeDrawers();
		
		// Drawer positions 0 to 8 each have a fixed action; any other position only closes the
		// drawer.
		switch(position){
			case 0 : 
			case 1 : 
			case 2 :
				// A fresh tabs fragment is made whenever another screen is showing, so setFragment
				// sees a new instance and swaps it in; if the tabs are already current, only the
				// tab changes.
				if (mCurrentFragment != mSwipeTabsFragment)	{
					mSwipeTabsFragment = SwipeTabsFragment.newInstance();
				}	
				setFragment(mSwipeTabsFragment);
				// Drawer positions 0, 1 and 2 map directly to the tab index.
				mSwipeTabsFragment.setTab(position);
				mActionBar.setTitle(R.string.app_name);
				break;
			case 3 :
				
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        		emailIntent.setType("text/plain");
                // setData clears the type set just before, so the mailto URI alone selects the app
                // that handles the intent.
                emailIntent.setData(Uri.parse("mailto:" + getResources().getString(R.string.email_segnalazione)));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, getResources().getString(R.string.email_segnalazione));
                startActivity(emailIntent);
				break;
			case 4 :
				// A new list fragment is created on each selection, so setFragment always replaces
				// the content for this feed.
				articleListFragment = ArticleListFragment.newInstance(getResources().getString(R.string.ondemand_feed));
				mActionBar.setTitle("On Demand");    				
				setFragment(articleListFragment);
				break;
			case 5 :
				// The stream URL is passed under LiveStreamActivity.STREAM_URL, the key that
				// activity reads.
				Intent intent = new Intent(this, LiveStreamActivity.class);
				intent.putExtra(LiveStreamActivity.STREAM_URL, getResources().getString(R.string.live_stream_url));
				startActivity(intent);
				break;	
			case 6 :
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.testo_condivisione));
				startActivity(shareIntent);
				break;
			case 7 :
				ExtraFragment extraFragment = new ExtraFragment();
				mActionBar.setTitle("Extra");
				setFragment(extraFragment);
				
				break;
			case 8 :
				mActionBar.setTitle("Segnalazione");
				setFragment(mReportFragment);
				break;
		}
		
	}
	
	/**
	 * Identity comparison means passing the fragment already shown does nothing, so reselecting it
	 * neither rebuilds nor reloads it.
	 */
	private void setFragment(Fragment f){
		if(mCurrentFragment != f)	{		
			mCurrentFragment =  f;
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			// replace removes whatever fragment occupies content_frame before adding f.
			transaction.replace(R.id.content_frame, f);
			transaction.commit();
		}
	}
}
