// Stand-in for the Cocos engine's JS bridge (org.cocos2dx.lib). No JS engine runs here, so the
// script the game would run is written to the log under the tag "JSBridge".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JSBridge";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
