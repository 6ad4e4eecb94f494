package com.welnonex;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.config.Preferences;
import com.ed.TagChatV2.R;

/**
 * Settings screen: the address of the backend server, kept in the app's own preference file.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(Preferences.MYPREFS);
        addPreferencesFromResource(R.xml.preferences);
    }
}
