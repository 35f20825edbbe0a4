/*
 * Runs the set-new-password screen for a mobile number passed in by the launching Intent. The
 * verification code and the two password fields are checked in order, then the mobile, an MD5 of
 * the password and the code are posted to the reset API. On success it returns to LoginActivity,
 * clearing the activities above it.
 */
package cn.drarivio.yiqixue.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.Constants;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 重置密码
 * 
 */
public class ResetPwdActivity extends BaseActivity {
	/**
	 * Extra key under which the launching activity must put the mobile number; it is the only
	 * source of mMobile.
	 */
	public static final String RESET_PWD_MOBILE_CODE = "mobile_code";
	
	private EditText etVerifyCode;
	private EditText etPwd;
	private EditText etConfrimPwd;
	private String mMobile;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_reset_pwd);
	}

	@Override
	protected void initWidget() {
		etVerifyCode = (EditText)findViewById(R.id.edit_verify_code);
		etPwd = (EditText)findViewById(R.id.edit_password);
		etConfrimPwd = (EditText)findViewById(R.id.edit_confirm_password);
		
	}

	@Override
	protected void startInvoke() {
		// Read once at start; the reset request sends this value as the mobile field.
		mMobile = getIntent().getStringExtra(RESET_PWD_MOBILE_CODE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.btn_finish:
			String vercode = etVerifyCode.getText().toString().trim();
			String pwd = etPwd.getText().toString().trim();
			String rePwd = etConfrimPwd.getText().toString().trim();
			
			// Only the first failing rule is shown, and a password must have at least 6 characters
			// after trimming, so "12345" fails.
			if(TextUtils.isEmpty(vercode))
				showShortToast("请输入验证码!");
			else if(TextUtils.isEmpty(pwd) || pwd.length()<=5)
				showShortToast("请输入6位数密码!");
			else if(TextUtils.isEmpty(rePwd))
				showShortToast("请再次输入密码!");
			else if(!pwd.equals(rePwd))
				showShortToast("两次输入的密码不一致!");
			else{
				// The confirmation is passed as the password, which is equal to the first field
				// once the check above has passed.
				callResetPwd(rePwd,vercode);
			}
			break;
		}
	}
	
	/**
	 * 调取重置密码接口
	 */
	private void callResetPwd(String pwd,String vercode){
		showLoadDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("mobile", mMobile);
		requestParams.put("password", Constants.encodeMD5(pwd, false));
		requestParams.put("vercode", vercode);
		HttpAPI.resetPwd(requestParams, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				if(statusCode == 200){
					BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
					if(baseBean.getCode() == 1){
						Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
						// With CLEAR_TOP, an existing LoginActivity in the task is brought forward
						// and the activities above it, this one included, are finished.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						showShortToast("密码重置成功!");
					}else{
						apiError(baseBean);
					}
				}else{
					httpError(statusCode);
				}
			}
		});
	}
}
