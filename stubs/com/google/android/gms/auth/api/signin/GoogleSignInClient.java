// Stand-in for Google Sign-In's client. The account picker is the host's part: the sign-in intent
// is started for result, and GoogleSignIn reads the account from that result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION).putExtra("requestEmail", options.requestEmail);
    }

    /** Nothing is kept signed in here, so signing out finishes at once. */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
