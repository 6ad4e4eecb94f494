/*
 * Replaces the local tag rows with a given list, putting each tag's user name, nickname and tag
 * name into title, description and picture columns.
 */
package com.config;

import android.content.ContentValues;
import android.content.Context;

import com.Database.DatabaseHelper;
import com.models.Tag;

import java.util.ArrayList;

public class SyncTags {
    Context myContext;

    SyncTags(Context ctx) {
        myContext = ctx;
    }

    public void updateDBTags(ArrayList<Tag> list) {

        DatabaseHelper databaseHelper = new DatabaseHelper(myContext);
        databaseHelper.initializeDatabase(myContext);

        // Runs before the size check, so an empty list still ends with deleteAllElements having
        // been called.
        databaseHelper.deleteAllElements();

        if (list.size() == 0) {
            return;
        }

        for (int cont = 0; cont < list.size(); cont++) {
            Tag curTag = list.get(cont);

            ContentValues contentValues = new ContentValues();
            contentValues.put("title", curTag.getUserName());
            contentValues.put("description", curTag.getNickName());
            contentValues.put("picture", curTag.getTagName());
            // The tag id is not stored, and other is always an empty string.
            contentValues.put("other", "");

            databaseHelper.addingElement(contentValues);
        }//for

    }//updateDBTags

}
