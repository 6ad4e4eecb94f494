/*
 * Checks the licence dialog on launch: accepting keeps the main screen open and signed out with
 * its buttons hidden, the acceptance is remembered for later launches, and declining closes the
 * app.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.MyApp;
import com.ed.TagChatV2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void acceptedLicenceKeepsTheAppOpenSignedOut() {
        // launch accepts the dialog, which leaves no user signed in.
        MainActivity main = Screens.launch();

        assertTrue(Screens.app() instanceof MyApp);
        assertFalse(main.isFinishing());
        assertEquals("Not logged in", Screens.text(main, R.id.tvLoggedAs));
        // The send button stays hidden until a user signs in.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bSendd).getVisibility());
        // A release build: the development buttons are hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bLogOut).getVisibility());

        // Remembered for this version: no agreement on the next start.
        ShadowAlertDialog.reset();
        // The application object outlives the first launch, so the stored acceptance applies to
        // this second one.
        Screens.launchShowingEula();
        // Reset cleared the earlier dialog, so null here means no new dialog was shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void declinedLicenceClosesTheApp() {
        MainActivity main = Screens.launchShowingEula();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog can't be dismissed without choosing one of its buttons.
        assertFalse(shadowOf(eula).isCancelable());

        eula.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The click is handled on the main looper; idling runs it before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.isFinishing());
    }
}
