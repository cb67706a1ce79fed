// Stand-in for the Facebook SDK's Graph request (d1.i0_2). No Graph server is reached: the "me"
// request answers, on the main looper, with the fields asked for that the token's user has.
package d1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class i0_2 {
    private final a_2 token;
    private final d_2 callback;
    private Bundle parameters = new Bundle();

    /** Callback of a Graph request. */
    public interface d_2 {
        void a(JSONObject object, n0_2 response);
    }

    private i0_2(a_2 token, d_2 callback) {
        this.token = token;
        this.callback = callback;
    }

    /** A request for the token's user ("me"). */
    public static i0_2 B(a_2 token, d_2 callback) {
        return new i0_2(token, callback);
    }

    /** Sets the request's parameters, such as "fields". */
    public void H(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Sends the request; the callback hears back on the main looper. */
    public void l() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.o()) {
                callback.a(null, new n0_2(new r_2("An active access token must be used")));
                return;
            }
            JSONObject me = new JSONObject();
            String fields = parameters.getString("fields", "id,name");
            try {
                for (String field : fields.split(",")) {
                    String value = field.equals("id") ? token.m() : field.equals("name") ? token.name
                            : field.equals("email") ? token.email : null;
                    me.putOpt(field, value);
                }
            } catch (JSONException e) {
                callback.a(null, new n0_2(new r_2(e.getMessage())));
                return;
            }
            callback.a(me, new n0_2(null));
        });
    }
}
