/*
 * Robolectric test that builds the About screen and checks its version text. It then clicks each
 * of three link rows and follows the WebBrowserActivity intent each click starts, checking that
 * the browser loads that row's URL string and shows the row's title string.
 */
package com.cyvidex.cqlzahm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cyvidex.cqlzahm.activity.ActivityAboutUs;
import com.devicecheck.app.R;
import com.obmedor.Utility.widget.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About: the version, and the link rows open their pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void linkRowsOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Activity about = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
        assertEquals("4050014", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // Each row pairs a link view id with the URL and title string ids the browser must show
        // for it.
        int[][] rows = {{R.id.about_link_1, R.string.about_url_1, R.string.about_title_1},
                {R.id.about_link_2, R.string.about_url_2, R.string.about_title_2},
                {R.id.about_link_3, R.string.about_url_3, R.string.about_title_3}};
        for (int[] row : rows) {
            about.findViewById(row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
            // The started intent is fed to a real WebBrowserActivity, so its extras are checked by
            // what the browser displays rather than by their keys.
            Activity browser = Robolectric.buildActivity(WebBrowserActivity.class, page).setup().get();
            assertEquals(app.getString(row[1]), shadowOf((android.webkit.WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
            assertEquals(app.getString(row[2]), ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
        }
    }
}
