/*
 * Keeps a row of tabs in step with a ViewPager. setViewPager builds one tab per adapter page
 * inside the strip and installs an internal listener on the pager. Page scroll events move the
 * strip's indicator fields and scroll the row so the current tab stays in view, and tab taps
 * change the pager's page. Callbacks are passed on to an optional outside listener. Options such
 * as distributeEvenly, custom tab layout ids and content descriptions are read only while tabs are
 * built, so they must be set before setViewPager.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.menu.SlidingTabStrip;

/**
 * Horizontally scrollable tab strip bound to a {@link ViewPager}.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Left margin in pixels kept when scrolling to a tab other than the first, set to 24dp. At
     * density 2.0 it is 48px.
     */
    public int titleOffset;
    /**
     * Zero means no custom layout, so each tab is a generated bold TextView.
     */
    public int tabLayoutResId;
    /**
     * Id of the title TextView inside the custom tab layout. It is used only when tabLayoutResId
     * is non-zero.
     */
    public int tabTitleResId;
    /**
     * Applied only in populateTabStrip, so changing it after setViewPager has no effect on
     * existing tabs.
     */
    public boolean distributeEvenly;

    /**
     * The only child of this scroll view. It holds one view per tab, with the tab index equal to
     * the page index.
     */
    public final SlidingTabStrip tabStrip;

    public ViewPager viewPager;
    /**
     * Outside listener that receives every pager callback after this class handles it. This is
     * needed because setViewPager replaces the pager's own listener.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Accessibility descriptions keyed by tab index. Tabs without an entry get none.
     */
    public SparseArray<String> tabContentDescriptions = new SparseArray<String>();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the full width when its tabs are narrower than the
        // screen, which is what makes even distribution work.
        setFillViewport(true);
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set a customized colorizer for all tab strip.
     *
     * @param tabColorizer the customized colorizer
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * Set an array of color for all tab strip. It will use a default colorizer to set the color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Clears any custom colorizer and stores the colors in the strip's default colorizer.
        tabStrip.colorizer = null;
        tabStrip.defaultColorizer.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Set the {@link ViewPager} to be involved.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first means repeated calls rebuild the tabs rather than add duplicates. A null
        // pager leaves the strip empty.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // ViewPager's setOnPageChangeListener holds one listener, so any listener set on the
            // pager earlier is replaced. Use this class's setOnPageChangeListener instead.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabStrip();
        }
    }

    /**
     * Scroll to the given tab
     * @param position the tab number
     * @param positionOffset extra scroll offset in pixels
     */
    public final void scrollToTab(int position, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Positions outside 0 to childCount-1, and an empty strip, leave the scroll position
        // unchanged.
        if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(position);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The first tab with no offset scrolls to its own left edge. Every other case
            // subtracts titleOffset so the previous tab peeks in. Example: tab 2 with left 300,
            // offset 0 and titleOffset 48 scrolls to 252. Tab 0 with offset 0 scrolls to 0.
            if (position > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Create tab text view
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {

            View tabView = null;
            TextView tabTitleView = null;

            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                // Returns null when the layout has no view with that id. The fallback below then
                // applies only if the whole tab is a TextView.
                tabTitleView = (TextView) tabView.findViewById(tabTitleResId);
            }

            if (tabView == null) {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // Sets LinearLayout parameters explicitly so the cast in the distributeEvenly
                // branch holds for generated tabs.
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TypedValue outValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                textView.setBackgroundResource(outValue.resourceId);
                textView.setAllCaps(true);

                // 16dp of padding on every side, e.g. 32px at density 2.0.
                int padding = (int) (16 * getResources().getDisplayMetrics().density);

                textView.setPadding(padding, padding, padding, padding);

                tabView = textView;
            }

            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Zero width with weight 1 gives every tab an equal share of the strip's width.
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String desc = tabContentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            tabStrip.addView(tabView);
            // Marks only the pager's current page as selected when it is built. Later changes are
            // handled in onPageSelected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Scrolls on attach so a pager that starts on a later page shows its tab without
            // waiting for a scroll event.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Colorizer for the tab strip. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {
    }

    /**
     * @param distributeEvenly whether distribute evenly
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * When tab is clicked, switch the tab panel content
     */
    public class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Deal with the page scrolling and switching tab indicator change
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state reported by the pager, read by onPageSelected to tell a jump from a
         * swipe.
         */
        public int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // The strip's indicator uses the current page and the fraction toward the next one,
            // e.g. position 1 and 0.5 while halfway to page 2.
            tabStrip.selectedPosition = position;
            tabStrip.positionOffset = positionOffset;
            tabStrip.invalidate();

            View selectedTitle = tabStrip.getChildAt(position);
            // Converts the fraction into pixels of the current tab's width. For example, 0.5 of a
            // 200px tab gives 100, so the row scrolls in step with the swipe.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While idle, such as after setCurrentItem from a tab tap, no scroll callbacks move
            // the indicator, so it is set and scrolled here. During a drag, onPageScrolled has
            // already done this.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.selectedPosition = position;
                tabStrip.positionOffset = 0f;
                tabStrip.invalidate();
                scrollToTab(position, 0);
            }

            // Updates the selected state of every tab so only the new page's tab is selected.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
