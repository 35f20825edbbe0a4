/*
 * Shows an HTML snippet, passed in the SCHOOL_FEATURE_CODE extra, in a WebView with JavaScript
 * turned on.
 */
package cn.drarivio.yiqixue.jigou;

import android.webkit.WebView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;

/**
 * 校园风采
 */
public class SchoolFeatureActivity extends BaseActivity {

    private WebView mWebView;
    public static final String SCHOOL_FEATURE_CODE = "School_Feature_code";

    @Override
    protected void setContentView() {
        setContentView(R.layout.school_feature_activity);
    }

    @Override
    protected void initWidget() {
        mWebView = (WebView) findViewById(R.id.school_feature_webview);
    }

    @Override
    protected void startInvoke() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The content is loaded as data with a null base URL, so relative links in it have no base
        // to resolve against.
        mWebView.loadDataWithBaseURL(null, getIntent().getStringExtra(SCHOOL_FEATURE_CODE),
                "text/html", "UTF-8", null);
    }


}
