// Stand-in for the Facebook SDK's app events logger (e1.o_2). Nothing is sent: each event is
// written to the log under the tag "FBAppEvents".
package e1;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class o_2 {
    private static final String TAG = "FBAppEvents";

    /** A logger for the context's app. */
    public static o_2 d(Context context) {
        return new o_2();
    }

    /** Logs an event with a value to sum. */
    public void b(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, eventName + " " + valueToSum + " " + parameters);
    }

    /** Logs an event. */
    public void c(String eventName, Bundle parameters) {
        Log.i(TAG, eventName + " " + parameters);
    }
}
