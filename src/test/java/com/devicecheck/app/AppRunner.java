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
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;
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
 * app starts, prints each screen it reaches and takes the given steps in turn (taps, typing, the back key, an
 * activity to start). start.sh runs it (see README): its arguments come one a line from target/start-args, and
 * further steps one a line through target/start-input, as the user types them, until that input ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private CharSequence shownToast;
    private Activity shownActivity;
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
        File inputFile = new File("target/start-input");
        walk(args, inputFile.exists() ? new FileInputStream(inputFile) : null);
    }

    /** Walks the app as the arguments say and returns all it printed. */
    public String walk(List<String> args) throws Exception {
        return walk(args, null);
    }

    /**
     * Walks the app as the arguments say, then takes further steps one a line from more as they come (while
     * the app keeps running) until it ends; returns all it printed.
     */
    public String walk(List<String> args, InputStream more) throws Exception {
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
        for (String step : args) {
            if (!step(step)) {
                return transcript.toString();
            }
        }
        if (more != null) {
            BlockingQueue<String> lines = readLines(more);
            String step;
            while (!stack.isEmpty() && !(step = nextLine(lines)).equals(END) && step(step)) {
            }
        }
        return transcript.toString();
    }

    private static final String END = "\u0000end";

    /** The lines of the input as they come, and END when it ends; read on a thread of their own. */
    private static BlockingQueue<String> readLines(InputStream in) {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) {
                        lines.add(line.trim());
                    }
                }
            } catch (IOException e) {
                // the input ends
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        return lines;
    }

    /** Waits for the next line while the app runs on, showing the screen again when it or its toast changes. */
    private String nextLine(BlockingQueue<String> lines) throws InterruptedException {
        String line;
        while ((line = lines.poll(100, TimeUnit.MILLISECONDS)) == null) {
            settle(false);
            if (stack.isEmpty()) {
                return END;
            }
            if (top().get() != shownActivity || ShadowToast.getTextOfLatestToast() != shownToast) {
                show();
            }
        }
        return line;
    }

    /**
     * Takes one step: @back presses the back key, "@start CLASS" starts that activity, #NAME taps the view of
     * that id, HINT=TEXT types into the edit field of that hint (or id), other words are tapped. Each waits up
     * to five minutes for its view, as a user would; says so and returns false when it does not come.
     */
    private boolean step(String step) {
        boolean done;
        if (step.equals("@back")) {
            say("-- back");
            pressBack();
            // A second press may have to come soon (press again to leave): the app runs on only a moment.
            settle(4, true);
            return !stack.isEmpty();
        } else if (step.startsWith("@start ")) {
            String name = step.substring(7).trim();
            say("-- start " + name);
            if (!launch(new Intent().setComponent(new ComponentName(app, name)))) {
                return false;
            }
            done = true;
        } else if (step.startsWith("#")) {
            say("-- tap " + step);
            done = waitFor(() -> touch(findById(step.substring(1))));
        } else if (step.indexOf('=') > 0) {
            String field = step.substring(0, step.indexOf('='));
            String text = step.substring(step.indexOf('=') + 1);
            say("-- type \"" + text + "\" into <" + field + ">");
            done = waitFor(() -> type(field, text));
        } else {
            say("-- tap \"" + step + "\"");
            done = waitFor(() -> tapNow(step));
        }
        if (!done) {
            say("No " + step + " on this screen; stopping.");
            return false;
        }
        settle();
        return !stack.isEmpty();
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
        settle(40, true);
    }

    private void settle(boolean print) {
        settle(print ? 40 : 4, print);
    }

    /** Lets the app run (its clock too, rounds of 200 ms) until it is quiet, following what it starts and finishes. */
    private void settle(int rounds, boolean print) {
        // An activity may start the next one from another thread just after it finishes.
        int closedRounds = 0;
        for (int round = 0; round < rounds || stack.isEmpty(); round++) {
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
        shownActivity = activity;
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
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            say(indent + "<" + fieldName((EditText) view) + ">");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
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

    /** Tries until it is done, letting the app run between tries, for up to five minutes as a user would wait. */
    private boolean waitFor(Supplier<Boolean> done) {
        long end = System.currentTimeMillis() + 300_000;
        while (!done.get()) {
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
        return touch(found);
    }

    /**
     * Touches the view as a finger would: it is scrolled onto the screen, then a press and a release at its middle
     * go through its window, which hands them to whatever view takes touches there.
     */
    private boolean touch(View view) {
        if (view == null) {
            return false;
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && view.getRootView() == dialog.getWindow().getDecorView()) {
                dialog.dispatchTouchEvent(event);
            } else {
                top().get().dispatchTouchEvent(event);
            }
            event.recycle();
        }
        return true;
    }

    /** Presses and releases the device's back key on the showing dialog, else on the top screen. */
    private void pressBack() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(event);
            } else {
                top().get().dispatchKeyEvent(event);
            }
        }
    }

    /** The first shown view that the test holds for, in a showing dialog first. */
    private View findShown(Predicate<View> wanted) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = null;
        if (dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), wanted);
        }
        return found != null ? found : find(top().get().getWindow().getDecorView(), wanted);
    }

    /** The shown view whose id is named so, in a showing dialog first. */
    private View findById(String name) {
        return findShown(v -> name.equals(idName(v)));
    }

    /** Types the text into the shown edit field of that hint (or id, for one with no hint), a dialog's first. */
    private boolean type(String field, String text) {
        View found = findShown(v -> v instanceof EditText && field.equals(fieldName((EditText) v)));
        if (found == null) {
            return false;
        }
        found.requestFocus();
        ((EditText) found).setText(text);
        return true;
    }

    /** How an edit field is named to the user: its hint, or its id's name when it has none. */
    private String fieldName(EditText field) {
        CharSequence hint = field.getHint();
        return hint != null && hint.length() > 0 ? hint.toString() : idName(field);
    }

    private String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : app.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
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
        return find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text));
    }

    /** The first shown view that the test holds for. */
    private View find(View view, Predicate<View> wanted) {
        if (!shown(view)) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
