/*
 * Finds which of the device's accounts are named by an e-mail address, checked with the platform's
 * e-mail pattern.
 */
package com.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.ArrayList;

public class EmailOps {

	/**
	 * Names of the device's accounts that are e-mail addresses.
	 */
	public ArrayList<String> readCurrentEmails(Context ctx) {
		ArrayList<String> emails = new ArrayList<String>();
		// Every account type is scanned, so a name that doesn't look like an address is filtered
		// out here rather than by account type.
		for (Account account : AccountManager.get(ctx).getAccounts()) {
			if (isEmail(account.name)) {
				emails.add(account.name);
			}
		}
		return emails;
	}

	public boolean isEmail(String email) {
		// The whole name must match the pattern; a partial match such as an address with trailing
		// text returns false.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

}
