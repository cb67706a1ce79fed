/*
 * Starts the wrappers in onCreate, after the Cocos2d-x base activity is set up, so each of them
 * receives a created activity. Activity results go to GooglePlay and permission answers go to
 * Utils, each only after the base class has handled them.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.lannetor.bubblefish.AIHelp;
import com.lannetor.bubblefish.Admob;
import com.lannetor.bubblefish.FBReporter;
import com.lannetor.bubblefish.GooglePlay;
import com.lannetor.bubblefish.TikTok;
import com.lannetor.bubblefish.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. It starts every wrapper the game script calls and hands the results it
 * receives on to them.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.init(this);
        GooglePlay.init(this);
        Admob.init(this);
        FBReporter.init(this);
        AIHelp.init(this);
        TikTok.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on unfiltered; the sign-in wrappers check the code
        // themselves, as GoogleSign does with RC_SIGN_IN.
        GooglePlay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission names are dropped here, and only the request code and grant results go
        // on.
        Utils.onRequestPermissionsResult(requestCode, grantResults);
    }
}
