/*
 * Static helpers that link the Cocos2d-x game's JavaScript side to Android. They send event
 * reports as HTTP GET requests through OkHttp, build JS call strings and run them on the GL thread
 * through the JS bridge, request storage permission and return the answer to JS, save or share
 * images through MediaStore, and read device, app and channel details. Many helpers use the static
 * mActivity, so init must run before them; getAppVersion, getDeviceId, installApp and
 * saveTextureToLocal go through Cocos2dxActivity.getContext instead. mShareType carries the
 * caller's type from requestStoragePermissions to onRequestPermissionsResult, and gameBaseData
 * holds key=value pairs that report reads for roleInfoId.
 */
package com.lannetor.bubblefish;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static final String URL_PRIVACY = "https://agreement.example/archives/privacy-policy";
    public static final String URL_GAME_LISENCE = "https://agreement.example/archives/user-agreement";

    /**
     * Request code that ties a storage request to its answer; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private static final int PERMISSION_STORAGE_CODE = 1;

    /**
     * Last value handed out by getReportTime, kept across calls so a repeat of the same
     * millisecond can be told apart.
     */
    private static long lastReportTime = 0;

    /**
     * Values for report's system and operation arguments; report sends whatever it gets inside
     * eventAttr.
     */
    public static final String REPORT_SYSTEM_GOOGLE_PAY = "GooglePay";  	//使用google支付

    public static final String REPORT_OPERATION_START_PAY = "StartPay";  //开始购买
    public static final String REPORT_OPERATION_PAY_SUCCESS = "PaySuccess";  //购买成功
    public static final String REPORT_OPERATION_PAY_FAILED = "PayFailed";  //购买失败
    public static final String REPORT_OPERATION_PAY_CANCEL = "PayCancel";  //购买取消

    public static final String REPORT_OPERATION_START_CONSUME = "StartConsume";  //购买成功准备消耗
    public static final String REPORT_OPERATION_CONSUME_SUCCESS = "ConsumeSuccess";  //消耗成功
    public static final String REPORT_OPERATION_CONSUME_FAILURE = "ConsumeFailed";  //消耗失败

    public static final String REPORT_OPERATION_START_QUERY_PURCHASE = "StartQueryPurchase";  //开始查询未消耗的商品
    public static final String REPORT_OPERATION_QUERY_PURCHASE_FAILED = "QueryPurchaseFailed";  //查询未消耗的商品失败
    public static final String REPORT_OPERATION_QUERY_PURCHASE_NOTHING= "QueryPurchaseNothing";  //查询到没有未消耗的商品
    public static final String REPORT_OPERATION_QUERY_PURCHASE_SOMETHING = "QueryPurchaseSomething";  //查询到有未消耗的商品

    /**
     * Shorthand that reports under the system name Platform.
     */
    public static void report(Context context, String operation, String message) {
        report(context, "Platform", operation, message);
    }

    /**
     * Builds one GET URL whose query holds userAttr and eventAttr, each a JSON object URL-encoded
     * as UTF-8, then source=game-client, and sends it without waiting. For operation StartPay and
     * message ok, eventAttr holds eventId trigger, the time from getReportTime, system Platform,
     * operation StartPay and message ok.
     */
    public static void report(Context context, String system, String operation, String message) {
        String reportURL = "https://logs.example/logstores/bubblefish-release-event/track?APIVersion=0.6.0&";
        try {
            JSONObject userAttrJSONObject = new JSONObject();
            // The ANDROID_ID value is sent under the key imei.
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String channelId = context.getResources().getString(R.string.channel_id);
            userAttrJSONObject.put("imei", deviceId);
            userAttrJSONObject.put("channelId",  channelId);
            userAttrJSONObject.put("deviceType", getDeviceType());
            userAttrJSONObject.put("deviceSystemType", "Android " + getSystemVersion());
            // Comes from gameBaseData, so it is an empty string until setGameBaseData supplies a
            // roleInfoId pair.
            userAttrJSONObject.put("roleInfoId", getGameBaseDataByKey("roleInfoId"));

            JSONObject eventAttrJSONObject = new JSONObject();
            eventAttrJSONObject.put("eventId", "trigger");
            eventAttrJSONObject.put("eventTime", getReportTime());
            eventAttrJSONObject.put("system", system);
            eventAttrJSONObject.put("operation", operation);
            eventAttrJSONObject.put("message", message);

            reportURL +=  "userAttr=" + URLEncoder.encode(userAttrJSONObject.toString(), "utf-8");
            reportURL +=  "&eventAttr=" + URLEncoder.encode(eventAttrJSONObject.toString(), "utf-8");
            reportURL +=  "&source=game-client";

            logInfo(reportURL);
        } catch(Exception e){
            e.printStackTrace();
        }
        // A new client is built per report, and enqueue runs the request on OkHttp's own threads,
        // so report returns at once and the outcome only reaches standard output.
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(reportURL)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {

                System.out.println(e.getMessage());
            }

            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                System.out.println(response.body().string());
            }
        });
    }

    /**
     * Two calls in the same millisecond get distinct values: now 1000 with lastReportTime 1000
     * returns 1001. The check looks only at the previous value, so a third call at 1000 after that
     * returns 1000 again.
     */
    private static long getReportTime(){
        long time = System.currentTimeMillis();

        if(lastReportTime == time){
            time += 1;
        }
        lastReportTime = time;
        return time;
    }

    /**
     * Set only by init; every method that calls into it needs init to have run first.
     */
    private static AppActivity mActivity;

    public Utils() {

    }

    public static void init(AppActivity activity) {
        mActivity = activity;
    }

    /**
     * Holds the caller's type from the latest requestStoragePermissions call so the later
     * permission answer can send it back to JS; a second request before the first answer replaces
     * it.
     */
    private static String mShareType = "";

    /**
     * When READ_MEDIA_IMAGES is already granted, JS gets setRequestStoragePermissions with 1 at
     * once; otherwise a request is made and the answer reaches JS only through
     * onRequestPermissionsResult.
     */
    public static void requestStoragePermissions(String type) {
        mShareType = type;
        try {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                Utils.logInfo("当前没有存储权限，请求存储权限");
                // From API 33 the media permissions are requested; older versions ask for
                // WRITE_EXTERNAL_STORAGE instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Utils.logInfo("当前Android版本大于33");
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_AUDIO}, PERMISSION_STORAGE_CODE);
                } else {
                    Utils.logInfo("当前Android版本小于33");
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
                }
            } else {
                Utils.evalStringInJS("setRequestStoragePermissions", "1", mShareType);
            }
        } catch(Exception e){
            // Any exception in the check or request falls back to asking for
            // WRITE_EXTERNAL_STORAGE, whatever the API level.
            Utils.logInfo("请求存储权限异常，重新请求");
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
        }
    }

    // Method to return the image as a byte array
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // PNG is lossless, so the quality of 100 has no effect. Recycling happens after compress
        // has written every byte into the stream, so the result is complete; with needRecycle true
        // the caller must not use bmp afterwards.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 复制到剪切板
     */
    public static void copyToClipboard(String data) {
        // Replaces the clipboard's primary clip with data as plain text under the label Label.
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", data);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 在js环境中执行方法
     */
    public static void evalStringInJS(String methodName, final String... params) {
        // Builds a call on the JS Platform singleton with every parameter as a double-quoted
        // string: setRequestStoragePermissions with 1 and img gives
        // Platform.getInstance().setRequestStoragePermissions("1","img"); and no parameters give
        // an empty argument list.
        String gl_func = "Platform.getInstance()." + methodName;
        String js_func;

        if (params.length == 0) {
            js_func = gl_func + "();";
        } else {
            js_func = gl_func + "(";

            for (String one : params) {
                js_func += "\"" + one + "\",";
            }
            // Drops the comma left after the last quoted parameter before closing the call.
            js_func = js_func.substring(0, js_func.length() - 1);
            js_func = js_func + ");";
        }
        final String script = js_func;

        logInfo(script);
        // The script is queued to the GL thread and evaluated there by the JS bridge, so this
        // method returns before the JS runs.
        mActivity.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }
                });
    }

    /**
     * 在js环境中执行方法
     */
    public static void evalStringInJSWithClass(String _class, String methodName, final String... params) {
        // Same string building as evalStringInJS with the caller's class in place of Platform:
        // class Shop, method open and parameter 3 give Shop.getInstance().open("3");.
        String gl_func = _class+".getInstance()." + methodName;
        String js_func;

        if (params.length == 0) {
            js_func = gl_func + "();";
        } else {
            js_func = gl_func + "(";

            for (String one : params) {
                js_func += "\"" + one + "\",";
            }
            js_func = js_func.substring(0, js_func.length() - 1);
            js_func = js_func + ");";
        }
        final String script = js_func;

        logInfo(script);
        mActivity.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }
                });
    }


    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static String getAppVersion() {
        // Returns the integer versionCode as decimal text, for example 12 as "12", or an empty
        // string if the package lookup fails.
        PackageManager pm = Cocos2dxActivity.getContext().getPackageManager();
        String versionName = "";
        try {
            versionName = "" + pm.getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取渠道id
     * @return 渠道id
     */
    public static String getChannelId() {
        // Reads the same channel_id string resource that report sends as channelId.
        return mActivity.getResources().getString(R.string.channel_id);
    }

    /**
     * 获取设备标识
     *
     * @return 设备标识
     */
    public static String getDeviceId() {
        // Goes through Cocos2dxActivity's context, so it does not need init; it is the same
        // ANDROID_ID that report sends as imei.
        return Settings.Secure.getString(Cocos2dxActivity.getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * Ampersand-joined key=value pairs handed in by setGameBaseData; an empty string means nothing
     * has been set.
     */
    private static String gameBaseData = "";

    public static String getGameBaseData() {
        return gameBaseData;
    }

    /**
     * Splits on & and then on =, returning the value of the first pair whose key matches: with
     * roleInfoId=42&level=3, key level gives 3. A pair that does not split into exactly two parts
     * is skipped, such as a=b=c or a= (split drops the trailing empty part), and no match gives an
     * empty string.
     */
    public static String getGameBaseDataByKey(String key){
        if(gameBaseData.equals("")){
            return "";
        }
        String[] AllData = gameBaseData.split("&");
        for(String data:AllData){
            String[] dataArr = data.split("=");
            if(dataArr.length == 2 && dataArr[0].equals(key)){
                return dataArr[1];
            }
        }
        return "";
    }

    public static void setGameBaseData(String gameBaseData) {
        Utils.gameBaseData = gameBaseData;
    }

    /**
     * 获取系统语言
     *
     * @return 系统语言
     */
    public static String getLanguage() {
        // Locale.toString joins language and country with an underscore, for example en_US.
        Locale locale = mActivity.getResources().getConfiguration().locale;
        return locale.toString();
    }

    /**
     * 获取安卓系统版本
     *
     * @return 版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static void gotoBrowser(String url) {
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mActivity.startActivity(intent);
    }

    /**
     * 加入QQ群
     */
    public static void joinQQGroup(String key) {
        // Runs only when isQQInstall finds the package, which has already shown a tip in JS
        // otherwise; the key is appended as given to the end of the deep link.
        Utils.logInfo("加入QQ群："+key);
        if (Utils.isQQInstall()) {
            Intent intent = new Intent();
            intent.setData(Uri
                    .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                            + key));
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear scan over the package list returned by the package manager; true only on an exact
     * package-name match, and false for a null list.
     */
    public static boolean installApp(String pkg) {
        List<PackageInfo> pakageinfos = Cocos2dxActivity.getContext().getPackageManager().getInstalledPackages(0);
        if (pakageinfos != null) {
            for (int i = 0; i < pakageinfos.size(); i++) {
                String pakageName = pakageinfos.get(i).packageName;

                if (pakageName.equals(pkg))
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否安装微信
     */
    public static boolean isWXInstall() {
        // Besides answering, a missing package triggers showTips in JS with the code com-0006.
        boolean flag = installApp("com.tencent.mm");
        if (flag == false) {
            logWarning("未安装微信");
            evalStringInJS("showTips", "com-0006");
        }
        return flag;
    }

    /**
     * 是否安装QQ
     */
    public static boolean isQQInstall() {
        // Same pattern as isWXInstall with its own package name and tip code.
        boolean flag = installApp("com.tencent.mobileqq");
        if (flag == false) {
            logWarning("未安装QQ");
            evalStringInJS("showTips", "com-0007");
        }

        return flag;
    }

    /**
     * 是否安装Google服务
     */
    public static boolean isGoogleInstall() {
        // Returns true without checking anything on the device; isFBInstall does the same.
        return true;
    }

    public static boolean isFBInstall() {
        return true;
    }

    /**
     * Answers a request started by requestStoragePermissions: JS receives
     * setRequestStoragePermissions with 1 or 0 and the stored mShareType, and results with any
     * other code pass through untouched.
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_STORAGE_CODE) {
            // Only the first result decides: READ_MEDIA_IMAGES, or WRITE_EXTERNAL_STORAGE below
            // Android 13. An empty array, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.logInfo("请求权限成功");
                Utils.evalStringInJS("setRequestStoragePermissions", "1", mShareType);
            } else {
                Utils.logError("请求权限失败");
                Utils.evalStringInJS("setRequestStoragePermissions", "0", mShareType);
            }
            return;
        }
    }

    /**
     * Decodes the image at path and writes it back to the same path as PNG, then adds it to the
     * gallery under filename. A path that holds no image gives false and the file is left as it was.
     */
    public static boolean saveTextureToLocal(String json) {
        logInfo("保存图片到本地：" + json);
        Bitmap img = null;
        String path = null;
        String filename = null;
        try {
            // A missing path or filename key ends the save with false before any file is touched.
            JSONObject jsonObj = new JSONObject(json);
            // 获取图片路径
            path = jsonObj.getString("path");
            // 获取图片名称
            filename = jsonObj.getString("filename");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // 根据图片路径加载图片
        img = BitmapFactory.decodeFile(path);
        if (img == null) {
            return false;
        }

        // 创建一个文件输出流
        FileOutputStream fos;
        File file = new File(path);
        try {
            fos = new FileOutputStream(file);
            // The decoded bitmap is re-encoded over its own source file, so a JPEG at path is
            // replaced by PNG content under the same name.
            img.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            logInfo("保存图片到本地成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // insertImage copies the file into the gallery with filename as its title; if that
            // fails the result is false, even though the file on disk has already been rewritten.
            MediaStore.Images.Media.insertImage(Cocos2dxActivity.getContext().getApplicationContext().getContentResolver(), file.getAbsolutePath(), filename, null);
            logInfo("保存图片到相册成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Asks the media scanner to pick up the rewritten file at path.
        Cocos2dxActivity.getContext().getApplicationContext().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    /**
     * A JSON error is only printed, and path stays null. The image is added to MediaStore with the
     * current millis as title and shared through a chooser. With no image at path, nothing happens.
     */
    public static void share(String json) {
        logInfo("调用系统分享："+json);
        Bitmap img = null;
        String path = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            // 获取图片路径
            path = jsonObj.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 根据图片路径加载图片
        img = BitmapFactory.decodeFile(path);
        if (img == null) {
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // insertImage stores the decoded bitmap as a new gallery entry, so each share adds another
        // copy, and its returned content URI is what the chooser passes on.
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), img, System.currentTimeMillis() + "", null));
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        mActivity.startActivity(Intent.createChooser(shareIntent, "Share"));

        // JS is told as soon as the chooser has been started, not when a target is picked.
        evalStringInJS("updateSystemShareState");
    }

    /**
     * 打印错误日志
     */
    public static void logError(String tag) {
        // The argument is logged as the message under the fixed tag bubblefish at error level;
        // logWarning and logInfo do the same at their own levels.
        String TAG = "bubblefish";
        Log.e(TAG, tag);
    }

    /**
     * 打印警告日志
     */
    public static void logWarning(String tag) {
        String TAG = "bubblefish";
        Log.w(TAG, tag);
    }

    /**
     * 打印信息
     */
    public static void logInfo(String tag) {
        String TAG = "bubblefish";
        Log.i(TAG, tag);
    }



    /**
     * js调试日志
     */
    public static void showTips(String tag) {
        // Shows the text in JS through showTips and also writes it to the info log.
        evalStringInJS("showTips", tag);
        logInfo(tag);
    }

    public static void joinFBGroup(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" +  100000000000000L));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            gotoBrowser("https://www.facebook.com/example-page-100000000000000");
        }
    }

    /**
     * Same fallback as joinFBGroup, with the caller's page id for the deep link and url for the
     * browser.
     */
    public static void joinFacebookGroup(String id, String url){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" +  id));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            gotoBrowser(url);
        }
    }

}
