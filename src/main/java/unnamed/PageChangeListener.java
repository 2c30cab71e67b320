/*
 * Listens to a ViewPager. When a page is selected, it focuses that page's view and records the
 * index in the PagerController; scroll callbacks are ignored.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final PagerController controller;

    public PageChangeListener(PagerController controller) {
        this.controller = controller;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int state) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageSelected(int position) {
        PagerController pagerController = this.controller;
        // Pages are found by the tag "page_" plus the position, so position 2 looks up "page_2".
        // If no view has that tag, focus is left alone but currentPage is still updated.
        View viewFindViewWithTag = PagerController.getPagerView(pagerController).findViewWithTag("page_" + position);
        if (viewFindViewWithTag != null) {
            viewFindViewWithTag.requestFocus();
        }
        pagerController.currentPage = position;
    }
}
