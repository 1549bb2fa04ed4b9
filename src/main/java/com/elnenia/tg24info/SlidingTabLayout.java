/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager's adapter and keeps the tabs
 * and the pager in step. Tapping a tab moves the pager. Each page change marks its tab selected,
 * scrolls the row to that tab and redraws the underline. The inner strip holds the tabs and the
 * selected index, and draws the underline itself in the colour the colorizer gives for that
 * position. The distribute-evenly setting is read only while tabs are being added, so set it
 * before setViewPager.
 */
package com.elnenia.tg24info;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Strip of tabs, one per page of a ViewPager, titled with the pages' titles. The selected tab is
 * marked by an indicator line in the colorizer's colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for a tab position; while none is set, no indicator is drawn.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip mTabStrip;
    /**
     * Read only in setViewPager, so changing it afterwards leaves the existing tabs' widths as
     * they are.
     */
    private boolean mDistributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the scroll view's width, which lets weight-1 tabs share
        // the visible width when they are distributed evenly.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.mColorizer = tabColorizer;
        // Redraws straight away so the indicator takes the new colour.
        mTabStrip.invalidate();
    }

    /**
     * Adds one tab per page: tapping a tab shows its page, and a page shown selects its tab.
     */
    public void setViewPager(final ViewPager viewPager) {
        // Drops any tabs added by an earlier call before adding the new ones.
        mTabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Twelve density-independent pixels, for example 24 px on a screen of density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own position.
            final int pos = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(pos);
                }
            });
            // When distributed evenly, each tab has zero width and weight 1, so every tab gets an
            // equal share; otherwise each tab is as wide as its text plus padding.
            mTabStrip.addView(tab, mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabStrip.select(position);
                // Scrolls so the selected tab's left edge sits at the left of the visible area, as
                // far as the scroll range allows.
                smoothScrollTo(mTabStrip.getChildAt(position).getLeft(), 0);
            }
        });
        // Marks the pager's current page now, because the listener only hears about later page
        // changes.
        mTabStrip.select(viewPager.getCurrentItem());
    }

    private static class TabStrip extends LinearLayout {

        private final Paint mPaint = new Paint();
        private TabColorizer mColorizer;
        private int mSelected;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw unless this flag is cleared, and the indicator is drawn
            // in onDraw.
            setWillNotDraw(false);
        }

        void select(int position) {
            mSelected = position;
            for (int i = 0; i < getChildCount(); i++) {
                // Exactly one tab ends up selected when position is in range, and none when it is
                // not.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // getChildAt returns null for an index out of range, so with no tabs nothing is drawn.
            View tab = getChildAt(mSelected);
            if (tab != null && mColorizer != null) {
                // Three dp, for example 6 px at density 2, drawn as a band along the strip's
                // bottom edge across the selected tab's width.
                int thickness = (int) (3 * getResources().getDisplayMetrics().density);
                mPaint.setColor(mColorizer.getIndicatorColor(mSelected));
                canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), mPaint);
            }
        }
    }
}
