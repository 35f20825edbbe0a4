/*
 * Shows the member's rank, points and progress toward the next rank, with a rank explanation page
 * in a WebView. initWidget starts loading the page. startInvoke fills the texts from the
 * serialized "profileInfo" extra. When the point total is positive, it posts mThread's Runnable to
 * the main handler so the progress bar and start label update on the UI thread.
 */
package cn.drarivio.yiqixue.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.ProfileInfoBean;
import cn.drarivio.yiqixue.net.HttpAPI;

/**
 * 会员等级
 */
public class MemberRatingActivity extends BaseActivity {
	private final String RATING_URL = "&m=Other&a=dengji";
	private WebView mWebview;
	
	private TextView tvMyRating, tvLeftPoint, tvStartPoint, tvEndPoint;
	
	private ProgressBar progressBar;
	
	private int[] data = new int[100];
	private int progress = 0;
	
	private ProfileInfoBean.ProfileInfo profileInfo;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_member_rating);
	}

	@Override
	protected void initWidget() {
		tvMyRating = (TextView) findViewById(R.id.text_my_rating);
		tvLeftPoint = (TextView) findViewById(R.id.text_left_point);
		tvStartPoint = (TextView) findViewById(R.id.text_start_point);
		tvEndPoint = (TextView) findViewById(R.id.text_end_point);
		
		progressBar = (ProgressBar) findViewById(R.id.progress);
		
		mWebview = (WebView) findViewById(R.id.webview);
		// The page address is passed through HttpAPI.server before loading.
		mWebview.loadUrl(HttpAPI.server("http://api.app.example/v1/index.php?g=WebService&m=Other&a=dengji"));
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
	    //不支持缩放  
        webSettings.setSupportZoom(false);
	    mWebview.setWebViewClient(new mWebClient());
	    mWebview.setWebChromeClient(new mWebChromeClient());
	    //设置编码  
        mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
	}

	@Override
	protected void startInvoke() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			profileInfo = (ProfileInfoBean.ProfileInfo) bundle.getSerializable("profileInfo");
			log_unicode("等级信息: " + profileInfo.toString());
			tvMyRating.setText("我的等级：" + profileInfo.getRank_id());
			tvLeftPoint.setText("(还差" + profileInfo.getLeftpoint() + "分进入下一等级)");
			tvEndPoint.setText("/" + profileInfo.getEndscore());
		} 
		
		// The point total is held as a string and parsed; a value such as "0" skips the progress
		// bar entirely.
		if (Integer.valueOf(profileInfo.getPoint()) > 0) {
			// Max is the earned points plus the points still needed, so the bar shows the share
			// reached; for example, 300 earned and 200 left gives max 500 and progress 300, which
			// is 60 percent.
			progressBar.setMax(Integer.parseInt(profileInfo.getPoint()) + profileInfo.getLeftpoint());
			handler.post(mThread);
		}
	}
	
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handler.postDelayed(mThread, 5L);
		}
	};
	
	
	/**
	 * Used only as a Runnable posted to handler, so run executes on the main thread and may touch
	 * views; the Thread itself is never started.
	 */
	private Thread mThread = new Thread(new Runnable() {
		@Override
		public void run() {
			progressBar.setProgress(Integer.parseInt(profileInfo.getPoint()));
			tvStartPoint.setText(Integer.parseInt(profileInfo.getPoint()) + "");
		}
	});
	

	private class mWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Called on every progress step; the dialog is dismissed once loading reaches 100.
			showLoadDialog();
			if (newProgress == 100) {
				dismissLoadDialog();
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	private class mWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link followed inside the page loads in this same WebView instead of leaving
			// the app.
			view.loadUrl(url);   
	        return true; 
		}
	}
}
