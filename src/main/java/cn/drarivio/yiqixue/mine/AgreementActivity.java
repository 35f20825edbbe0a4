/*
 * Shows the agreement page from the address HttpAPI supplies in a WebView with JavaScript enabled;
 * JavaScript is switched on before loadUrl so the first load already has it.
 */
package cn.drarivio.yiqixue.mine;

import android.webkit.WebView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.net.HttpAPI;

/***
 * 协议
 */
public class AgreementActivity extends BaseActivity {
	
	private WebView mWebView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.agreement_activity);
	}

	@Override
	protected void initWidget() {
		mWebView = (WebView) findViewById(R.id.agreement_webview);
	}

	@Override
	protected void startInvoke() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(HttpAPI.getAgreeMentUrl());
	}
}
