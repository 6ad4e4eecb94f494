/*
 * End-to-end Robolectric checks of the account screens: the options menu of the main screen, the
 * launchpad list, the e-mail picker, create account, sign in, log out and the contact screen. Each
 * test drives the real activities through Screens, following the intents one screen starts into
 * the next, and checks the dialog, toast and stored Preferences that each step leaves behind.
 * Accounts are created on the live sign-in service, so each gets a fresh address.
 */
package com.welnonex;

import static com.welnonex.Screens.app;
import static com.welnonex.Screens.dialogText;
import static com.welnonex.Screens.launch;
import static com.welnonex.Screens.menu;
import static com.welnonex.Screens.next;
import static com.welnonex.Screens.pick;
import static com.welnonex.Screens.started;
import static com.welnonex.Screens.tap;
import static com.welnonex.Screens.text;
import static com.welnonex.Screens.type;
import static com.welnonex.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.config.Preferences;
import com.ed.TagChatV2.R;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void optionsMenuFollowsTheSignInState() {
        MainActivity main = launch();

        // Settings opens the settings screen whether or not a user is signed in.
        menu(main, "Settings");
        started(main, PreferencesActivity.class);

        // While signed out, Accounts leads to the sign-in launchpad.
        menu(main, "Accounts");
        Intent signIn = started(main, User1SignInCreateActivity.class);
        Screens.signUp();
        // A cancelled result still makes the main screen re-read the sign-in state, which signUp
        // changed meanwhile, so the signed-in views show.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvGoodJob).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bSendd).getVisibility());

        // Once signed in, the same menu entry opens the tag manager instead.
        menu(main, "Accounts");
        started(main, TagMgrActivity.class);
    }

    @Test
    public void launchpadAsksForContactsAndSkipsThePickerWithoutEmailAccounts() {
        User1SignInCreateActivity launchpad = Robolectric.buildActivity(User1SignInCreateActivity.class).setup().get();
        // The launchpad asks for the contacts permission as soon as it is set up.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(launchpad).getLastRequestedPermission().requestedPermissions[0]);
        // Position 0 is sign in; with no e-mail account on the device it goes straight to the
        // sign-in form.
        pick(launchpad, 0);
        started(launchpad, User3SignInActivity.class);

        launchpad = Robolectric.buildActivity(User1SignInCreateActivity.class).setup().get();
        // Position 1 is create account.
        pick(launchpad, 1);
        started(launchpad, User3CreateActivity.class);

        // With an e-mail account present, the launchpad goes to the picker and closes itself.
        shadowOf(AccountManager.get(app())).addAccount(new Account("owner@example.com", "com.google"));
        launchpad = Robolectric.buildActivity(User1SignInCreateActivity.class).setup().get();
        pick(launchpad, 0);
        started(launchpad, User2EmailSelectActivity.class);
        assertTrue(launchpad.isFinishing());
    }

    @Test
    public void emailPickerPreselectsAndLocksThePickedAddress() {
        shadowOf(AccountManager.get(app())).addAccount(new Account("owner@example.com", "com.google"));
        // This name isn't an e-mail address, so the picker leaves it out.
        shadowOf(AccountManager.get(app())).addAccount(new Account("Not an address", "com.other"));
        User1SignInCreateActivity launchpad = Robolectric.buildActivity(User1SignInCreateActivity.class).setup().get();
        pick(launchpad, 1);
        User2EmailSelectActivity picker = next(launchpad, User2EmailSelectActivity.class);
        // The picker's list is a static array that begins with "Use another email", followed by
        // the device's addresses.
        assertArrayEquals(new String[] {"Use another email", "owner@example.com"}, User2EmailSelectActivity.TYPES_ACCOUNTS);

        // Choosing an address fills the e-mail field and disables it.
        pick(picker, 1);
        User3CreateActivity create = next(picker, User3CreateActivity.class);
        assertEquals("owner@example.com", text(create, R.id.etUser));
        assertFalse(create.findViewById(R.id.etUser).isEnabled());

        // The same picker can be used again; "Use another email" leaves the field empty and
        // editable.
        pick(picker, 0);
        create = next(picker, User3CreateActivity.class);
        assertEquals("", text(create, R.id.etUser));
        assertTrue(create.findViewById(R.id.etUser).isEnabled());
    }

    @Test
    public void createAccountSignsTheUserIn() {
        MainActivity main = launch();
        menu(main, "Accounts");
        User1SignInCreateActivity launchpad = next(main, User1SignInCreateActivity.class);
        pick(launchpad, 1);
        User3CreateActivity create = next(launchpad, User3CreateActivity.class);
        String email = Screens.createAccount(create);
        // A successful create returns RESULT_OK to the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        assertEquals("User successfully created", ShadowToast.getTextOfLatestToast());
        Preferences preferences = new Preferences(app());
        assertTrue(preferences.retrieveIsSignedIn());
        assertEquals(email, preferences.retrieveUserName());
        assertEquals("555-0100", preferences.retrievePhone());
        assertEquals("Nick", preferences.retrieveNickName());
        // Resuming the main screen refreshes the label and shows the send button.
        main = Screens.backToMain();
        assertEquals("Logged as:" + email, text(main, R.id.tvLoggedAs));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bSendd).getVisibility());
    }

    @Test
    public void createAccountErrors() {
        // An account is made first so that its address is already in use.
        String taken = Screens.signUp();
        // Format and length checks come before the service is asked, so only the last case reaches
        // it.
        assertEquals("Email is empty", create("", "password1"));
        assertEquals("Email has wrong format", create("someone", "password1"));
        assertEquals("Password is too short", create(Screens.newEmail(), "short"));
        assertEquals("Cannot create User, email is in use already", create(taken, "password1"));
    }

    private static String create(String email, String password) {
        return submit(User3CreateActivity.class, email, password);
    }

    /** The text that the create-account or sign-in screen answers the e-mail and password with. */
    private static String submit(Class<? extends Activity> screen, String email, String password) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        type(activity, R.id.etUser, email);
        type(activity, R.id.etPassword, password);
        tap(activity, R.id.bCreate);
        return dialogText();
    }

    @Test
    public void signInRestoresTheSignedInState() {
        String email = Screens.signUp();
        // Clears only the local flag, so the flag seen below can only come from the sign-in.
        new Preferences(app()).storeIsSignedIn(false);

        User3SignInActivity signIn = Robolectric.buildActivity(User3SignInActivity.class).setup().get();
        type(signIn, R.id.etUser, email);
        type(signIn, R.id.etPassword, "password1");
        tap(signIn, R.id.bCreate);
        // Sign-in completes asynchronously; the screen finishes only after the service answers.
        waitFor(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());

        assertEquals("User successfully Signed In", ShadowToast.getTextOfLatestToast());
        assertTrue(new Preferences(app()).retrieveIsSignedIn());
        // A fresh launch reads the restored state and shows the address.
        assertEquals("Logged as:" + email, text(launch(), R.id.tvLoggedAs));
    }

    @Test
    public void signInErrors() {
        String email = Screens.signUp();
        assertEquals("Email is empty", signIn("", "password1"));
        assertEquals("Email has wrong format", signIn("someone", "password1"));
        assertEquals("Password is too short", signIn(email, "short"));
        // A wrong password for a known address gets a different message than an unknown address.
        assertEquals("Cannot Sign In please check your credentials", signIn(email, "password2"));
        assertEquals("Cannot Sign In please check your e-mail", signIn(Screens.newEmail(), "password1"));
    }

    private static String signIn(String email, String password) {
        return submit(User3SignInActivity.class, email, password);
    }

    @Test
    public void logOutClearsTheStoredUser() {
        Screens.signUp();
        MainActivity main = launch();

        tap(main, R.id.bLogOut);

        Preferences preferences = new Preferences(app());
        assertFalse(preferences.retrieveIsSignedIn());
        // Logging out resets the stored user name to the empty string as well as the flag.
        assertEquals("", preferences.retrieveUserName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Not logged in", text(main, R.id.tvLoggedAs));
    }

    @Test
    public void contactShowsAndUpdatesTheStoredUser() {
        String email = Screens.signUp();
        MainActivity main = launch();
        tap(main, R.id.bContactt);
        ContactActivity contact = next(main, ContactActivity.class);
        View update = contact.findViewById(R.id.update_button);
        // The update button stays hidden until the stored user has been fetched.
        assertEquals(View.INVISIBLE, update.getVisibility());

        tap(contact, R.id.get_button);
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        // The fields show the e-mail, phone and nickname in that order, whatever their ids say.
        assertEquals(email, text(contact, R.id.field_firstname));
        assertEquals("555-0100", text(contact, R.id.field_lastname));
        assertEquals("Nick", text(contact, R.id.field_age));

        String storedPsw = new Preferences(app()).retrievePsw();
        type(contact, R.id.field_lastname, "555-0199");
        type(contact, R.id.field_age, "Nicky");
        tap(contact, R.id.update_button);
        // The update runs behind a dialog; it closing means the new values are stored.
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Preferences preferences = new Preferences(app());
        assertEquals("555-0199", preferences.retrievePhone());
        assertEquals("Nicky", preferences.retrieveNickName());
        assertEquals(email, preferences.retrieveUserName());
        // Updating phone and nickname leaves the e-mail and stored password unchanged.
        assertEquals(storedPsw, preferences.retrievePsw());
    }
}
