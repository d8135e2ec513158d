/*
 * Starts WebViewActivity with a title and URL passed as intent extras, under a fixed action
 * string.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.renralia.phone_recycle.activity.WebViewActivity;

public class WebViewLauncher {

	public static void openWebView(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setAction("ACTION_URL_STRING");
		intent.putExtra("EXTRA_URL", url);
		intent.putExtra("EXTRA_TITLE", title);
		// The new-task flag lets this start the activity from any Context, including one that is
		// not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
