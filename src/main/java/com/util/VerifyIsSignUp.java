/*
 * Returns the stored user name when the signed-in flag is set; otherwise it logs an error and
 * returns null.
 */
package com.util;

import android.content.Context;

import com.config.Preferences;

public class VerifyIsSignUp {
	
	static private String EdTag = "VerifyIsSignUp";

	public static String verifySignedUpUser(Context ctx) {

		Preferences preferences = new Preferences(ctx);

		if(!preferences.retrieveIsSignedIn()) {
            LogUtilities.LLog.e(EdTag, "verifySignedUpUser() User not signed in");
			return null;
		}
		else {
			// This is an empty string if no name was stored.
			return preferences.retrieveUserName();
		}
	}

}
