/*
 * Stand-in for Firebase Authentication's failure for an e-mail address that has an account already.
 */
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String code, String message) {
        super(code, message);
    }
}
