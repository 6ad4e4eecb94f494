package com.GarvoLio;

import com.google.firebase.auth.FirebaseAuth;

public class UserSignOUt {



    /**
     * Signs out the shared FirebaseAuth instance; callers clear any locally stored sign-in state
     * themselves.
     */
    public static void signOut() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // sign the current user out of Firebase
        mAuth.signOut();
    }
}
