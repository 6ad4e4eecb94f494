/*
 * Runs the app in Robolectric from its launcher intent as a user opening it, accepts the licence
 * dialog and prints the visible texts, buttons and menu entries of the main screen. When the
 * server property is set, it first enters that address on the Settings screen and returns to the
 * main screen.
 */
package com.welnonex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in Robolectric from its launcher entry, as a user opens it, and prints what the
 * screen shows (README: mvn -B -q test -Dtest=LaunchApp). With -Dserver=URL the address is entered
 * on the Settings screen first.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        // Launches without accepting, so the dialog can be printed before it is tapped.
        MainActivity main = Screens.launchShowingEula();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("[dialog] " + shadowOf(eula).getTitle() + ": " + shadowOf(eula).getMessage());
        System.out.println("[tap] " + eula.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued click handling so the acceptance is stored before anything else happens.
        shadowOf(Looper.getMainLooper()).idle();

        // Null when the property isn't given, which keeps the address already stored.
        String server = System.getProperty("server");
        if (server != null) {
            Screens.menu(main, "Settings");
            PreferencesActivity settings = Screens.next(main, PreferencesActivity.class);
            ((EditTextPreference) settings.findPreference("PrefServerUrl")).setText(server);
            System.out.println("[settings] server address: " + server);
            // Pausing and resuming lets the main screen pick up the changed setting.
            main = Screens.backToMain();
        }
        System.out.println("[screen] " + main.getClass().getSimpleName() + (main.isFinishing() ? " (closed)" : ""));
        print((ViewGroup) main.findViewById(android.R.id.content));
        RoboMenu menu = new RoboMenu(main);
        // The menu is built on a fake menu object, so its titles can be listed without showing the
        // menu.
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("[menu] " + menu.getItem(i).getTitle());
        }
    }

    /**
     * Walks the view tree depth first; nested groups are entered whatever their visibility, but
     * only visible text views are printed, buttons marked as such.
     */
    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                print((ViewGroup) view);
            } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                System.out.println((view instanceof Button ? "[button] " : "[text] ") + ((TextView) view).getText());
            }
        }
    }
}
