/*
 * Shows one web page full screen in this activity, with a title bar, a back button and a progress
 * bar. Callers launch it through start, which puts the title and URL into intent extras that
 * onCreate reads back before it loads the page. onCreate must call setContentView before
 * initViews, because the view ids belong to that layout and every later handler uses those fields.
 * The hardware back key and the back button both step back through the WebView history first, and
 * close the activity only when there is no history left; onDestroy tears the WebView down and
 * clears the field.
 */
package com.jalrorio.privacylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannetor.bubblefish.R;

public class WebViewActivity extends Activity {
    private WebView webView;
    private ProgressBar progressBar;

    private ImageView backButton;
    private TextView titleView;

    /**
     * Read from the intent extras in onCreate. Either value may be null if the starting intent did
     * not carry it.
     */
    private String title;
    private String url;

    /**
     * Must run after setContentView, because the ids are looked up in that layout. The listeners
     * and clients set up later in onCreate all use these fields.
     */
    private void initViews() {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        backButton = findViewById(R.id.backButton);
        titleView = findViewById(R.id.title);
    }

    /**
     * The extra keys "url" and "title" must match the getStringExtra keys read in onCreate, or the
     * page and title arrive as null.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private void setupFullScreen(final Window window) {
        // 保持屏幕常亮
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // setSystemUiVisibility replaces the whole flag word rather than adding to it, so the
        // immersive call below overrides this low-profile setting.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // 沉浸式全屏：隐藏状态栏和虚拟导航栏
        final View decorView = window.getDecorView();
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment without clearing the hidden
        // state.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        decorView.setSystemUiVisibility(uiOptions);

        //监听系统显示状态
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //状态变化后重新设为全屏
                if (decorView.getSystemUiVisibility() != (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });
    }

    /**
     * Wide viewport together with overview mode fits desktop-width pages to the screen on first
     * load. Built-in zoom enables pinch zoom while the on-screen buttons stay hidden.
     */
    private void configureWebSettings(WebSettings settings) {
        // 设置可以支持缩放
        settings.setSupportZoom(true);

        // 设置加载进来的页面自适应手机屏幕，可缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);

        // 隐藏缩放控件
        settings.setDisplayZoomControls(false);
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages opened inside the WebView, and the activity closes only from
        // the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        //setup fullscreen
        setupFullScreen(getWindow());
        //init view
        initViews();
        //get data from intent
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        // Appending "" turns a null title into the text "null" instead of passing null to setText.
        titleView.setText(title + "");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same history-first rule as onBackPressed.
                if(webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
            }
        });

        WebSettings settings = webView.getSettings();
        // 让WebView能够执行javaScript
        settings.setJavaScriptEnabled(true);
        // 启用DOM存储
        settings.setDomStorageEnabled(true);

        //配置WebSettings
        configureWebSettings(settings);

        // Inside this method the parameter url shadows the field, so the link that was clicked is
        // loaded, not the start page. Returning true tells the WebView the load has already been
        // handled.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 设置在WebView内部跳转网页
                webView.loadUrl(url);
                return true;
            }
        });

        // 显示加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value makes it visible again and sets it;
                // for example, a new navigation that reports 10 after a finished page brings the
                // bar back at 10.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // 设置打开的页面地址
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the children and the client are detached before destroy. The
        // field is then nulled so the destroyed instance is not reached through it again.
        if (webView != null) {
            //停止加载
            webView.stopLoading();
            //清除历史记录
            webView.clearHistory();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.setWebViewClient(null);

            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
