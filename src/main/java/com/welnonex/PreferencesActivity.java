package com.welnonex;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ed.TagChatV2.R;

/**
 * Settings screen: the address of the backend server, kept in the app's own preference file.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same file that com.config.Preferences reads.
        getPreferenceManager().setSharedPreferencesName("MyPreferences_002");
        addPreferencesFromResource(R.xml.preferences);
    }
}
