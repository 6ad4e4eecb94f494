/*
 * Shows a licence dialog that can't be cancelled and remembers acceptance in the default shared
 * preferences under a key tied to the version code. Accepting stores the flag, so later calls to
 * show return at once; declining finishes the activity that was passed in.
 */
package com.welnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ed.TagChatV2.BuildConfig;
import com.ed.TagChatV2.R;

/**
 * Licence agreement shown on start until it is accepted for this version of the app.
 */
public class SimpleEula {

    /**
     * With version code 7, for example, the key becomes "eula_7".
     */
    private static final String EULA_PREFIX = "eula_";
    private final Activity mActivity;

    public SimpleEula(Activity context) {
        mActivity = context;
    }

    public void show() {
        // A new version code asks again.
        final String eulaKey = EULA_PREFIX + BuildConfig.VERSION_CODE;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Already accepted for this version: no dialog is built.
        if (prefs.getBoolean(eulaKey, false)) {
            return;
        }

        // Back and taps outside are blocked, so one of the two buttons must close the dialog.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.eula_title)
                .setMessage(R.string.eula_text)
                .setCancelable(false)
                .setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // commit writes synchronously, so a start right after the tap already sees
                        // the flag.
                        prefs.edit().putBoolean(eulaKey, true).commit();
                    }
                })
                .setNegativeButton(R.string.eula_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes the app.
                        mActivity.finish();
                    }
                })
                .show();
    }
}
