/*
 * Stand-in for Firebase Authentication's signed-in user: its ID token is its e-mail address.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(email, Collections.<String, Object>emptyMap()));
    }

    @Override
    public String toString() {
        return "FirebaseUser(" + email + ")";
    }
}
