// Small working replacement for the tab strip library com.lhh.apst.library.AdvancedPagerSlidingTabStrip
// (not available): a row of one tab per page of a ViewPager. When the pager's adapter is an
// IconTabProvider each tab shows its page icon (the selected icon on the current page) at the
// given bounds, otherwise the page title. Tapping a tab turns the pager to it.
package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The library's strip scrolls its tabs sideways and draws an indicator under the selected one.
 * This stub does neither: it lays the tabs out as a fixed row of equal widths, and it marks the
 * current tab only through setSelected and, for icon tabs, the selected icon.
 */
public class AdvancedPagerSlidingTabStrip extends LinearLayout {

    public interface IconTabProvider {
        /** A drawable resource id (Integer) or a Drawable. */
        Object getPageIcon(int position);

        Object getPageSelectIcon(int position);

        Rect getPageIconBounds(int position);
    }

    private ViewPager pager;

    public AdvancedPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab;
            if (adapter instanceof IconTabProvider) {
                ImageView icon = new ImageView(getContext());
                Rect bounds = ((IconTabProvider) adapter).getPageIconBounds(i);
                LinearLayout holder = new LinearLayout(getContext());
                holder.setGravity(Gravity.CENTER);
                holder.addView(icon, bounds == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                        : new LayoutParams(bounds.width(), bounds.height()));
                tab = holder;
            } else {
                TextView title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setText(adapter.getPageTitle(i));
                tab = title;
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    private void updateTabs() {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean selected = i == pager.getCurrentItem();
            tab.setSelected(selected);
            if (adapter instanceof IconTabProvider) {
                IconTabProvider provider = (IconTabProvider) adapter;
                setIcon((ImageView) ((LinearLayout) tab).getChildAt(0),
                        selected ? provider.getPageSelectIcon(i) : provider.getPageIcon(i));
            }
        }
    }

    private static void setIcon(ImageView view, Object icon) {
        if (icon instanceof Integer) {
            view.setImageResource((Integer) icon);
        } else if (icon instanceof Drawable) {
            view.setImageDrawable((Drawable) icon);
        } else {
            view.setImageDrawable(null);
        }
    }
}
