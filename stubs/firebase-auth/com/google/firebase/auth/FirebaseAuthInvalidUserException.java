/*
 * Stand-in for Firebase Authentication's failure for an e-mail address with no account.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String code, String message) {
        super(code, message);
    }
}
