/*
 * Sends user feedback to the server and closes on success. onClick checks the input, and
 * callFeedBack posts it with the member id. The callback then shows thanks and finishes, or
 * reports the error and keeps the screen open.
 */
package cn.drarivio.yiqixue.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
	
	private EditText etTitle, etContent;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_feed_back);
	}

	@Override
	protected void initWidget() {
		etTitle = (EditText) findViewById(R.id.edit_title);
		etContent = (EditText) findViewById(R.id.edit_content);
	}

	@Override
	protected void startInvoke() {
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_finish) {
			// Both fields are trimmed, so whitespace-only content counts as empty; the title may
			// be empty and is sent as is.
			String title = etTitle.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			
			if (TextUtils.isEmpty(content)) {
				showShortToast("请输入内容");
			} else {
				callFeedBack(title, content);
			}
		}
	}
	
	
	private void callFeedBack(String title, String content) {
		showLoadDialog();
		
		RequestParams  mParams = new RequestParams();
		mParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		mParams.put("title", title);
		mParams.put("content", content);
		HttpAPI.feedBack(mParams, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				// A 200 status with code 1 counts as accepted; other codes go to apiError and the
				// screen stays open with the typed text for another try.
				if (statusCode == 200) {
					BaseBean bean = JSONObject.parseObject(responseValue, BaseBean.class);
					if (bean.getCode() == 1) {
						showShortToast("谢谢您宝贵的建议!");
						finish();
					} else {
						apiError(bean);
					}
				} else {
					httpError(statusCode);
				}
			}
		});
	}
}
