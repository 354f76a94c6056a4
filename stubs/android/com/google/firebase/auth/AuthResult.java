/*
 * Stand-in for Firebase Auth's sign-in result (see FirebaseAuth); the app reads the user from
 * FirebaseAuth.getCurrentUser() instead.
 */
package com.google.firebase.auth;

/**
 * Lacks Firebase's getUser().
 */
public class AuthResult {
}
