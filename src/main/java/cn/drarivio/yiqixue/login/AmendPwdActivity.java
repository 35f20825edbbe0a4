/*
 * Lets a signed-in member change their password. The finish button checks the three fields in
 * order and, only when all of them pass, sends the member id with the new and old passwords, each
 * passed through Constants.encodeMD5. On a code 1 reply the stored login is dropped, and the
 * screen finishes with RESULT_OK and an isPwdSuccess extra for the caller.
 */
package cn.drarivio.yiqixue.login;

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
import cn.drarivio.yiqixue.util.CacheUtil;
import cn.drarivio.yiqixue.util.Constants;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 修改密码
 * 
 */
public class AmendPwdActivity extends BaseActivity {

	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etConfrimPwd;

	/**
	 * Set true only just before it is put in the result Intent, and the screen finishes straight
	 * after.
	 */
	private boolean isPwdSuccess = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_amend_pwd);
	}

	@Override
	protected void initWidget() {
		etOldPwd = (EditText) findViewById(R.id.edit_old_password);
		etNewPwd = (EditText) findViewById(R.id.edit_new_password);
		etConfrimPwd = (EditText) findViewById(R.id.edit_confirm_password);
	}

	@Override
	protected void startInvoke() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_finish) {
			String oldPwd = etOldPwd.getText().toString().trim();
			String newPwd = etNewPwd.getText().toString().trim();
			String rePwd = etConfrimPwd.getText().toString().trim();
			if (TextUtils.isEmpty(oldPwd)) {
				showShortToast("请输入旧密码!");
			} else if (TextUtils.isEmpty(newPwd) || newPwd.length() <= 5) {
				showShortToast("请输入6位数新密码!");
			} else if (TextUtils.isEmpty(rePwd)) {
				showShortToast("请再次输入密码!");
			} else if (!newPwd.equals(rePwd)) {
				showShortToast("两次输入的密码不一致!");
			} else {
				// rePwd equals newPwd at this point, so sending either one gives the same new
				// password.
				callUpdatePwd(rePwd, oldPwd);
			}
		}
	}

	private void callUpdatePwd(String pwd, String oldPwd) {
		showLoadDialog();
		RequestParams params = new RequestParams();
		params.put("memberid", YqxApplication.getInstance().mUserInfo
				.getMemberid());
		// 新密码
		params.put("password", Constants.encodeMD5(pwd, false));
		// 旧密码
		params.put("oldpassword", Constants.encodeMD5(oldPwd, false));
		// Neither plain-text password goes into the params; both go through the same encodeMD5(…,
		// false) call.
		HttpAPI.updatePass(params, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				if (statusCode == 200) {
					BaseBean baseBean = JSONObject.parseObject(responseValue,
							BaseBean.class);
					if (baseBean.getCode() == 1) {
						showShortToast("密码修改成功!");
						// 将保存的用户信息移除
						YqxApplication.getInstance().mUserInfo.setMemberid("0");
						CacheUtil.removeUserInfo();
						isPwdSuccess = true;
						Intent data = new Intent();
						data.putExtra("isPwdSuccess", isPwdSuccess);
						setResult(RESULT_OK, data);
						finish();

					} else {
						showShortToast(baseBean.getMsg());
					}

				} else {
					httpError(statusCode);
				}
			}
		});
	}

}
