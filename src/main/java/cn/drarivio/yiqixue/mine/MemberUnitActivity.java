/*
 * Shows the member's credit points, taken from the "point" intent extra, in a label and loads a
 * server page into a WebView. The widgets found in initWidget are used in startInvoke, so that
 * order must hold. The WebView client keeps link navigation inside the view, and the chrome client
 * ties the loading dialog to page progress.
 */
package cn.drarivio.yiqixue.mine;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.net.HttpAPI;

public class MemberUnitActivity extends BaseActivity {

	private final String UNIT_URL = "&m=Other&a=xuefen";
	private TextView tvMyUnit;
	private WebView mWebView;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_member_unit);
	}

	@Override
	protected void initWidget() {
		tvMyUnit = (TextView)findViewById(R.id.text_my_unit);
		mWebView = (WebView)findViewById(R.id.webview);
		
	}

	@Override
	protected void startInvoke() {
		// getExtras() is used without a check, so this needs the intent to carry extras; a missing
		// "point" key makes the label end in "null".
		String point = getIntent().getExtras().getString("point");
		tvMyUnit.setText("我的学分: " + point);
		mWebView.loadUrl(HttpAPI.server("http://api.service.example/v1/index.php?g=WebService&m=Other&a=xuefen"));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		mWebView.setWebViewClient(new mWebClient());
		mWebView.setWebChromeClient(new mWebChromeClient());
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
	}
	
	
	private class mWebClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Reloads every clicked link in this same WebView and returns true, so navigation is
			// never handed to another app.
			view.loadUrl(url);
			return true;
		}
		
	}
	
	private class mWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Runs on every progress update, so the dialog is shown again each time and dismissed
			// only once progress reaches 100.
			showLoadDialog();
			if(newProgress == 100){
				dismissLoadDialog();
			}
			super.onProgressChanged(view, newProgress);
		}
		
	}
}
