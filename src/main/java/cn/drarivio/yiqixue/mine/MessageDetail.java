/*
 * Fetches one message by the id, type and branch id passed in the intent, then shows its title and
 * renders its HTML content in a WebView. RESULT_OK is set only after the detail actually arrives,
 * so the caller is told the message was opened only on a successful load. The back button and the
 * back key both simply finish.
 */
package cn.drarivio.yiqixue.mine;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.MessageDetaiBean;
import cn.drarivio.yiqixue.eitity.MessageDetailnfo;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.Constants;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 消息详情
 */
public class MessageDetail extends BaseActivity {
	/** tvTitle **/
	private TextView tvTitle;
	/** MessageId **/
	private String mMessageId = "";
	/** mType **/
	private String mType = "";
    /**branchId机构类别**/
	private String mBranchId = "";
	
	
    /** webView **/
	private WebView webView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_message_detail);
	}

	@Override
	protected void initWidget() {
		tvTitle = (TextView) findViewById(R.id.text_title);
		webView=(WebView) findViewById(R.id.webview);
	}

	@Override
	protected void startInvoke() {
		// All three extras are read as strings. A missing key leaves the field null rather than
		// its "" default.
		mMessageId = getIntent().getExtras().getString(
				"messageId");
		mType = getIntent().getExtras().getString(
				"type");
		mBranchId = getIntent().getExtras().getString("branchId");
		httpGetMessageDetail();

	}

	private void httpGetMessageDetail() {
		showLoadDialog();
		RequestParams params = new RequestParams();
		params.put("memberid", YqxApplication
				.getInstance().mUserInfo.getMemberid());
		params.put("messageid", mMessageId);
		params.put("type", mType);
		// branch_id is sent only when the mapped type is below 4, so type-4 requests leave it out.
		if(Constants.getSysType(mType) < 4){
		    params.put("branch_id", mBranchId);
		}
		HttpAPI.getMessageDetail(params, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				if (statusCode != 200) {
					httpError(statusCode);
					return;
				}
				MessageDetaiBean mMessageDetaiBean = JSONObject.parseObject(
						responseValue, MessageDetaiBean.class);
				if (mMessageDetaiBean.getCode() != 1) {
					apiError(mMessageDetaiBean);
					return;
				}
				MessageDetailnfo mMessageDetailnfo = mMessageDetaiBean.getData();
				// A successful response with no data leaves the screen blank and sets no result.
				if (mMessageDetailnfo == null) {
					return;
				}
				tvTitle.setText(mMessageDetailnfo.getTitle());
				setResult(RESULT_OK);
		        // The content is wrapped as the body of an HTML page and loaded as UTF-8 text with
		        // no base URL.
		        webView.loadDataWithBaseURL(null, "<html><body>" + mMessageDetailnfo.getContent() + "<body><html>", "text/html", "UTF-8", null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_bgn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
