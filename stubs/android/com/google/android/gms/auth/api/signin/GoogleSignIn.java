/*
 * Stand-in for Google Sign-In (play-services-auth), which needs Google's servers: no account picker
 * exists here. The picker's answer is an Intent that carries the chosen account as the extras
 * "email" and "photo_url" (and "id_token", the Google ID token, when it is not the one that the
 * Firebase Auth stand-in accepts for the email); the account it gives stays the last signed-in one
 * (in the app's "google_sign_in" preferences) until GoogleSignInClient.signOut().
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static Context applicationContext;

    private GoogleSignIn() { }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // The options are ignored, whereas Play services applies them.
        applicationContext = context.getApplicationContext();
        return new GoogleSignInClient(applicationContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = store(context);
        String email = store.getString("email", null);
        return email == null ? null : new GoogleSignInAccount(email, store.getString("photo_url", null), "google:" + email);
    }

    /**
     * A cancelled picker (no answer) or an answer without an account gives a failed Task.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String photoUrl = data.getStringExtra("photo_url");
        store(applicationContext).edit().putString("email", email).putString("photo_url", photoUrl).apply();
        String idToken = data.getStringExtra("id_token");
        // Without id_token the token is built from the email, not issued by Google.
        return Tasks.forResult(new GoogleSignInAccount(email, photoUrl, idToken == null ? "google:" + email : idToken));
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
