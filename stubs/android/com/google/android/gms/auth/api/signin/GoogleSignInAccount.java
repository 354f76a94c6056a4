/*
 * Stand-in for a signed-in Google account (see GoogleSignIn). Its ID token names the account's
 * email, which the Firebase Auth stand-in signs in.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;
    private final String photoUrl;

    GoogleSignInAccount(String email, String photoUrl) {
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getIdToken() {
        return "google:" + email;
    }
}
