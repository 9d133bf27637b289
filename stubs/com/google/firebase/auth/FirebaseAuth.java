/*
 * Stand-in for Firebase Auth, which no registry here serves, and a sign-in service is not rebuilt:
 * a user is always signed in, with the uid that the system property "stubs.uid" gives
 * (by default "user1", the user of stubs/database.json).
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return new FirebaseUser(System.getProperty("stubs.uid", "user1"));
    }
}
