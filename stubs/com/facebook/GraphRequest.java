// Stand-in for the Facebook SDK's Graph request (com.facebook.GraphRequest). No Graph server is
// reached: the "me" request answers, on the main looper, with the fields asked for that the token's
// user has.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    /** A request for the token's user ("me"). */
    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /** Sets the request's parameters, such as "fields". */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Sends the request; the callback hears back on the main looper. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.isExpired()) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError("An active access token must be used")));
                return;
            }
            JSONObject me = new JSONObject();
            String fields = parameters.getString("fields", "id,name");
            try {
                for (String field : fields.split(",")) {
                    String value = field.equals("id") ? token.getUserId() : field.equals("name") ? token.name
                            : field.equals("email") ? token.email : null;
                    me.putOpt(field, value);
                }
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError(e.getMessage())));
                return;
            }
            callback.onCompleted(me, new GraphResponse(null));
        });
    }
}
