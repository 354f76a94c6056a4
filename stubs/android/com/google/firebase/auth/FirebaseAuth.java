/*
 * Stand-in for Firebase Authentication, which needs Google's servers. It signs in the email that
 * a Google ID token from the Google Sign-In stand-in names, with a uid that stays the same for that
 * email; the signed-in user is kept in the app's "firebase_auth" preferences until signOut().
 */
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private final SharedPreferences store;

    private FirebaseAuth(Context context) {
        store = context.getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String idToken = credential.idToken;
        if (idToken == null || !idToken.startsWith("google:")) {
            return Tasks.forException(new IllegalArgumentException("The ID token is not a Google one"));
        }
        String email = idToken.substring("google:".length());
        // The same email always gives the same 28-character uid here, whereas Firebase assigns
        // uids on its servers.
        String uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
        store.edit().putString("uid", uid).putString("email", email).apply();
        return Tasks.forResult(new AuthResult());
    }

    public FirebaseUser getCurrentUser() {
        String uid = store.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid, store.getString("email", null));
    }

    public void signOut() {
        store.edit().clear().apply();
    }
}
