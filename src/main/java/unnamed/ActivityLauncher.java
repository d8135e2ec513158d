/*
 * Opens the SDK's screens from any Context and always adds FLAG_ACTIVITY_NEW_TASK, so a
 * non-Activity context such as the application context can start them. All selection screens
 * follow one path. The option is read from ApiClient's verify result, applySelections runs against
 * ApiClient's cache store, and the option is wrapped in a SelectActionModel sent as the
 * "ACTION_MODEL" extra. The scroll-list screen also gets an "ACTION_MODEL_NAME" extra: the empty
 * string, a caller's name, or Build.MODEL, depending on the entry point.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renralia.recycle.activity.ArtificialPageActivity;
import com.renralia.recycle.activity.ArtificialSelectActivity;
import com.renralia.recycle.activity.ArtificialSelectListActivity;
import com.renralia.recycle.activity.ArtificialSelectScrollListActivity;
import com.renralia.recycle.activity.TouchActivity;

public class ActivityLauncher {

    /**
     * Opens an ActionModel page in ArtificialPageActivity; backVisible travels as the
     * "ACTION_BACK_VISIBLE" extra for the page to read.
     */
    private static void launchPage(Context context, ActionModel model, boolean backVisible) {
        Intent intent = new Intent(context, ArtificialPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION_MODEL", model);
        intent.putExtra("ACTION_BACK_VISIBLE", backVisible);
        context.startActivity(intent);
    }

    public static void launchTouchCheck(Context context) {
        // The touch check page uses touch-specific title, info, description and logo, start_check
        // as its button text, and TouchActivity as the next screen; its back control is shown.
        ActionModel model = new ActionModel(
                R.string.recycle_title_touch,
                R.string.recycle_info_touch,
                R.string.recycle_desc_touch,
                R.drawable.recycle_logo_touch,
                R.string.start_check,
                TouchActivity.class);
        launchPage(context, model, true);
    }

    /**
     * Two selection classes go through the model-loading helpers instead of being started bare,
     * and ArtificialSelectListActivity is sent to the scroll-list screen. Any other class is
     * started with no extras.
     */
    public static void launchActivity(Context context, Class<?> activityClass) {
        if (activityClass == ArtificialSelectActivity.class) {
            launchSelectWithDefault(context);
        } else if (activityClass == ArtificialSelectListActivity.class) {
            launchSelectScrollListCurrent(context);
        } else {
            context.startActivity(new Intent(context, activityClass).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void launchArtificialSelect(Context context, ProductSelection option) {
        SelectActionModel model = new SelectActionModel(null, option, null);
        Intent intent = new Intent(context, ArtificialSelectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION_MODEL", model);
        context.startActivity(intent);
    }

    /**
     * Applies cached selections to the current option before opening the single-page selection
     * screen.
     */
    public static void launchSelectWithDefault(Context context) {
        ProductSelection selection = ApiClient.getInstance().getVerifyResult().getOption();
        selection.applySelections(ApiClient.getInstance().getCacheStore());
        launchArtificialSelect(context, selection);
    }

    public static void launchSelectScrollList(Context context, ProductSelection model) {
        model.applySelections(ApiClient.getInstance().getCacheStore());
        launchSelectScrollListDefault(context, model);
    }

    public static void launchSelectScrollListNamed(Context context, ProductSelection model, String name) {
        model.applySelections(ApiClient.getInstance().getCacheStore());
        startSelectScrollList(context, model, name);
    }

    /**
     * Shared end point of every scroll-list entry point; the model's title and target are left
     * null.
     */
    public static void startSelectScrollList(Context context, ProductSelection option, String name) {
        SelectActionModel model = new SelectActionModel(null, option, null);
        Intent intent = new Intent(context, ArtificialSelectScrollListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION_MODEL", model);
        intent.putExtra("ACTION_MODEL_NAME", name);
        context.startActivity(intent);
    }

    public static void launchSelectScrollListCurrent(Context context) {
        ProductSelection selection = ApiClient.getInstance().getVerifyResult().getOption();
        launchSelectScrollList(context, selection);
    }

    public static void launchSelectByName(Context context, String name) {
        ProductSelection selection = ApiClient.getInstance().getVerifyResult().getOption();
        launchSelectScrollListNamed(context, selection, name);
    }

    /**
     * Uses the device's own model string as the name.
     */
    public static void launchSelectByModel(Context context) {
        launchSelectByName(context, Build.MODEL);
    }

    /**
     * Passes an empty name when the caller has none.
     */
    public static void launchSelectScrollListDefault(Context context, ProductSelection selection) {
        startSelectScrollList(context, selection, "");
    }
}
