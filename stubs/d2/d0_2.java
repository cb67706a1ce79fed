// Stand-in for the Facebook SDK's login manager (d2.d0_2). The login screen is the host's part: it
// is started for result, and its answer (RESULT_OK with the user's "id", "name" and "email" extras,
// RESULT_CANCELED, or anything else as an error) comes back through the callback manager.
package d2;

import android.app.Activity;
import android.content.Intent;

import d1.a_2;
import d1.m_2;
import d1.o_2;
import d1.r_2;

import java.util.ArrayList;
import java.util.Collection;

public class d0_2 {
    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static d0_2 instance = null;

    /** The shared instance. */
    public static d0_2 i() {
        if (instance == null) {
            instance = new d0_2();
        }
        return instance;
    }

    /** Starts the login screen for result, asking for the read permissions. */
    public void l(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** Logs out: the current token is cleared. */
    public void m() {
        a_2.p(null);
    }

    /** Registers the login callback with the callback manager. */
    public void q(m_2 callbackManager, o_2 callback) {
        callbackManager.register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("id")) {
                a_2 token = new a_2(data.getStringExtra("id"), data.getStringExtra("name"),
                        data.getStringExtra("email"), System.currentTimeMillis() + TOKEN_LIFETIME_MS);
                a_2.p(token);
                callback.onSuccess(new f0_2(token));
            } else {
                callback.a(new r_2("Login failed, result " + resultCode));
            }
        });
    }
}
