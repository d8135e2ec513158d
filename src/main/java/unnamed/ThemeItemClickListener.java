/*
 * Routes taps on a theme's app list to RecommendThemesActivity.openAppDetail, passing along the
 * activity this listener was built with.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.drarivik.kingmob.bean.AppInfo;
import com.drarivik.kingmob.recommend.RecommendThemesActivity;

/**
 * A tap on an app of a theme opens its details.
 */
public class ThemeItemClickListener implements AdapterView.OnItemClickListener {

    private final RecommendThemesActivity activity;

    public ThemeItemClickListener(RecommendThemesActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position is cast to AppInfo, so the list must hold only
        // AppInfo items or the cast throws.
        RecommendThemesActivity.openAppDetail(activity, (AppInfo) parent.getItemAtPosition(position));
    }
}
