/*
 * Supplies a ViewPager with one GuidePageFragment per GuideAppDownloadModel in the list given at
 * construction. The page count follows the list size, and each fragment is created with its own
 * index and the total count.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvidex.cqlzahm.fragment.GuidePageFragment;
import com.cyvidex.cqlzahm.model.GuideAppDownloadModel;

import java.util.List;

public class GuidePagerAdapter extends FragmentPagerAdapter {
    private List<GuideAppDownloadModel> models;

    public GuidePagerAdapter(FragmentManager fm, List<GuideAppDownloadModel> models) {
        super(fm);
        this.models = models;
    }

    @Override
    public Fragment getItem(int position) {
        if (models != null) {
            // The pager only asks for positions below getCount, so the index stays within the
            // list; a null entry yields a null fragment instead of a page.
            GuideAppDownloadModel appDownloadModel = models.get(position);
            if (appDownloadModel != null) {
                return GuidePageFragment.newInstance(position, models.size(), appDownloadModel);
            }
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title, so any attached title strip shows no labels.
        return "";
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never called for it.
        return models == null ? 0 : models.size();
    }

    // Treat every page as changed so pages are rebuilt on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
