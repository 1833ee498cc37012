package com.evnotor.android.pillid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part under Robolectric: builds the activities and runs the services that the
 * app starts, and reads back what a screen shows.
 */
final class AppDriver {
    private AppDriver() {
    }

    /** Runs the main looper, and waits for background work, until the condition holds (10 s). */
    static void settle(BooleanSupplier until) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting");
    }

    /** The launcher's start: Splash built and resumed, and the database build it asks for run. */
    static Splash launchSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        runStartedServices();
        return splash;
    }

    /** Runs each service the app has started, with the intent it was started with. */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(MakeDBService.class.getName())) {
                Robolectric.buildService(MakeDBService.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(PillPicsService.class.getName())) {
                Robolectric.buildService(PillPicsService.class, intent).create().get().onHandleIntent(intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits for the result screen's lookup, runs the picture service once the screen has started
     * it (after its picture-cache query), and waits until its pictures are settled.
     */
    static void awaitPictures(Scan2IDActivity result) {
        settle(() -> result.pillDataCollectionDone);
        settle(() -> result.picsCollectionDone
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        runStartedServices();
        settle(() -> result.picsCollectionDone);
    }

    /** Builds and resumes the activity that the app started last, as the platform would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The visible texts of a screen, buttons in brackets, then the dialog shown over it. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), out);
        List<Fragment> fragments = activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().getFragments() : null;
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    out.append("== dialog\n");
                    describe(dialog.getWindow().getDecorView(), out);
                }
            }
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            if (page != null) {
                out.append(page.data.replaceAll("(?s)<script.*?</script>", "").replaceAll("<[^>]*>", " ")
                        .replaceAll("\\s+", " ").trim()).append('\n');
            }
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.append(view instanceof Button ? "[" + text + "]" : text).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
