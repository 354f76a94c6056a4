/*
 * Stand-in for a Realtime Database error (see FirebaseDatabase); the in-memory tree never cancels
 * a listener.
 */
package com.google.firebase.database;

/**
 * Empty in this stub, unlike the SDK's error, which carries a code and message.
 */
public class DatabaseError {
}
