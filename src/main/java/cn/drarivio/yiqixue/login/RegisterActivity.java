/*
 * Runs the phone registration screen: a verification code is requested by SMS, then the form is
 * checked and sent to the registration API. Requesting a code also starts a one-second countdown
 * on a Timer that disables the resend label until it reaches zero. A successful registration saves
 * the phone number and closes the screen.
 */
package cn.drarivio.yiqixue.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.mine.AgreementActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.util.SpUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity {
	private EditText etMobile;
	private EditText etVrifyCode;
	private EditText etPassword;
	private EditText etConfrimPwd;
	private CheckBox cbChose;
	private TextView tvGetCode;
	
	/**
	 * Created anew by each requestCode call and cancelled either when the countdown ends or in
	 * onDestroy.
	 */
	private Timer mTimer;
	
	/**
	 * Seconds left before a new code may be requested; reset to 60 when the countdown ends so the
	 * next request starts fresh.
	 */
	private int mResidueTime = 60;
	
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initWidget() {
		etMobile = (EditText)findViewById(R.id.register_edit_mobile);
		etVrifyCode = (EditText)findViewById(R.id.register_edit_verify_code);
		etPassword = (EditText)findViewById(R.id.register_edit_password);
		etConfrimPwd = (EditText)findViewById(R.id.register_edit_confirm_password);
		cbChose = (CheckBox)findViewById(R.id.register_check_chose);
		tvGetCode = (TextView)findViewById(R.id.register_get_verify_code_tv);
	}

	@Override
	protected void startInvoke() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so the timer thread no longer posts label updates after the activity
		// is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.register_get_verify_code_tv:	//重新获取验证码
			// Only emptiness is checked here; the 11-character length rule is applied later, in
			// callUserRegister.
			if(TextUtils.isEmpty(etMobile.getText().toString().trim())){
				showShortToast("手机号不能为空");
				return;
			}
			etVrifyCode.setText("");
			callSendVerifyCode();
			// The countdown starts as soon as the SMS request is sent, without waiting for its
			// response.
			requestCode();
			break;
		case R.id.register_agreement_tv:	//用户协议
			Intent intent = new Intent(this, AgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.register_btn_finish:	//完成注册
			callUserRegister();
			break;
		}
	}
	
	/**
	 * 调取发送注册短信接口
	 */
	private void callSendVerifyCode(){
		showLoadDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("mobile", etMobile.getText().toString().trim());
		HttpAPI.sendRegisterSMS(requestParams, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				if(statusCode == 200){
					BaseBean baseBean = JSONObject.parseObject(responseValue,
							BaseBean.class);
					showShortToast(baseBean.getMsg());
				}else{
					httpError(statusCode);
				}
			}
		});
	}
	
	/**
	 * 调取用户注册接口
	 */
	private void callUserRegister(){
		
		// Rules run in order and only the first failure is shown: a mobile of 10 or fewer
		// characters fails, so "1380013800" is rejected; a password needs at least 6 characters
		// and must equal its confirmation; the agreement box must be checked.
		if(TextUtils.isEmpty(etMobile.getText().toString().trim()) ||
				etMobile.getText().toString().trim().length() <= 10)
			showShortToast("请输入11位手机号码!");
		else if(TextUtils.isEmpty(etVrifyCode.getText().toString().trim()))
			showShortToast("验证码不能为空!");
		else if(TextUtils.isEmpty(etPassword.getText().toString().trim()) || etPassword.getText().toString().trim().length()<=5)
			showShortToast("请输入6位数密码!");
		else if(TextUtils.isEmpty(etConfrimPwd.getText().toString().trim()))
			showShortToast("请再次输入密码!");
		else if(!etPassword.getText().toString().trim().equals(etConfrimPwd.getText().toString().trim()))
			showShortToast("两次输入的密码不一致!");
		else if(!cbChose.isChecked()){
			showShortToast("请阅读并接搜一起翼起学用户协议!");
		}else{
			showLoadDialog();
			RequestParams requestParams = new RequestParams();
			// Province and city are always sent as the same fixed text, whatever the user's
			// location.
			requestParams.put("province", "上海");
			requestParams.put("city", "上海");
			requestParams.put("mobile", etMobile.getText().toString().trim());
			requestParams.put("password", Constants.encodeMD5(etPassword.getText().toString().trim(), false));
			requestParams.put("vercode", etVrifyCode.getText().toString().trim());
			requestParams.put("bduid", "baidu001");
			HttpAPI.userMobileRegister(requestParams, new HttpRequestListener() {
				@Override
				public void onRequestFinish(int statusCode, String responseValue) {
					dismissLoadDialog();
					if(statusCode == 200){
						BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
						// Only a code of 1 counts as success; the screen then finishes without
						// setting a result.
						if(baseBean.getCode() == 1){
							showShortToast("注册成功!");
							SpUtil.saveStringSP("userphone", etMobile.getText().toString().trim());
							finish();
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
	
	/**
	 * 开启定时器，获取验证码
	 */
	private void requestCode(){
		// The task runs at once and then every 1000 ms on the Timer's own thread, so all view
		// changes are posted with runOnUiThread.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			
			
			@Override
			public void run() {
				// The first tick takes 60 to 59 and shows 59s; the sixtieth tick reaches 0, resets
				// the value to 60, cancels the timer and re-enables the label.
				mResidueTime --;
				if(mResidueTime == 0){
					mResidueTime = 60;
					mTimer.cancel();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							tvGetCode.setEnabled(true);
							tvGetCode.setText("重新发送");
						}
					});
					
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							tvGetCode.setEnabled(false);
							tvGetCode.setText("重新发送("+mResidueTime+"s)");
						}
					});
				}
				
				}
		}, 0, 1000);
	}
}
