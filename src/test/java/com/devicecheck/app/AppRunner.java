package com.devicecheck.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/**
 * The program's start. Robolectric is this app's host: the runner starts the stand-in server, launches the
 * manifest's launcher (or the activity named first), plays the system's part for each activity and service the
 * app starts, prints each screen it reaches and taps the given texts in turn. start.sh runs it (see README);
 * its arguments come one a line from target/start-args.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private CharSequence shownToast;
    private Application app;
    private Object answered;

    private final StringBuilder transcript = new StringBuilder();

    @Test
    public void run() throws Exception {
        File argFile = new File("target/start-args");
        List<String> args = new ArrayList<>();
        if (argFile.exists()) {
            for (String line : Files.readAllLines(argFile.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    args.add(line);
                }
            }
        }
        walk(args);
    }

    /** Walks the app as the arguments say and returns all it printed. */
    public String walk(List<String> args) throws Exception {
        String locale = "zh-CN";
        if (args.size() > 1 && args.get(0).equals("--locale")) {
            locale = args.get(1);
            args = args.subList(2, args.size());
        }
        String[] parts = locale.split("-");
        RuntimeEnvironment.setQualifiers("+" + parts[0] + (parts.length > 1 ? "-r" + parts[1] : ""));
        Locale.setDefault(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));

        app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        StandInServer.start();
        // The device sees one Wi-Fi network nearby, as a phone would.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("host-wifi", "02:00:00:00:00:01", "[WPA2-PSK]", -50, 2412)));

        Intent start;
        if (!args.isEmpty() && args.get(0).matches("[\\w$]+(\\.[\\w$]+)+")) {
            start = new Intent().setComponent(new ComponentName(app, args.get(0)));
            args = args.subList(1, args.size());
        } else {
            start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (start == null) {
                say("The manifest has no launcher activity yet.");
                return transcript.toString();
            }
        }
        if (!launch(start)) {
            return transcript.toString();
        }
        settle();
        for (String tap : args) {
            say("-- tap \"" + tap + "\"");
            if (!tap(tap)) {
                say("No \"" + tap + "\" on this screen; stopping.");
                break;
            }
            settle();
        }
        return transcript.toString();
    }

    private void say(String line) {
        System.out.println(line);
        transcript.append(line).append('\n');
    }

    /** Builds the activity an intent names, as the system would; says so when it is not in the build. */
    private boolean launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        if (component == null) {
            say("-> leaves the app: " + intent);
            return false;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            say(component.getClassName() + " is not in the build yet; stopping.");
            return false;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() == type && handsToExisting(intent, component, i)) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                say("-> back to " + type.getName());
                top().newIntent(intent);
                return true;
            }
        }
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        say("-> opens " + type.getName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        return true;
    }

    /** Whether the system hands the intent to the running instance at that place instead of a new one. */
    private boolean handsToExisting(Intent intent, ComponentName component, int place) {
        int mode;
        try {
            mode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        boolean onTop = place == stack.size() - 1;
        return mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || (onTop && (mode == ActivityInfo.LAUNCH_SINGLE_TOP
                        || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0));
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private void settle() {
        settle(true);
    }

    /** Lets the app run (its clock too) until it is quiet, following what it starts and finishes. */
    private void settle(boolean print) {
        // An activity may start the next one from another thread just after it finishes.
        int closedRounds = 0;
        for (int round = 0; round < (print ? 40 : 4) || stack.isEmpty(); round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            grantRequestedPermissions();
            if (!stack.isEmpty()) {
                try {
                    HostGpu.createSurfaces(top().get());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            startServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (!stack.isEmpty() && !top().get().isFinishing()) {
                    show();
                }
                launch(next);
                round = 0;
                continue;
            }
            while (!stack.isEmpty() && top().get().isFinishing()) {
                finishTop();
                round = 0;
            }
            if (stack.isEmpty() && ++closedRounds > 10) {
                break;
            }
        }
        if (stack.isEmpty()) {
            say("== The app has closed.");
            return;
        }
        if (print) {
            show();
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        Activity finished = done.get();
        done.pause().stop().destroy();
        if (!stack.isEmpty()) {
            Activity parent = top().get();
            Intent started = shadowOf(parent).peekNextStartedActivityForResult() != null
                    ? shadowOf(parent).getNextStartedActivityForResult().intent : null;
            if (started != null) {
                shadowOf(parent).receiveResult(started, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
            top().start().resume();
        }
    }

    private void grantRequestedPermissions() {
        if (stack.isEmpty()) {
            return;
        }
        Activity activity = top().get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private void startServices() {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
                say("-> service " + type.getSimpleName() + " started");
            } catch (ClassNotFoundException e) {
                say("-> service " + service.getComponent().getClassName() + " is not in the build yet");
            }
        }
    }

    /** Prints the activity and its visible texts and buttons, and a showing dialog's too. */
    private void show() {
        Activity activity = top().get();
        say("== Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            say("== Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != shownToast) {
            say("== Toast: " + toast);
            shownToast = toast;
        }
    }

    /** Whether the view is shown: visible, and not paged or scrolled out sideways (a pager's other pages). */
    private static boolean shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (!(view.getParent() instanceof View)) {
            return true;
        }
        View parent = (View) view.getParent();
        return parent.getWidth() == 0 || (view.getRight() > parent.getScrollX()
                && view.getLeft() < parent.getScrollX() + parent.getWidth());
    }

    private void print(View view, String indent) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            say(indent + (view.isClickable() ? "[" + text + "]" : text));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    /** Taps the button or text that shows the given words, waiting up to five minutes for it as a user would. */
    private boolean tap(String text) {
        long end = System.currentTimeMillis() + 300_000;
        while (!tapNow(text)) {
            if (System.currentTimeMillis() > end || stack.isEmpty()) {
                return false;
            }
            settle(false);
        }
        return true;
    }

    /** Taps the button or text that shows the given words, in a showing dialog first. */
    private boolean tapNow(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = null;
        if (dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), text);
        }
        if (found == null && !stack.isEmpty()) {
            found = find(top().get().getWindow().getDecorView(), text);
        }
        if (found == null && !stack.isEmpty()) {
            found = findOnPage(top().get().getWindow().getDecorView(), text, null);
        }
        while (found != null && !found.isClickable() && found.getParent() instanceof View) {
            if (found.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) found.getParent();
                int position = list.getPositionForView(found);
                return list.performItemClick(found, position, list.getItemIdAtPosition(position));
            }
            found = (View) found.getParent();
        }
        return found != null && found.performClick();
    }

    /** Finds the words on a pager's other page and swipes the pager to that page, as a user would. */
    private View findOnPage(View view, String text, ViewPager pager) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (pager != null && view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            for (int page = 0; page < pager.getAdapter().getCount() && !shownOnScreen(view); page++) {
                pager.setCurrentItem(page, false);
                settle(false);
            }
            return shownOnScreen(view) ? view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findOnPage(group.getChildAt(i), text, view instanceof ViewPager ? (ViewPager) view : pager);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shownOnScreen(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!shown(v)) {
                return false;
            }
        }
        return true;
    }

    private View find(View view, String text) {
        if (!shown(view)) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
