/*
 * Binds a new phone number to the logged-in member in two steps: first it asks the server to text
 * a verification code, then it sends the number with that code. onClick reads and trims both
 * fields on every click and checks them before either request. Both requests show the loading
 * dialog and dismiss it when they finish. A non-200 status gives no message. A successful bind
 * returns the number to the caller as RESULT_OK and closes the screen.
 */
package cn.drarivio.yiqixue.huodong;

import android.content.Intent;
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
 * 绑定新手机
 */
public class MobileVerifyActivity extends BaseActivity{
	private EditText etMobile;
	private EditText etVerifyCode;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_mobile_verify);
	}

	@Override
	protected void initWidget() {
		etMobile = (EditText) findViewById(R.id.edit_mobile);
		etVerifyCode = (EditText) findViewById(R.id.edit_verify_code);
	}

	@Override
	protected void startInvoke() {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		String mobile = etMobile.getText().toString().trim();
		String verCode = etVerifyCode.getText().toString().trim();
		// Requesting a code needs only the number. Confirming needs both the number and the code.
		if (v.getId() == R.id.layout_get_verify_code) {
			if (TextUtils.isEmpty(mobile)) {
				showShortToast("请输入手机号!");
			} else {
				sendBindMobileSms(mobile);
			}
		} else if (v.getId() == R.id.btn_ok) {
			if (TextUtils.isEmpty(mobile)) {
				showShortToast("请输入手机号!");
			} else if (TextUtils.isEmpty(verCode)) {
				showShortToast("请输入验证码!");
			} else {
				bindNewMobile(mobile, verCode);
			}
		}
	}
	
	/**
	 * A code other than 1 shows the server's own message.
	 */
	private void sendBindMobileSms(final String mobile) {
		showLoadDialog();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		HttpAPI.sendBindSms(params, new HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				if (statusCode == 200) {
					BaseBean bean = JSONObject.parseObject(responseValue, BaseBean.class);
					if (bean.getCode() == 1) {
						showShortToast("验证码已发送!");
					} else {
						showShortToast(bean.getMsg());
					}
				}
			}
		});
	}
	
	private void bindNewMobile(final String mobile, String verCode) {
		showLoadDialog();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		// The member id comes from the application's current user info, so a user must be logged
		// in.
		params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		params.put("vercode", verCode);
		HttpAPI.bindNew(params, new HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				if (statusCode == 200) {
					BaseBean bean = JSONObject.parseObject(responseValue, BaseBean.class);
					if (bean.getCode() == 1) {
						showShortToast("手机号验证成功!");
						Intent intent = new Intent();
						// The caller receives the bound number under the "mobile" extra.
						intent.putExtra("mobile", mobile);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						showShortToast(bean.getMsg());
					}
				}
			}
		});
	}
}
