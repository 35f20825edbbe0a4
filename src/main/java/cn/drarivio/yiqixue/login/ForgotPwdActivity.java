/*
 * Resets a forgotten password with an SMS code. Tapping "get code" with a non-empty mobile clears
 * the old code field, requests an SMS for that number, and starts a one-second Timer that counts
 * mResidueTime down on the label while keeping it disabled. Submit checks the mobile, code and new
 * password, then sends them, with the password passed through Constants.encodeMD5. On code 1 it
 * returns to LoginActivity with CLEAR_TOP. onDestroy cancels any running timer so its ticks stop
 * posting label updates.
 */
package cn.drarivio.yiqixue.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.Constants;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 * 
 */
public class ForgotPwdActivity extends BaseActivity {

	private EditText etMobile;
	private EditText etVrifyCode;
	private EditText etPassword;

	private TextView tvGetCode;

	/**
	 * Seconds left in the countdown. It is decremented on the timer thread and put back to 60 when
	 * it reaches zero, so the next request starts from a full count.
	 */
	private int mResidueTime = 60;
	private Timer mTimer;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_forgot_pwd);
	}

	@Override
	protected void initWidget() {
		etMobile = (EditText) findViewById(R.id.edit_mobile);
		etVrifyCode = (EditText) findViewById(R.id.edit_verify_code);
		etPassword = (EditText) findViewById(R.id.edit_password);
		tvGetCode = (TextView) findViewById(R.id.text_get_verify_code);
	}

	@Override
	protected void startInvoke() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTimer stays null until the first code request, so nothing needs cancelling before that.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.text_get_verify_code) {
			String mobile = etMobile.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				showShortToast("手机号不能为空");
			} else {
				// Clearing the field makes the user type the newly sent code. The countdown starts
				// at once and does not wait for the SMS reply.
				etVrifyCode.setText("");
				callSendVerifyCode();
				requestCode();
			}
		} else if (v.getId() == R.id.btn_submit) {
			callResetPwd();
		}
	}

	/**
	 * 发送验证码
	 */
	private void callSendVerifyCode() {
		showLoadDialog();
		RequestParams params = new RequestParams();
		String mobile = etMobile.getText().toString().trim();
		params.put("mobile", mobile);
		HttpAPI.sendForgetsSMS(params, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				if (statusCode == 200) {
					BaseBean baseBean = JSONObject.parseObject(responseValue,
							BaseBean.class);
					showShortToast(baseBean.getMsg());
				} else {
					httpError(statusCode);
				}
			}
		});
	}

	private void callResetPwd() {
		String mobile = etMobile.getText().toString().trim();
		// The mobile must have at least 11 characters after trimming; 10 or fewer shows the
		// prompt.
		if (TextUtils.isEmpty(mobile) || mobile.length() <= 10) {
			showShortToast("请输入11位手机号码!");
		} else if (TextUtils.isEmpty(etVrifyCode.getText().toString().trim())) {
			showShortToast("验证码不能为空!");
		} else if (TextUtils.isEmpty(etPassword.getText().toString().trim())
				|| etPassword.getText().toString().trim().length() <= 5) {
			showShortToast("请输入6位数密码!");
		} else {
			showLoadDialog();
			RequestParams params = new RequestParams();
			params.put("mobile", etMobile.getText().toString().trim());
			params.put("password",
					Constants.encodeMD5(etPassword.getText().toString().trim(),
							false));
			params.put("vercode", etVrifyCode.getText().toString().trim());
			HttpAPI.resetPwd(params, new HttpRequestListener() {

				@Override
				public void onRequestFinish(int statusCode, String responseValue) {
					dismissLoadDialog();
					if (statusCode == 200) {
						BaseBean baseBean = JSONObject.parseObject(
								responseValue, BaseBean.class);
						if (baseBean.getCode() == 1) {
							Intent intent = new Intent(ForgotPwdActivity.this, LoginActivity.class);
							// If LoginActivity is already in the task, CLEAR_TOP closes the
							// screens above it, including this one.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							showShortToast("密码找回成功!");

						} else {
							apiError(baseBean);
						}
					} else {
						httpError(statusCode);
					}
				}
			});
		}
	}

	private void requestCode() {
		mTimer = new Timer();
		// The first tick runs at once (delay 0) and then every 1000 ms. It takes 60 down to 59
		// immediately, so the label reads "重新发送(59s)". The 60th tick, about 59 s later, reaches 0,
		// resets the count, cancels the timer and re-enables the label.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mResidueTime--;
				if (mResidueTime == 0) {
					mResidueTime = 60;
					mTimer.cancel();
					// Views may only be changed on the main thread, so both branches post their
					// label updates through runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvGetCode.setEnabled(true);
							tvGetCode.setText("重新发送");

						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvGetCode.setEnabled(false);
							tvGetCode.setText("重新发送" + "(" + mResidueTime + "s)");
						}
					});
				}
			}
		}, 0, 1000);
	}
}
