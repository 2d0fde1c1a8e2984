// A stand-in for the Firebase Realtime Database, in-memory: the error it throws, here for a value
// it cannot store or a key it does not take.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
