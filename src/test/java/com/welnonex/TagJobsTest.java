/*
 * Robolectric checks of the tag screens and messaging against a local backend started for each
 * test. The backend's vehicles and inbox maps stand for the server's data; tests put tags in,
 * point the stored server address at its port, drive the screens and then read the maps to see
 * what the app sent. After each test, it waits for Volley's dispatcher threads to stop before
 * stopping the backend.
 */
package com.welnonex;

import static com.welnonex.Screens.app;
import static com.welnonex.Screens.dialogText;
import static com.welnonex.Screens.launch;
import static com.welnonex.Screens.menu;
import static com.welnonex.Screens.next;
import static com.welnonex.Screens.started;
import static com.welnonex.Screens.tap;
import static com.welnonex.Screens.type;
import static com.welnonex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Database.DatabaseHelper;
import com.MyApp;
import com.ed.TagChatV2.R;
import com.google.firebase.auth.FirebaseAuth;
import com.models.Tag;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TagJobsTest {

    private Backend backend;
    /**
     * Volley threads already alive before the test, the baseline that stopBackend waits to return
     * to.
     */
    private long threads;

    @Before
    public void startBackend() throws Exception {
        threads = Screens.volleyThreads();
        // Port 0 lets the backend take a free port, read back through port().
        backend = new Backend(0);
        serverUrl("http://127.0.0.1:" + backend.port());
    }

    @After
    public void stopBackend() {
        // Each call's request queue stops once its reply arrives.
        waitFor(() -> Screens.volleyThreads() <= threads);
        // Stopped only after the app's queues are idle, so no request is left mid-flight.
        backend.stop();
    }

    /** The Settings value that the backend calls read. */
    private static void serverUrl(String url) {
        // Writes straight into the preference file and key that the settings screen edits,
        // skipping the screen.
        app().getSharedPreferences("MyPreferences_002", Context.MODE_PRIVATE).edit().putString("PrefServerUrl", url).commit();
    }

    private void register(String owner, String tag, String nick) {
        Map<String, String> vehicle = new LinkedHashMap<>();
        vehicle.put("userId", owner);
        vehicle.put("tag", tag);
        vehicle.put("nick", nick);
        // Keys count up from 100 by the map's size, so the first registered tag gets "100" and the
        // second "101".
        backend.vehicles.put(String.valueOf(backend.vehicles.size() + 100), vehicle);
    }

    private static TagMgrActivity openTagManager() {
        MainActivity main = launch();
        menu(main, "Accounts");
        TagMgrActivity manager = next(main, TagMgrActivity.class);
        ListView list = manager.findViewById(R.id.mylist);
        // Waits until the list has drawn one row for each adapter item, which happens only after
        // the fetch answers.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return manager;
    }

    /**
     * Joins a row's two columns as "tag|nick".
     */
    private static String row(ListView list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.column1)).getText() + "|"
                + ((TextView) row.findViewById(R.id.column2)).getText();
    }

    @Test
    public void tagManagerListsAndRemovesTheUsersTags() {
        String email = Screens.signUp();
        register(email, "ABC123", "Car");
        register("someone@example.com", "ZZZ999", "Other");
        register(email, "XYZ789", "Van");

        TagMgrActivity manager = openTagManager();
        ListView list = manager.findViewById(R.id.mylist);
        // A header row plus the user's two tags; the other owner's tag isn't listed.
        assertEquals(3, list.getChildCount());
        // Row 0 is the header and has no tag columns.
        assertNull(list.getChildAt(0).findViewById(R.id.column1));
        assertEquals("ABC123|Car", row(list, 1));
        assertEquals("XYZ789|Van", row(list, 2));

        list.getChildAt(1).performLongClick();
        ListView contextMenu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Remove this tag", contextMenu.getAdapter().getItem(0).toString());
        contextMenu.performItemClick(null, 0, 0);
        // Choosing "Remove this tag" on row 1 removes ABC123, registered under key "100".
        shadowOf(Looper.getMainLooper()).idle();

        // The shared list drops the tag at once, before the backend has answered.
        assertEquals(1, MyApp.vehicleCollection.size());
        assertEquals("XYZ789", MyApp.vehicleCollection.get(0).getTagName());
        // The backend removal arrives asynchronously, so it is waited for.
        waitFor(() -> backend.vehicles.size() == 2);
        assertFalse(backend.vehicles.containsKey("100"));
    }

    @Test
    public void createTagStoresItAndTheManagerShowsIt() {
        String email = Screens.signUp();
        TagMgrActivity manager = openTagManager();
        tap(manager, R.id.buttonSync);
        // The sync button also opens the create-tag screen.
        started(manager, TagCreateActivity.class);
        tap(manager, R.id.buttonAddUser);
        TagCreateActivity create = next(manager, TagCreateActivity.class);
        type(create, R.id.ctTag, "ABC123");
        type(create, R.id.ctNick, "Car");
        tap(create, R.id.bCreate);
        waitFor(create::isFinishing);

        assertEquals("Tag successfully added", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = backend.vehicles.values().iterator().next();
        assertEquals(email, stored.get("userId"));
        assertEquals("ABC123", stored.get("tag"));
        assertEquals("Car", stored.get("nick"));
        DatabaseHelper database = new DatabaseHelper(app());
        // The local database keeps the owner's e-mail as the row title.
        assertEquals(List.of(email), database.updateAdapterFromDatabase());

        ListView list = manager.findViewById(R.id.mylist);
        shadowOf(Looper.getMainLooper()).idle();
        // The manager refreshes on the next looper pass: the header plus the new tag.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ABC123", ((Tag) list.getAdapter().getItem(1)).getTagName());

        // The new tag carries the backend's id, so removing it at once removes it there too.
        assertEquals(backend.vehicles.keySet().iterator().next(), MyApp.vehicleCollection.get(0).getid());
    }

    @Test
    public void sendMessageReachesTheOwnerOfTheTag() {
        // The tag belongs to another owner, so the message has to be routed to that owner, not the
        // sender.
        register("owner@example.com", "ABC123", "Car");
        Screens.signUp();
        MainActivity main = launch();
        tap(main, R.id.bSendd);
        SendMessageActivity send = next(main, SendMessageActivity.class);
        type(send, R.id.editTTo, "ABC123");
        type(send, R.id.editTMessage, "Your lights are on");
        tap(send, R.id.bSend);

        waitFor(() -> "Message successfully sent".equals(ShadowToast.getTextOfLatestToast()));
        // The backend files messages under the tag owner's e-mail.
        assertEquals(List.of("Your lights are on"), backend.inbox.get("owner@example.com"));
    }

    @Test
    public void settingsAddressIsTheOneTheCallsUse() {
        String email = Screens.signUp();
        // Port 1 has nothing listening, so the calls would fail unless the settings screen changes
        // the address.
        serverUrl("http://127.0.0.1:1");
        MainActivity main = launch();
        menu(main, "Settings");
        PreferencesActivity settings = next(main, PreferencesActivity.class);
        EditTextPreference address = (EditTextPreference) settings.findPreference("PrefServerUrl");
        assertEquals("http://127.0.0.1:1", address.getText());
        // Setting the text through the preference stores it in the file the calls read.
        address.setText("http://127.0.0.1:" + backend.port());

        register(email, "ABC123", "Car");
        ListView list = openTagManager().findViewById(R.id.mylist);
        // Two items, the header and the tag, prove the fetch used the address typed in Settings.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void tagAndMessageErrors() {
        Screens.signUp();
        TagCreateActivity create = Robolectric.buildActivity(TagCreateActivity.class).setup().get();
        type(create, R.id.ctNick, "Car");
        tap(create, R.id.bCreate);
        // Either field left empty gives the same message, checked before any request.
        assertEquals("Incomplete Data Submitted", dialogText());
        type(create, R.id.ctTag, "ABC123");
        type(create, R.id.ctNick, "");
        tap(create, R.id.bCreate);
        assertEquals("Incomplete Data Submitted", dialogText());

        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
        type(send, R.id.editTMessage, "Hello");
        tap(send, R.id.bSend);
        assertEquals("Cannot send msg due to: Target Tag is empty", dialogText());
        type(send, R.id.editTTo, "ABC123");
        type(send, R.id.editTMessage, "");
        tap(send, R.id.bSend);
        assertEquals("Cannot send msg due to: Message is empty", dialogText());
        // Without a signed-in user the send fails with the same prefix, whatever the reason given.
        FirebaseAuth.getInstance().signOut();
        type(send, R.id.editTMessage, "Hello");
        tap(send, R.id.bSend);
        assertTrue(dialogText().startsWith("Cannot send msg due to: "));
        // Signs in again so the later failures come from the network, not from the signed-out
        // state.
        Screens.signUp();

        // With the backend down, each call reports its own network message.
        backend.stop();
        type(send, R.id.editTMessage, "Hello");
        tap(send, R.id.bSend);
        assertEquals("Cannot send message, please check network settings", dialogText());
        type(create, R.id.ctNick, "Car");
        tap(create, R.id.bCreate);
        assertEquals("Cannot create tag, please check network settings", dialogText());
        MainActivity main = launch();
        menu(main, "Accounts");
        next(main, TagMgrActivity.class);
        assertEquals("Cannot retrieve tags, please check network settings", dialogText());
    }

    @Test
    public void tagAndMessageScreensCloseWhenSignedOut() {
        // No sign-in happens in this test, and each of these screens finishes during setup.
        assertTrue(Robolectric.buildActivity(TagMgrActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(TagCreateActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(SendMessageActivity.class).setup().get().isFinishing());
    }
}
