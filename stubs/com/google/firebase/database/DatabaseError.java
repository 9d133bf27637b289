/*
 * Stand-in for the Firebase Realtime Database client's DatabaseError (see FirebaseDatabase). The
 * in-memory database never fails a read, so nothing creates one.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
