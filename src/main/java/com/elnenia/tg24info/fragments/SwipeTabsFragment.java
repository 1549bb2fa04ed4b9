/*
 * Hosts a ViewPager of feed tabs, one ArticleListFragment for each entry in the feed URL array,
 * each titled from the names array, with SlidingTabLayout drawing the tab strip. The chosen tab
 * lives in currentPos. setTab updates it, and moves the pager too if the view exists.
 * onViewStateRestored applies it once the view is built, so a tab set before creation still takes
 * effect.
 */
package com.elnenia.tg24info.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnenia.tg24info.R;
import com.elnenia.tg24info.SlidingTabLayout;

public class SwipeTabsFragment extends Fragment {

    private SlidingTabLayout mSlidingTab;
    private MyPageAdapter mPageAdapter;
    private ViewPager mPager;
    /**
     * Index of the tab to show. It is stored outside the view, so it can be set before
     * onCreateView and survives the view being rebuilt.
     */
    private int currentPos;

    public SwipeTabsFragment() {}

    /**
     * Ritorna un nuovo fragment
     * @return Un nuovo fragment
     */
    public static SwipeTabsFragment newInstance() {
        SwipeTabsFragment fragment = new SwipeTabsFragment();
        // Default tab
        fragment.setTab(0);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_tabs, container, false);

        // The child fragment manager makes the nested list fragments belong to this fragment
        // rather than to the activity.
        mPageAdapter = new MyPageAdapter(getChildFragmentManager(), getActivity());
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mPageAdapter);

        mSlidingTab = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        mSlidingTab.setDistributeEvenly(true);
        mSlidingTab.setViewPager(mPager);

        // Per cambiare il colore degli indicatori delle tab
        mSlidingTab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every position returns the same color, so all tab indicators look alike.
                return getResources().getColor(R.color.MainColor_900);
            }
        });

        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // This runs after onCreateView, so mPager is set. Any page the pager restored by itself is
        // replaced by currentPos.
        super.onViewStateRestored(savedInstanceState);
        // Ripristino la tab selezionata
        mPager.setCurrentItem(currentPos);
    }

    /**
     * Imposta il tab da visualizzare.
     * @param pos Valore intero corrispondente alla tab
     */
    public void setTab(int pos) {
        // Only 0, 1 and 2 are accepted, since the bound is the literal 3 and not getCount(). For
        // example, setTab(3) changes neither currentPos nor the pager.
        if (pos >= 0 && pos < 3) {
            // Before the view exists mPager is null, so only currentPos is stored.
            // onViewStateRestored applies it later.
            if (mPager != null) mPager.setCurrentItem(pos);
            currentPos = pos;
        }
    }

    /**
     * Page Adapter
     */
    static class MyPageAdapter extends FragmentStatePagerAdapter {

        // Le sezioni del tab sono definite dalle costanti nei values.

        private String[] mNomeSezioni;
        /**
         * This is parallel to mNomeSezioni: index i gives tab i its feed URL and its title. The
         * tab count comes from this array.
         */
        private String[] mURLFeed;
        private Fragment[] mListFragments;
        private int mNumSezioni;

        public MyPageAdapter(FragmentManager fm, Context context) {
            super(fm);
            mNomeSezioni = context.getResources().getStringArray(R.array.nomi);
            mURLFeed = context.getResources().getStringArray(R.array.feed);
            // Numero di sezioni
            mNumSezioni = mURLFeed.length;
        }

        @Override
        public int getCount() {
            // Numero di sezioni nel tab dei contenuti
            return mNumSezioni;
        }

        @Override
        public Fragment getItem(int pos) {
            // Crea, una sola volta per posizione, un ArticleListFragment
            // passando l'URL del feed come parametro d'istanza.

            if (mListFragments == null) {
                // The cache is sized lazily on the first request, with one slot per section.
                mListFragments = new Fragment[getCount()];
            }
            // Each position gets one instance, and it is reused afterwards. Because the same
            // instance comes back, ArticleListFragment keeps its mListAdapter, and populateList
            // reattaches the loaded articles instead of fetching the feed again.
            if (mListFragments[pos] == null) {
                mListFragments[pos] = ArticleListFragment.newInstance(mURLFeed[pos]);
            }

            return mListFragments[pos];
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // The title is read at the same index as the feed URL, so the names array needs at
            // least as many entries as the feed array.
            return mNomeSezioni[pos];
        }
    }
}
