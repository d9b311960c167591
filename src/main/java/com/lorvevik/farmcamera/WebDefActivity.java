/*
 * Hosts a WebView that loads the URL passed in the launching Intent and shows the page title in a
 * header. Page script can open a WeChat share board through a JavaScript bridge. Back navigation
 * from the key, the system back and the header button first steps back through the WebView's
 * history. Once there is none, the screen closes, starting CameraActivity first when it was opened
 * with the push marker extra. Any certificate error cancels the page load.
 */
package com.lorvevik.farmcamera;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvevik.farmcamera.base.BaseActivity;
import com.lorvevik.farmcamera.base.BasePresenter;
import com.lorvevik.farmcamera.base.IView;
import com.lorvevik.farmcamera.camera.CameraActivity;
import com.lorvevik.farmcamera.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class WebDefActivity extends BaseActivity {

    /**
     * Set only in onCreate; it decides whether leaving the last page also launches CameraActivity.
     */
    private boolean isPushOpen = false;
    private WebView webView;
    private String mUrl;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        String accessKey = getIntent().getStringExtra("FRAGMENT_AUGMENT_LAUNCHER_CASE_KEY");
        // The marker must equal this class's simple name exactly; any other value, or a missing
        // extra, leaves isPushOpen false.
        if (!TextUtils.isEmpty(accessKey) && TextUtils.equals(accessKey, WebDefActivity.class.getSimpleName())) {
            isPushOpen = true;
        }
    }

    @Override
    protected int createView() {
        return R.layout.activity_web_def;
    }

    @Override
    protected IView createViewModule() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Steps back one page while history exists; otherwise it optionally starts CameraActivity
        // and then lets the base back handling close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
            webView.removeAllViews();
        } else {
            if (isPushOpen) {
                startActivity(new Intent(this, CameraActivity.class));
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.id_tv_title);
        webView = findViewById(R.id.id_web_view);
        // Exposes this activity to page script under the name android; only methods marked
        // @JavascriptInterface, here wechatShare, can be called from the page.
        webView.addJavascriptInterface(this, "android");
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);                              // 将页面缩放到适合webView的大小
        webSettings.setDomStorageEnabled(true);                                 // 开启DOM存储
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);                    // LOAD.NO.CACHE表示不加载缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {            // Android L（5.0）及以上版本支持https混合加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // Android L（5.0）及其以上版本需要设置使用MIXED_CONTENT_ALWAYS_ALLOW
        }
        // mUrl comes from initArguments and is null when the extra is missing; the two clients
        // below are attached after this call has started the load.
        webView.loadUrl(mUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles that look like a web address are skipped, so the header keeps its
                // previous text instead of showing a URL.
                if (!Patterns.WEB_URL.matcher(title).matches() && !URLUtil.isValidUrl(title)) {
                    tvTitle.setText(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading any page with a certificate error, and no
                // prompt is shown to the user.
                handler.cancel();
            }
        });
    }

    @JavascriptInterface
    public void wechatShare(String website) {
        // The share card uses the app name as both title and description and the launcher icon as
        // its thumbnail; the board offers only the two WeChat targets.
        UMImage image = new UMImage(this, R.mipmap.ic_launcher_app);
        UMWeb web = new UMWeb(website);
        web.setTitle(getString(R.string.app_name));
        web.setDescription(getString(R.string.app_name));
        web.setThumb(image);
        // The page's script calls in on the WebView's bridge thread; the board opens on the main
        // thread.
        runOnUiThread(() -> new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .open());
    }

    @Override
    protected void initArguments() {
        // A missing extra leaves mUrl null, which is then passed unchanged to loadUrl in initView.
        mUrl = getIntent().getStringExtra("ACTIVITY_AUGMENT_WEB_URL_KEY");
    }

    /**
     * 显示通知
     * @param msg 提示内容
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    protected String eventAgentName() {
        return "web";
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Uses the same history-first logic as onBackPressed, but ends with finish instead of the base
     * back handling.
     */
    public void back(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
            webView.removeAllViews();
        } else {
            if (isPushOpen) {
                startActivity(new Intent(this, CameraActivity.class));
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while history exists, so the framework does not go on to its
        // default back handling for that press.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {       // 返回键退回
            webView.goBack();                                                // 后退
            webView.removeAllViews();
            return true;                                                     // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
