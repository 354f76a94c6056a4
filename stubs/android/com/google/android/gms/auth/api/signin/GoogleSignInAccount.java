/*
 * Stand-in for a signed-in Google account (see GoogleSignIn). Its ID token normally names the
 * account's email, which the Firebase Auth stand-in signs in.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;
    private final String photoUrl;
    private final String idToken;

    GoogleSignInAccount(String email, String photoUrl, String idToken) {
        this.email = email;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    /**
     * Never null here, unlike without requestIdToken.
     */
    public String getIdToken() {
        return idToken;
    }
}
