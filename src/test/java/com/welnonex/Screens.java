package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.config.SignInConstants;
import com.ed.TagChatV2.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests do as a user would: open the app, follow the screens it starts, type, tap and
 * wait for its answers on the main looper.
 */
final class Screens {

    private static int users;
    private static ActivityController<MainActivity> main;

    private Screens() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the app from its launcher entry and accepts the licence agreement. */
    static MainActivity launch() {
        MainActivity main = launchShowingEula();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static MainActivity launchShowingEula() {
        // Statics of the app outlive one test: start as a new process would.
        SignInConstants.isAnAccountSelected = false;
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return main.get();
    }

    /** Back on the main screen once the screens on top of it have closed. */
    static MainActivity backToMain() {
        return main.pause().resume().get();
    }

    /** Picks an entry of the activity's options menu by its title. */
    static void menu(Activity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(title)) {
                activity.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Taps an entry of a list screen. */
    static void pick(ListActivity activity, int position) {
        ListView list = activity.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the screen that {@code from} started last, checked against the manifest. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertNotNull("not in the manifest", app().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    /** Opens the screen that {@code from} started last. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the dialog shown last, once one that isn't a progress dialog shows. */
    static String dialogText() {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The live dispatcher threads of Volley's request queues. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    /** A new e-mail address for each account a test makes: the sign-in service outlives a test. */
    static String newEmail() {
        return "user" + (++users) + "." + System.nanoTime() + "@example.com";
    }

    /** Creates an account on the create-account screen and returns its e-mail, signed in. */
    static String signUp() {
        return createAccount(Robolectric.buildActivity(User3CreateActivity.class).setup().get());
    }

    static String createAccount(User3CreateActivity create) {
        String email = newEmail();
        type(create, R.id.etUser, email);
        type(create, R.id.etPassword, "password1");
        type(create, R.id.etPhone, "555-0100");
        type(create, R.id.etNickName, "Nick");
        tap(create, R.id.bCreate);
        waitFor(create::isFinishing);
        return email;
    }
}
