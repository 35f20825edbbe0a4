/*
 * Shows a server-hosted agreement page in a WebView with JavaScript enabled and zoom, password and
 * form saving disabled. Navigation stays inside the view through mWebClient, and mWebChromeClient
 * ties the shared loading dialog to page progress.
 */
package cn.drarivio.yiqixue.mine;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.base.BaseActivity;

// 用户协议
public class UserAgreementActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_agreement);
    }

    @Override
    protected void initWidget() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.loadUrl(HttpAPI.server("http://203.0.113.10/yiqixue/index.php?g=WebService&m=Other&a=about"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);// 不保存密码
        webSettings.setSaveFormData(false);// 不保存表单
        webSettings.setJavaScriptEnabled(true);// 支持JavaScript
        webSettings.setSupportZoom(false);// 不支持缩放
        mWebView.setWebViewClient(new mWebClient());
        mWebView.setWebChromeClient(new mWebChromeClient());
    }

    @Override
    protected void startInvoke() {

    }

    // 链接在当前WebView中打开
    private class mWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在当前WebView中加载
            view.loadUrl(url);
            return true;
        }
    }

    // 监听进度条
    private class mWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The dialog is requested on every progress callback and closed only when progress
            // reaches 100.
            showLoadDialog();
            if (newProgress == 100) {
                dismissLoadDialog();
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
