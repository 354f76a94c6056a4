/*
 * Stand-in for a Firebase Auth credential (see FirebaseAuth): it carries the Google ID token.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
