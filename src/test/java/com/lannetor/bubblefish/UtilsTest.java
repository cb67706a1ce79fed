/*
 * Checks Utils under Robolectric with a fresh AppActivity for each test: device and game data, the
 * report URL, the clipboard, the storage permission round trip, saving and sharing an image, and
 * opening links. Most checks read a return value, an intent recorded by the activity's shadow, or
 * the script lines sent to the game.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Game.start();
    }

    @Test
    public void deviceAndGameData() {
        // These values come from the Robolectric environment and the build: channel googleplay,
        // version 1, locale en_US.
        assertEquals("googleplay", Utils.getChannelId());
        assertEquals("1", Utils.getAppVersion());
        assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), Utils.getDeviceId());
        assertEquals(Build.MODEL, Utils.getDeviceType());
        assertEquals("en_US", Utils.getLanguage());
        assertEquals(Build.VERSION.RELEASE, Utils.getSystemVersion());

        // Parsing rules shown by the cases: the first duplicate key wins (42, not 7), an empty
        // value gives "", a piece without = gives "" for bad, and a=b=c gives "" for a.
        Utils.setGameBaseData("roleInfoId=42&lv=3&k=&bad&a=b=c&roleInfoId=7");
        assertEquals("42", Utils.getGameBaseDataByKey("roleInfoId"));
        assertEquals("3", Utils.getGameBaseDataByKey("lv"));
        assertEquals("", Utils.getGameBaseDataByKey("k"));
        assertEquals("", Utils.getGameBaseDataByKey("bad"));
        assertEquals("", Utils.getGameBaseDataByKey("a"));
    }

    @Test
    public void reportBuildsLogStoreUrl() throws Exception {
        Utils.setGameBaseData("roleInfoId=42");
        // The message holds & and =, yet the URL splits into exactly four parts on &, because the
        // two attribute blocks are URL-encoded JSON.
        Utils.report(activity, "GooglePay", "PayFailed", "a&b=c");
        // Game.start cleared the log, so the first bubblefish line is the built URL.
        String url = Game.logs("bubblefish").get(0);
        assertTrue(url.startsWith("https://logs.example/logstores/bubblefish-release-event/track?APIVersion=0.6.0&userAttr="));
        String[] query = url.split("&");
        assertEquals(4, query.length);
        JSONObject user = new JSONObject(URLDecoder.decode(query[1].substring("userAttr=".length()), "utf-8"));
        JSONObject event = new JSONObject(URLDecoder.decode(query[2].substring("eventAttr=".length()), "utf-8"));
        assertEquals("42", user.getString("roleInfoId"));
        assertEquals("googleplay", user.getString("channelId"));
        assertEquals("GooglePay", event.getString("system"));
        assertEquals("PayFailed", event.getString("operation"));
        assertEquals("a&b=c", event.getString("message"));
        assertEquals("source=game-client", query[3]);
    }

    @Test
    public void copyToClipboard() {
        Utils.copyToClipboard("invite-123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void storagePermissionAskedAndAnswered() {
        // With the image permission already granted, no request is made and the script at once
        // gets 1 for the purpose save.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Utils.requestStoragePermissions("save");
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With the permission denied, a request goes out under request code 1.
        Utils.requestStoragePermissions("share");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // The answer goes through AppActivity to Utils; the all-denied answer gives 0 for share.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, results);
        // Images granted, audio denied: images are what saving and sharing need.
        for (int i = 0; i < results.length; i++) {
            if (request.requestedPermissions[i].equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        // This answer gives 1 for share.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, results);
        assertEquals(Arrays.asList("Platform.getInstance().setRequestStoragePermissions(\"1\",\"save\");",
                "Platform.getInstance().setRequestStoragePermissions(\"0\",\"share\");",
                "Platform.getInstance().setRequestStoragePermissions(\"1\",\"share\");"), Game.scripts());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveAndShareImage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        byte[] png = Utils.bmpToByteArray(bitmap, false);
        // The first four bytes are the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        File file = new File(activity.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // With both path and filename the save succeeds, and the file at path is rewritten, so it
        // now decodes as PNG, not as JPEG.
        assertTrue(Utils.saveTextureToLocal("{\"path\":\"" + file + "\",\"filename\":\"shot\"}"));
        assertEquals("image/png", decodeType(file));
        // Without a filename the save returns false.
        assertFalse(Utils.saveTextureToLocal("{\"path\":\"" + file + "\"}"));
        // A file that holds no image is left as it was.
        File notes = new File(activity.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "keep".getBytes());
        assertFalse(Utils.saveTextureToLocal("{\"path\":\"" + notes + "\",\"filename\":\"notes\"}"));
        assertEquals("keep", new String(Files.readAllBytes(notes.toPath())));

        // Share starts a chooser that wraps ACTION_SEND with a Uri stream and tells the script
        // updateSystemShareState.
        Utils.share("{\"path\":\"" + file + "\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
        assertTrue(Game.scripts().contains("Platform.getInstance().updateSystemShareState();"));
        Utils.share("{\"path\":\"" + notes + "\"}");
        // A file that holds no image starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * With inJustDecodeBounds only the header is read, which fills outMimeType without decoding
     * any pixels.
     */
    private static String decodeType(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outMimeType;
    }

    @Test
    public void linksOpenAppsBrowserOrTips() {
        Utils.gotoBrowser("https://agreement.example/page");
        // The browser is opened at the URL exactly as given.
        assertEquals("https://agreement.example/page", shadowOf(activity).getNextStartedActivity().getDataString());

        Utils.joinQQGroup("k1");
        assertFalse(Utils.isWXInstall());
        // With no QQ app installed joinQQGroup starts nothing; together with isWXInstall the calls
        // leave the tips com-0007 and then com-0006.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("Platform.getInstance().showTips(\"com-0007\");",
                "Platform.getInstance().showTips(\"com-0006\");"), Game.scripts());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once the com.tencent.mobileqq package is installed, joinQQGroup starts an intent whose
        // data ends with the percent-encoded k parameter for k1.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        Utils.joinQQGroup("k1");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("%26k%3Dk1"));

        Utils.joinFacebookGroup("123", "https://facebook.example/group");
        assertEquals("fb://page/123", shadowOf(activity).getNextStartedActivity().getDataString());
        // With no app for fb://page/..., the page opens in the browser.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.example/group"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, info);
        Utils.joinFacebookGroup("123", "https://facebook.example/group");
        assertEquals("https://facebook.example/group", shadowOf(activity).getNextStartedActivity().getDataString());

        // The text is sent to the script as a Platform showTips call.
        Utils.showTips("hello");
        assertTrue(Game.scripts().contains("Platform.getInstance().showTips(\"hello\");"));
    }
}
