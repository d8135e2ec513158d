/*
 * Adds a page's view to the pager when the page is made and removes it when the page is destroyed.
 * The view itself serves as the page's key object.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the given views, one each.
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Raw list: each element must be a View, or instantiateItem throws ClassCastException.
     */
    private final List views;

    public ImagePagerAdapter(List views) {
        this.views = views;
    }

    public int getCount() {
        return views.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) views.get(position);
        container.addView(view);
        return view;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public boolean isViewFromObject(View view, Object object) {
        // The identity check holds because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
