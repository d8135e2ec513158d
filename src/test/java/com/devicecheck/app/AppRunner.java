package com.devicecheck.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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

        Intent start;
        if (!args.isEmpty() && args.get(0).matches("[\\w$]+(\\.[\\w$]+)+")) {
            start = new Intent().setComponent(new ComponentName(app, args.get(0)));
            args = args.subList(1, args.size());
        } else {
            start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (start == null) {
                System.out.println("The manifest has no launcher activity yet.");
                return;
            }
        }
        if (!launch(start)) {
            return;
        }
        settle();
        for (String tap : args) {
            System.out.println("-- tap \"" + tap + "\"");
            if (!tap(tap)) {
                System.out.println("No \"" + tap + "\" on this screen; stopping.");
                return;
            }
            settle();
        }
    }

    /** Builds the activity an intent names, as the system would; says so when it is not in the build. */
    private boolean launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        if (component == null) {
            System.out.println("-> leaves the app: " + intent);
            return false;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(component.getClassName() + " is not in the build yet; stopping.");
            return false;
        }
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        System.out.println("-> opens " + type.getName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        return true;
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Lets the app run (its clock too) until it is quiet, following what it starts and finishes. */
    private void settle() {
        for (int round = 0; round < 40; round++) {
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
            if (stack.isEmpty()) {
                System.out.println("== The app has closed.");
                return;
            }
        }
        show();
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
                System.out.println("-> service " + type.getSimpleName() + " started");
            } catch (ClassNotFoundException e) {
                System.out.println("-> service " + service.getComponent().getClassName() + " is not in the build yet");
            }
        }
    }

    /** Prints the activity and its visible texts and buttons, and a showing dialog's too. */
    private void show() {
        Activity activity = top().get();
        System.out.println("== Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != shownToast) {
            System.out.println("== Toast: " + toast);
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
            System.out.println(indent + (view.isClickable() ? "[" + text + "]" : text));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    /** Taps the button or text that shows the given words, in a showing dialog first. */
    private boolean tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = null;
        if (dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), text);
        }
        if (found == null && !stack.isEmpty()) {
            found = find(top().get().getWindow().getDecorView(), text);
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
