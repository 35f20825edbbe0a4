/*
 * Runs the login screen, offering phone-and-password login and login through Sina Weibo, Renren,
 * Tencent Weibo or QQ via ShareSDK. Phone login checks the fields, posts the mobile number and an
 * MD5 of the password, and on success stores the returned user and finishes with RESULT_OK.
 * Third-party login either reuses a saved authorization or runs ShareSDK's SSO user lookup. The
 * SDK's callbacks are posted through the activity's Handler so the result is handled in
 * handleMessage, which registers the account and then logs it in. A successful third-party login
 * saves the platform token and user id, which later authorizeLogin calls read back to skip
 * authorization.
 */
package cn.drarivio.yiqixue.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.UserInfoBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.CLog;
import cn.drarivio.yiqixue.util.CacheUtil;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.util.SpUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 用户登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements Handler.Callback,PlatformActionListener{
	private final String TAG = "LoginActivity";
	
	/*授权取消*/
	private static final int MSG_AUTH_CANCEL = 1;
	/*授权错误*/
	private static final int MSG_AUTH_ERROR= 2;
	/*授权成功*/
	private static final int MSG_AUTH_COMPLETE = 3;
	
	private EditText etMobile;
	private EditText etPwd;
	/**
	 * Built in startInvoke with this activity as its callback; the ShareSDK listener methods post
	 * to it, so they rely on startInvoke having run first.
	 */
	private Handler handler;
	/**
	 * Reused by the forgot-password and register branches of onClick, each of which assigns a
	 * fresh Intent before starting it.
	 */
	private Intent intent;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initWidget() {
		etMobile = (EditText)findViewById(R.id.edit_mobile);
		etPwd = (EditText)findViewById(R.id.edit_password);
	}

	@Override
	protected void startInvoke() {
		// Paired with stopSDK in onDestroy, so getPlatform calls are only valid between these two
		// lifecycle points.
		ShareSDK.initSDK(this);
		handler = new Handler(this);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/**
	 * 检验用户登录信息
	 */
	private boolean cehckUserInfo(){
		// Shows a toast for the first failing rule and returns false; true is returned only when
		// every branch passes.
		if(TextUtils.isEmpty(etMobile.getText().toString().trim())){
			showShortToast("请输入手机号!");
		}else if(!Constants.isMobile(etMobile.getText().toString().trim())){
			showShortToast("请输入正确的手机号!");
		}else if(TextUtils.isEmpty(etPwd.getText().toString().trim()) || etPwd.getText().toString().trim().length()<6){
			showShortToast("请输入正确的登录密码!");
		}else{
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_sina:	//新浪
			log_unicode("111: "+SinaWeibo.NAME);
			authorizeLogin(SinaWeibo.NAME);
			break;
		case R.id.img_renren:	//人人
			log_unicode("222: "+Renren.NAME);
			authorizeLogin(Renren.NAME);
			break;
		case R.id.img_tecent_weibo:	//腾讯微博
			log_unicode("333: "+TencentWeibo.NAME);
			authorizeLogin(TencentWeibo.NAME);
			break;
		case R.id.img_tecent_qq:	//QQ好友登陆
			log_unicode("444: "+QQ.NAME);
			authorizeLogin(QQ.NAME);
			break;
		case R.id.activity_back_bgn:	//返回
			// The back arrow reports RESULT_OK, while the system back key in onBackPressed reports
			// RESULT_CANCELED.
			setResult(RESULT_OK);
			this.finish();
			break;
		case R.id.login_submit_btn:	//登录
			callUserLogin();
			break;
		case R.id.textview_forgot_pwd:	//忘记密码
			intent = new Intent(this,ForgotPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.textview_register:	//注册
			intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 第三方授权登录
	 * @param platName	平台名称 如：SinaWeibo.NAME
	 */
	private void authorizeLogin(String platName) {
		Platform pf = ShareSDK.getPlatform(this,platName);
		//判断指定平台是否已经完成授权
		if(pf.isValid()) {
			// The platform must already be valid and a non-empty openId must have been saved by
			// savePlatformInfo; only then is authorization skipped and the server login called
			// directly.
			String userId = SpUtil.getStringSp("openId");
			log_unicode("userId: "+userId);
			if(!TextUtils.isEmpty(userId)) {
				// 已经授权直接登录
				callPatfromLogin(pf);
				return;
			}
		}
		//授权
		pf.setPlatformActionListener(this);
		// The listener is set before showUser so that the ACTION_USER_INFOR result reaches
		// onComplete, onError or onCancel.
		pf.SSOSetting(true);
		
		//使用sso授权，获取用户信息
        pf.showUser(null);
	}

	/**
	 * Only user-info failures are reported to the user; errors for other actions are just printed.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
        	handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

	/**
	 * Hands the authorized Platform to handleMessage through msg.obj instead of acting inside the
	 * SDK callback.
	 */
	@Override
	public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = platform;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/**
	 * Handles the three auth messages posted by the ShareSDK callbacks; a completed auth goes on
	 * to callPlatfromReg, which chains into callPatfromLogin.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case MSG_AUTH_COMPLETE:
			Platform platform = (Platform)msg.obj;
			log_unicode("platform: "+platform.getName());
			callPlatfromReg(platform);
			break;
		case MSG_AUTH_CANCEL:
			showShortToast(R.string.auth_cancel);
			break;
		case MSG_AUTH_ERROR:
			showShortToast(R.string.auth_error);
			break;
		}
		// Returning false lets Handler's own handleMessage also run after this callback.
		return false;
	}
	
	/**
	 * 调取用户登录接口
	 */
	private void callUserLogin() {
		if(cehckUserInfo()){
			showLoadDialog();
			RequestParams requestParams = new RequestParams();
			requestParams.put("mobile",etMobile.getText().toString().trim());
			// Only an MD5 of the trimmed password is sent; the mobile is the same trimmed text
			// that was validated.
			requestParams.put("password", Constants.encodeMD5(etPwd.getText().toString().trim(), false));
			requestParams.put("bduid", "baidu001");
			requestParams.put("platform", "android");
			HttpAPI.userLogin(requestParams, new HttpRequestListener() {
				@Override
				public void onRequestFinish(int statusCode,
						String responseValue) {
					dismissLoadDialog();
					if(statusCode == 200){
						UserInfoBean userBean = JSONObject.parseObject(responseValue, UserInfoBean.class);
						// A code of 1 marks success; any other code goes to apiError, and a
						// non-200 HTTP status goes to httpError.
						if(userBean.getCode() == 1){
							showShortToast("登录成功!");
							// The user is kept both in the application instance and in CacheUtil,
							// and the phone number is saved for later screens.
							YqxApplication.getInstance().mUserInfo = userBean.getData();
							CacheUtil.saveUserInfo(userBean.getData());
							CLog.d(TAG, userBean.getData().toString());
							SpUtil.saveStringSP("userphone", etMobile.getText().toString().trim());
							setResult(RESULT_OK);
							finish();
						}else{
							apiError(userBean);
						}
					}else{
						httpError(statusCode);
					}
				}
			});
		}
	}
	
	/**
	 * 调用第三方平台注册接口
	 */
	private void callPlatfromReg(final Platform platform){
		// This dialog stays open when registration succeeds and is dismissed by callPatfromLogin's
		// response; every failure path here dismisses it itself.
		showLoadDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("province", YqxApplication.getInstance().provinceName);
		requestParams.put("city", YqxApplication.getInstance().mLocationCityName);
		// The ShareSDK platform name is mapped to the server code, for example SinaWeibo.NAME
		// becomes "SWEIBO".
		requestParams.put("platform", getPlatfromName(platform.getDb().getPlatformNname()));
		requestParams.put("platformid", platform.getDb().getUserId());
		requestParams.put("exptime", platform.getDb().getExpiresTime());
		requestParams.put("nickname", platform.getDb().getUserName());
		requestParams.put("avatar", platform.getDb().getUserIcon());
		requestParams.put("otherinfo", getPlatOtherInfo(platform));
		HttpAPI.snsReg(requestParams, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if(statusCode == 200){
					BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
					if(baseBean.getCode() == 1){
						// Registration success continues straight into the third-party login with
						// the same Platform.
						callPatfromLogin(platform);
					}else{
						dismissLoadDialog();
						apiError(baseBean);
					}
				}else{
					dismissLoadDialog();
					httpError(statusCode);
				}
			}
		});
	}
	
	/**
	 * 获取平台名称
	 */
	private String getPlatfromName(String platfromName){
		// Returns the empty string for any name that is not one of the four handled platforms.
		String platName = "";
		if(platfromName.equals(SinaWeibo.NAME)){
			platName = "SWEIBO";
		}else if(platfromName.equals(Renren.NAME)){
			platName = "RENREN";
		}else if(platfromName.equals(TencentWeibo.NAME)){
			platName = "TWEIBO";
		}else if(platfromName.equals(QQ.NAME)){
			platName = "QQ";
		}
		return platName;
	}
	
	/**
	 * 获取平台其它信息
	 */
	private String getPlatOtherInfo(Platform platform){
		// Packs the expiry, platform version, token and gender into one JSON string sent as the
		// otherinfo field.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("expintime", platform.getDb().getExpiresIn());
		jsonObject.put("platformversion", platform.getDb().getPlatformVersion());
		jsonObject.put("token", platform.getDb().getToken());
		jsonObject.put("gender", platform.getDb().getUserGender());
		return jsonObject.toString();
	}
	
	/**
	 * 调取第三方平台登录接口
	 */
	private void callPatfromLogin(final Platform platform){
		RequestParams requestParams = new RequestParams();
		requestParams.put("platform", getPlatfromName(platform.getDb().getPlatformNname()));
		requestParams.put("platformid", platform.getDb().getUserId());
		requestParams.put("bduid", "baidu001");
		requestParams.put("mobileplatform", "android");
		HttpAPI.snsLogin(requestParams, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				// Dismisses the dialog in both paths: the one left open by callPlatfromReg, or
				// none when reached directly from authorizeLogin.
				dismissLoadDialog();
				log_unicode("第三方登录: "+responseValue);
				if(statusCode == 200){
					UserInfoBean userBean = JSONObject.parseObject(responseValue, UserInfoBean.class);
					if(userBean.getCode() == 1){
						showShortToast("登录成功!");
						YqxApplication.getInstance().mUserInfo = userBean.getData();
						CacheUtil.saveUserInfo(userBean.getData());
						CLog.d(TAG, userBean.getData().toString());
						
						// The phone number is saved only if the user had typed one into the mobile
						// field before choosing a platform.
						if(!TextUtils.isEmpty(etMobile.getText().toString().trim())){
							SpUtil.saveStringSP("userphone", etMobile.getText().toString().trim());
						}
						// Records the platform flag and then, through savePlatformInfo, the token
						// and openId that authorizeLogin checks next time.
						savePlatformAuthor(platform.getName());
						setResult(RESULT_OK);
						finish();
					}else{
						apiError(userBean);
					}
				}else{
					httpError(statusCode);
				}
			}
		});
	}
	
	/**
	 * 记录是否跳过授权
	 */
	private void savePlatformAuthor(String platName){
		// Each platform sets its own boolean flag; a name outside the four sets no flag, but
		// savePlatformInfo still runs.
		if(platName.equals(SinaWeibo.NAME)){
			SpUtil.saveBooleanSP("cb_sina", true);
		}else if(platName.equals(Renren.NAME)){
			SpUtil.saveBooleanSP("cb_renren", true);
		}else if(platName.equals(TencentWeibo.NAME)){
			SpUtil.saveBooleanSP("cb_tecentWeibo", true);
		}else if(platName.equals(QQ.NAME)){
			SpUtil.saveBooleanSP("cb_qq", true);
		}
		savePlatformInfo(platName);
	}
	
	/**
	 * 保存平台的授权令牌和用户ID
	 */
	private void savePlatformInfo(String platName){
		// The Platform is looked up again by name, and its token and user id overwrite the single
		// accessToken and openId entries, whichever platform was last used.
		Platform platform = ShareSDK.getPlatform(this, platName);
		SpUtil.saveStringSP("accessToken", platform.getDb().getToken());
		SpUtil.saveStringSP("openId", platform.getDb().getUserId());
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_CANCELED, unlike the back arrow in onClick, so the caller can tell a
		// dismissal from a login.
		setResult(RESULT_CANCELED);
		finish();
	}
}
