/*
 * Shows an HTML string, passed in the starting intent under BANNER_CONTENT_VALUE_CODE, in a
 * WebView with JavaScript enabled. BaseActivity's hooks run in turn: they inflate the layout, bind
 * the view, then load the content.
 */
package cn.drarivio.yiqixue;

import android.webkit.WebView;

import cn.drarivio.yiqixue.base.BaseActivity;

public class BannerWebViewActivity extends BaseActivity {
	
	public static final String BANNER_CONTENT_VALUE_CODE = "banner_content_value";

	private WebView mConentWebView;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.banner_webview_activity);
	}

	@Override
	protected void initWidget() {
		mConentWebView = (WebView) findViewById(R.id.banner_webview_wv);
	}

	@Override
	protected void startInvoke() {
		String content = getIntent().getStringExtra(BANNER_CONTENT_VALUE_CODE);
		mConentWebView.getSettings().setJavaScriptEnabled(true);
		mConentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}
	
}
