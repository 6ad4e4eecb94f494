/*
 * Robolectric checks of the helpers below the screens: the JSON-to-tag mapper, the local SQLite
 * helper and the stored preferences. Each test builds its own inputs and reads results back
 * through the same public methods that the screens call.
 */
package com.GarvoLio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.Database.DatabaseHelper;
import com.GarvoLio.mappers.Mapper;
import com.config.Preferences;
import com.models.Tag;
import com.models.User;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void mapperStopsAtAMalformedElementAndLeavesMissingFieldsUnset() throws Exception {
        // The second element has no "tag", the third is a bare string and not an array, and the
        // fourth is well formed.
        List<Tag> tags = Mapper.mapVehicleCollection(new JSONArray(
                "[[\"7\",{\"tag\":\"ABC123\",\"nick\":\"Car\"}], [\"8\",{\"nick\":\"Van\"}], \"bad\", [\"9\",{\"tag\":\"XYZ\",\"nick\":\"Bus\"}]]"));

        // Mapping stops at "bad", so the fourth element never becomes a tag although it is valid.
        assertEquals(2, tags.size());
        assertEquals("7", tags.get(0).getid());
        assertEquals("ABC123", tags.get(0).getTagName());
        assertEquals("Car", tags.get(0).getNickName());
        assertEquals("8", tags.get(1).getid());
        assertEquals("Van", tags.get(1).getNickName());
        // A missing "tag" key leaves the tag name null instead of failing the element.
        assertNull(tags.get(1).getTagName());
    }

    /**
     * Builds one row with all four columns that addingElement takes.
     */
    private static ContentValues row(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", "nick");
        values.put("picture", "TAG");
        values.put("other", "");
        return values;
    }

    @Test
    public void databaseIndexesRowsByAdapterPosition() {
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        database.addingElement(row("first"));
        database.addingElement(row("second"));
        database.addingElement(row("third"));
        // Removes the oldest row, so the remaining titles start at "second".
        database.deleteElement(database.listOfIDs().get(0));

        assertEquals(List.of("second", "third"), database.updateAdapterFromDatabase());
        // dbIndex holds each row's database id at its adapter position, in the same order as
        // listOfIDs.
        assertArrayEquals(database.listOfIDs().stream().mapToInt(Integer::intValue).toArray(),
                new int[] {database.dbIndex[0], database.dbIndex[1]});
        assertEquals("third", database.getOneElement(database.dbIndex[1]).getAsString("title"));
        // An id with no row gives null, not an empty row.
        assertNull(database.getOneElement(12345));
        ContentValues noOther = row("fourth");
        noOther.remove("other");
        // A row stored without "other" reads that column back as null.
        database.addingElement(noOther);
        List<Integer> ids = database.listOfIDs();
        assertNull(database.getOneElement(ids.get(ids.size() - 1)).getAsString("other"));

        database.deleteAllElements();
        assertEquals(List.of(), database.updateAdapterFromDatabase());
    }

    @Test
    public void preferencesKeepTheStoredUserAndTheServerAddress() {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        assertEquals("https://backend.example", preferences.retrieveServerUrl());
        assertEquals(false, preferences.retrieveIsSignedIn());

        preferences.storeALLUserInfo(new User("me@example.com", "password1", "Nick", "555-0100"));
        preferences.storeIsSignedIn(true);

        // A fresh instance reads from storage, so the values below were persisted, not only held
        // in memory.
        preferences = new Preferences(RuntimeEnvironment.getApplication());
        assertEquals(true, preferences.retrieveIsSignedIn());
        assertEquals("me@example.com", preferences.retrieveUserName());
        // The password doesn't come back as the plain text it was given.
        assertNotEquals("password1", preferences.retrievePsw());
        assertEquals("Nick", preferences.retrieveNickName());
        assertEquals("555-0100", preferences.retrievePhone());
    }
}
