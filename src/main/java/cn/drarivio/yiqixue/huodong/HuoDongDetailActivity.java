/*
 * Shows one event's detail screen, fetched by the id passed in the starting intent, and lets the
 * user favourite it, call its venue or contact, open the nearest branch or the full branch list,
 * sign up, and share it. The detail callback fills fields such as the favourite flag, phones,
 * branch id and share title and image, and the later click handlers read them, so those handlers
 * depend on the detail having arrived. Sign-up goes through a bottom dialog and, when the phone is
 * not the saved verified one, through MobileVerifyActivity before registering in onActivityResult.
 * ShareSDK results come back through PlatformActionListener and are relayed as messages on
 * mHandler to handleMessage, which shows the toasts.
 */
package cn.drarivio.yiqixue.huodong;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.SharePlatInfo;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.SpUtil;
import cn.drarivio.yiqixue.widget.AutoImageButton;
import cn.drarivio.yiqixue.widget.CustomShareDialog;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuoDongDetailActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

	/**
	 * Intent extra key under which callers pass the event id; the same key is used to forward the
	 * id to ApplicableCampusActivity.
	 */
	public static final String HUODONG_ID_CODE = "huodong_id";
	/**
	 * Request codes that onActivityResult uses to tell the verification return from the login
	 * return.
	 */
	private static final int MOBILE_VERIFY_CODE = 100;
	private static final int HUODONG_DETAIL_LOGIN_REQUEST_CODE = 101;
	private String mHuoDongId;
	// "0", as the icon the layout starts with, until the detail tells otherwise.
	private String mHuodongIsFav = "0";
	private ImageView mTopPhotoImv;
	private AutoImageButton mFavImageBtn, mShareImageBtn;
	private WebView mWebView;
	private TextView mAllTv;
	private View mJiGouLayout;
	/**
	 * All four are filled by the detail response and stay null until it arrives; mBranchId and
	 * mJigouID both take the nearest branch's id.
	 */
	private String mJiGouPhone, mContactPhone, mBranchId, mJigouID;
	private Dialog mDialog;
	/**
	 * Name typed in the apply dialog, kept here across the verification round trip because that
	 * activity returns only the mobile.
	 */
	private String mApplyName;

	// 分享
	private Handler mHandler;
	/**
	 * Message codes posted from the share callbacks to handleMessage.
	 */
	private static final int MSG_SHARE_CANCEL = 1;
	private static final int MSG_SHARE_ERROR = 2;
	private static final int MSG_SHARE_COMPLETE = 3;

	/**
	 * Title and image come from the detail response; the URL is set each time the share sheet
	 * opens.
	 */
	private SharePlatInfo sharePlatInfo;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_huodong_detail);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		// This activity is the callback, so share messages end in handleMessage on the thread that
		// created the handler.
		mHandler = new Handler(this);
		sharePlatInfo = new SharePlatInfo();
	}

	@Override
	protected void initWidget() {
		mTopPhotoImv = (ImageView) findViewById(R.id.huodong_detail_photo_imv);
		mFavImageBtn = (AutoImageButton) findViewById(R.id.huodong_detail_fav_btn);
		mShareImageBtn = (AutoImageButton) findViewById(R.id.huodong_detail_share_btn);
		mWebView = (WebView) findViewById(R.id.huodong_detail_content_wv);
		mAllTv = (TextView) findViewById(R.id.huodong_detail_text_select_all);
		mJiGouLayout = findViewById(R.id.huodong_detail_jigou_layout);

		mFavImageBtn.setOnClickListener(this);
		mJiGouLayout.setOnClickListener(this);
		mShareImageBtn.setOnClickListener(this);

		mAllTv.setOnClickListener(this);

		// The event content is loaded below as HTML, and this lets any scripts in it run.
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void startInvoke() {
		// Null if the extra is absent; it is then sent as is in the request.
		mHuoDongId = getIntent().getStringExtra(HUODONG_ID_CODE);
		callHuoDongDetail();
	}

	/**
	 * 活动详情
	 * id	活动ID
	 * member_id	会员ID
	 * lng / longitude	经度
	 * lat / latitude	纬度
	 */
	private void callHuoDongDetail() {
		// Every outcome of the callback dismisses this dialog first.
		showLoadDialog();
		RequestParams params = new RequestParams();
		params.put("id", mHuoDongId);
		params.put("member_id", YqxApplication.getInstance().mUserInfo.getMemberid());
		// Each coordinate is sent twice, under a short key and a long key.
		params.put("lng", YqxApplication.getInstance().mGeoLng);
		params.put("longitude", YqxApplication.getInstance().mGeoLng);
		params.put("lat", YqxApplication.getInstance().mGeoLat);
		params.put("latitude", YqxApplication.getInstance().mGeoLat);
		HttpAPI.activityDetail(params, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				if (statusCode == 200) {
					try {
						// getJSONObject and getString throw when "data", "image", "is_fav",
						// "branches" or "nearest" is missing, which lands in the catch; views
						// already set before the missing key stay set. optString fields fall back
						// to "".
						JSONObject jObject = new JSONObject(responseValue).getJSONObject("data");
						String pic_url = jObject.getString("image");
						mHuodongIsFav = jObject.getString("is_fav");
						// Any value other than "0" counts as favourited.
						if(mHuodongIsFav.equals("0")){
							mFavImageBtn.setBackgroundResource(R.drawable.huodong_collect);
						}else{
							mFavImageBtn.setBackgroundResource(R.drawable.huodong_already_collect);
						}

						sharePlatInfo.setImgPath(pic_url);
						ImageLoad.loadImage(pic_url, (ImageView) findViewById(R.id.huodong_detail_photo_imv));

						sharePlatInfo.setTitle(jObject.optString("name"));
						((TextView) findViewById(R.id.huodong_detail_school_name_tv))
								.setText(jObject.optString("name"));
						((TextView) findViewById(R.id.huodong_detail_coursecat_name_tv))
								.setText(jObject.optString("category_name"));
						String data = jObject.optString("content");
						// 活动内容为空则隐藏 WebView
						if (TextUtils.isEmpty(data)) {
							mWebView.setVisibility(View.GONE);
						} else {
							// With a null base URL, relative links in the content have no base to
							// resolve against.
							mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
						}
						((TextView) findViewById(R.id.huodong_detail_startend_time_tv))
								.setText(jObject.optString("start_time") + "至" + jObject.optString("end_time"));

						JSONObject branchesObj = jObject.getJSONObject("branches");

						// total counts all branches, and the button offers the ones besides the
						// nearest: total 5 shows "4". A missing total gives optInt 0, which hides
						// the button.
						int total = branchesObj.optInt("total");
						if(total <= 1){
							((TextView) findViewById(R.id.
									huodong_detail_text_select_all)).setVisibility(View.GONE);
						}else{
							((TextView) findViewById(R.id.
									huodong_detail_text_select_all)).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.
									huodong_detail_text_select_all)).
									setText(getString(R.string.huodong_detail_all_btn, ""+(total - 1)));
						}

						JSONObject nearestObj = branchesObj.getJSONObject("nearest");
						mBranchId = nearestObj.optString("id");

						((TextView) findViewById(R.id.huodong_detail_jigou_name_tv))
								.setText(nearestObj.optString("name"));
						((TextView) findViewById(R.id.huodong_detail_jigou_address_tv))
								.setText(nearestObj.optString("address"));
						// Used by the venue call button; mContactPhone below serves the
						// registration call button.
						mJiGouPhone = nearestObj.optString("phone");
						mJigouID = nearestObj.optString("id");

						((TextView) findViewById(R.id.huodong_detail_distance_tv))
								.setText(nearestObj.optString("distance"));

						mContactPhone = jObject.optString("contact_phone");

					} catch (JSONException e) {
						showShortToast("服务器返回数据错误");
					}

				} else {
					httpError(statusCode);
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch then adds this screen's actions.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.huodong_detail_share_btn:
				 showShareView();
				break;
			case R.id.huodong_detail_fav_btn:
				// The toggle direction comes from mHuodongIsFav; a guest goes to login for a
				// result, and onActivityResult reloads the detail so is_fav matches the logged-in
				// user.
				if(hasLogin()){
					if(mHuodongIsFav.equals("0")){
						callAddActivityFav();
					}else{
						// 取消收藏
						callActivityUnfav();
					}
				}else{
					goToLoginActivity();
				}
				break;
			case R.id.huodong_detail_jigou_layout:
				Intent jigouIntent= new Intent(HuoDongDetailActivity.this, JigouMainActivity.class);
				// Null if tapped before the detail has loaded.
				jigouIntent.putExtra("jigou_id", mJigouID);
				startActivity(jigouIntent);
				break;
			case R.id.huodong_detail_callphone_btn:
				callTelPhone(mJiGouPhone);
				break;
			case R.id.huodong_detail_text_select_all:
				Intent campusIntent = new Intent(HuoDongDetailActivity.this,ApplicableCampusActivity.class);
				campusIntent.putExtra(HUODONG_ID_CODE,mHuoDongId);
				startActivity(campusIntent);
				break;
			case R.id.huodong_detail_tell_register_btn:
				callTelPhone(mContactPhone);
				break;
			case R.id.huodong_detail_apply_btn:
				showApplyDialog();
				break;
		}

	}

	private void goToLoginActivity() {
		Intent loginIntent = new Intent(HuoDongDetailActivity.this, LoginActivity.class);
		// Handled in onActivityResult under HUODONG_DETAIL_LOGIN_REQUEST_CODE.
		startActivityForResult(loginIntent, HUODONG_DETAIL_LOGIN_REQUEST_CODE);
	}

	/**
	 * 显示报名对话框
	 */
	private void showApplyDialog() {
		// A new dialog is built on each call and replaces the one held in mDialog.
		mDialog = new Dialog(HuoDongDetailActivity.this, R.style.huodong_apply_dialog_style);
		mDialog.setContentView(R.layout.huodong_apply_dialog_layout);

		// 设置宽度为屏幕宽度
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		// The dialog spans the full screen width and sits at the bottom.
		lp.width = display.getWidth();
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().setGravity(Gravity.BOTTOM); // 让对话框显示与底部
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);

		final EditText nameEdit = (EditText) mDialog.
				findViewById(R.id.huodong_apply_dialog_name_edit);

		final EditText phoneEdit = (EditText) mDialog.
				findViewById(R.id.huodong_apply_dialog_phone_edit);

		// The phone is prefilled from the user info, so the user usually only types a name.
		phoneEdit.setText(YqxApplication.getInstance().mUserInfo.getMobile());

		mDialog.findViewById(R.id.huodong_apply_dialog_submit_btn).
				setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = nameEdit.getText().toString().trim();
						String phone = phoneEdit.getText().toString().trim();
						// Name is checked before phone, so an empty name is reported even when the
						// phone is empty too.
						if (TextUtils.isEmpty(name)) {
							showShortToast("请输入姓名");
						} else if (TextUtils.isEmpty(phone)) {
							showShortToast("请输入手机号");
						}else {
							mDialog.dismiss();

							// Verification is skipped only when the saved "userphone" is non-empty
							// and equals the trimmed phone; with nothing saved, every sign-up goes
							// through verification first.
							if(TextUtils.isEmpty(SpUtil.getStringSp
									("userphone"))
									|| !SpUtil.getStringSp("userphone")
									.equals(phone)){

								// Only the name needs keeping; the phone comes back from the
								// verify activity as "mobile".
								mApplyName = name;
								Intent verifyIntent = new Intent(HuoDongDetailActivity.this,
										MobileVerifyActivity.class);
								startActivityForResult(verifyIntent, MOBILE_VERIFY_CODE);
							}else{
								callActivityRegister(name, phone);
							}
						}
					}
				});
		mDialog.show();
	}

	/**
	 * 收藏
	 */
	private void callAddActivityFav() {
		RequestParams params = new RequestParams();
		// The favourite request uses the keys "id" and "member_id".
		params.put("id",mHuoDongId);
		params.put("member_id",YqxApplication.getInstance().mUserInfo.getMemberid());
		showLoadDialog();
		HttpAPI.activityFav(params, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				log_unicode(responseValue);
				if(statusCode == 200){
					// The body is parsed with fastjson into BaseBean; code 1 means success, and
					// only then do the flag and icon change, so a failed call leaves the shown
					// state as it was.
					BaseBean baseBean = com.alibaba.fastjson.JSONObject.parseObject(responseValue, BaseBean.class);
					if(baseBean.getCode() == 1){
						showShortToast("活动已收藏");
						mHuodongIsFav="1";
						mFavImageBtn.setBackgroundResource(R.drawable.huodong_already_collect);
					}else{
						apiError(baseBean);
					}
				}else{
					httpError(statusCode);
				}
			}

		});
	}

	/**
	 * 取消收藏
	 */
	private void callActivityUnfav(){
		RequestParams params = new RequestParams();
		// Unlike the favourite call, this one sends the keys "activityid" and "memberid".
		params.put("activityid",mHuoDongId);
		params.put("memberid",YqxApplication.getInstance().mUserInfo.getMemberid());
		showLoadDialog();
		HttpAPI.activityUnfav(params, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				log_unicode(responseValue);
				if(statusCode == 200){
					BaseBean baseBean = com.alibaba.fastjson.JSONObject.parseObject(responseValue, BaseBean.class);
					if(baseBean.getCode() == 1){
						showShortToast("已取消收藏");
						// Resetting to "0" makes the next tap on the button favourite the event
						// again.
						mHuodongIsFav = "0";
						mFavImageBtn.setBackgroundResource(R.drawable.huodong_collect);
					}else{
						apiError(baseBean);
					}
				}else{
					httpError(statusCode);
				}
			}

		});
	}

	/**
	 * 活动报名
	 * id	是	string	活动ID
	 * member_id	是	string	会员ID
	 * real_name	是	string	姓名
	 * mobile	是	string	手机号
	 */

    private void callActivityRegister(String realName, String phone) {
		// Login is checked again here; a guest goes through startToLoginActivity, not the
		// for-result path, so the detail is not reloaded afterwards.
		if(hasLogin()) {
			showLoadDialog();
			RequestParams params = new RequestParams();
			params.put("id",mHuoDongId);
			params.put("member_id",YqxApplication.getInstance().mUserInfo.getMemberid());
			params.put("real_name", realName);
			// The phone is the one typed in the dialog or the one just returned by verification.
			params.put("mobile", phone);
			params.put("ignore", "true");
			HttpAPI.activityRegister(params,new HttpRequestListener() {
				@Override
				public void onRequestFinish(int statusCode, String responseValue) {
					dismissLoadDialog();
					if(statusCode == 200){
						BaseBean baseBean = com.alibaba.fastjson.JSONObject.parseObject(responseValue, BaseBean.class);
						if(baseBean.getCode() == 1){
							showShortToast("报名成功");
						}else{
							apiError(baseBean);
						}
					}else{
						httpError(statusCode);
					}
				}
			});
		}else{
			startToLoginActivity(this);
		}
	}

    /**
     * 取消报名
     */
    private void callUnRegisterAcitvityFav() {
        showLoadDialog();
        RequestParams params = new RequestParams();
        // Sends the same id and member keys as registration, without name or phone.
        params.put("id",mHuoDongId);
        params.put("member_id",YqxApplication.getInstance().mUserInfo.getMemberid());
        HttpAPI.activityUnRegister(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                if(statusCode == 200){
                    BaseBean baseBean = com.alibaba.fastjson.JSONObject.parseObject(responseValue, BaseBean.class);
                    if(baseBean.getCode() == 1){
                        showShortToast("取消报名");
                    }else{
                        apiError(baseBean);
                    }
                }else{
                    httpError(statusCode);
                }
            }
        });
    }


	protected void showShareView() {

		// Rebuilt on each open from the event id, passed as the k parameter.
		sharePlatInfo.setUrl("http://api.share.example/v1/index.php?g=Web&m=Share&a=activity&k="+mHuoDongId);

		new CustomShareDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.setCompletePlatformListener(new CustomShareDialog.CompletePlatformListener() {

					@Override
					public void CompletePlatformSina() {
						shareJigouToPlatform(SinaWeibo.NAME);
					}

					@Override
					public void CompletePlatformWeixin() {
						// 微信好友
						Platform.ShareParams sp = new Platform.ShareParams();
						// Shared as a webpage card, with the event name as both title and text.
						sp.setShareType(Platform.SHARE_WEBPAGE);
						sp.setText(sharePlatInfo.getTitle());
						sp.setTitle(sharePlatInfo.getTitle());
						// As for Moments, the image goes by its URL, which the platform fetches
						// itself, so this UI-thread callback does no network load.
						sp.setImageUrl(sharePlatInfo.getImgPath());
						sp.setUrl(sharePlatInfo.getUrl());
						Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
						wechat.setPlatformActionListener(HuoDongDetailActivity.this);
						wechat.share(sp);
					}

					@Override
					public void CompletePlatformWeixinFriend() {
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setShareType(Platform.SHARE_WEBPAGE);
						sp.setTitle(sharePlatInfo.getTitle());
						sp.setText(sharePlatInfo.getTitle());
						sp.setImageUrl(sharePlatInfo.getImgPath());
						sp.setUrl(sharePlatInfo.getUrl());
						// Same parameters as the Wechat case, but sent to the WechatMoments
						// platform.
						Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
						wechat.setPlatformActionListener(HuoDongDetailActivity.this);
						wechat.share(sp);
					}

					@Override
					public void CompletePlatformQQ() {
						shareJigouToPlatform(QQ.NAME);
					}

					@Override
					public void CompletePlatformRenren() {
						// Only the Renren and TencentWeibo paths show this dialog; handleMessage
						// dismisses it whatever the result.
						showLoadDialog("分享中...");
						Platform.ShareParams sp = new Platform.ShareParams();
						// Renren gets only the share URL, passed as the comment.
						sp.setComment(sharePlatInfo.getUrl());
						Platform renren = ShareSDK.getPlatform(Renren.NAME);
						renren.setPlatformActionListener(HuoDongDetailActivity.this);
						renren.share(sp);
					}

					@Override
					public void CompletePlatformTencentWeibo() {
						showLoadDialog("分享中...");
						shareJigouToPlatform(TencentWeibo.NAME);
					}

					@Override
					public void CompletePlatformShortMessage() {
						shareShortMessage();
					}
				}).show();

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Only share actions are reported; errors from other actions are just printed.
		if (action == Platform.ACTION_SHARE) {
			mHandler.sendEmptyMessage(MSG_SHARE_ERROR);
		}
		throwable.printStackTrace();
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_SHARE) {
			Message msg = new Message();
			msg.what = MSG_SHARE_COMPLETE;
			// The platform rides along so handleMessage can choose the success toast by platform
			// name.
			msg.obj = plat;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_SHARE) {
			mHandler.sendEmptyMessage(MSG_SHARE_CANCEL);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dismissed for each message, which closes the dialog shown by the Renren and TencentWeibo
		// paths.
		dismissLoadDialog();
		Platform plat = (Platform) msg.obj;
		switch (msg.what) {
			case MSG_SHARE_CANCEL: {
				// "分享取消"
				showShortToast(R.string.share_cancel);
			}
			break;
			case MSG_SHARE_ERROR: {
				// "分享失败"
				showShortToast(R.string.share_error);
			}
			break;
			case MSG_SHARE_COMPLETE: {
				// A success toast appears only for TencentWeibo and Renren; other platforms
				// complete with no message.
				if (plat.getName().equals(TencentWeibo.NAME)) {
					// "分享微博成功!"
					showShortToast("分享微博成功!");
				} else if (plat.getName().equals(Renren.NAME)) {
					// "分享人人网成功!"
					showShortToast("分享人人网成功!");
				}
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, and the plain Handler's
		// does nothing.
		return false;
	}

	private void shareJigouToPlatform(String wbname) {
		// QQ gets a title URL, a title, text and an image; every other platform sent here gets
		// only the URL as text.
		Platform.ShareParams wb = new Platform.ShareParams();
		//QQ需要分享的参数
		if (wbname.equals(QQ.NAME)) {
			wb.setTitleUrl(sharePlatInfo.getUrl());
			wb.setTitle(sharePlatInfo.getTitle());
			wb.setText(sharePlatInfo.getUrl());
			wb.setImageUrl(sharePlatInfo.getImgPath());
		} else {
			wb.setText(sharePlatInfo.getUrl());
		}
		Platform weibo = ShareSDK.getPlatform(wbname);
		if (weibo.isValid()) {
			String userId = SpUtil.getStringSp("openId");
			if (!TextUtils.isEmpty(userId)){
				weibo.setPlatformActionListener(HuoDongDetailActivity.this);
				weibo.share(wb);
			} else {
				weibo.setPlatformActionListener(HuoDongDetailActivity.this);
				weibo.share(wb);
			}
		} else {
			weibo.setPlatformActionListener(HuoDongDetailActivity.this);
			weibo.share(wb);
		}
	}

	private void shareShortMessage() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// The SMS body is the title, a newline, then the share URL.
		sp.setText(sharePlatInfo.getTitle() + "\n" + sharePlatInfo.getUrl());
		Platform sm = ShareSDK.getPlatform(ShortMessage.NAME);
		sm.setPlatformActionListener(this);
		sm.share(sp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login the detail is fetched again, so the favourite state and member
		// data match the new user.
		if(resultCode == RESULT_OK && requestCode == HUODONG_DETAIL_LOGIN_REQUEST_CODE){
			callHuoDongDetail();
		}
		// The verified phone becomes "userphone" and the registration is sent with it.
		if(resultCode == RESULT_OK && requestCode == MOBILE_VERIFY_CODE){
			SpUtil.saveStringSP("userphone", data.getStringExtra("mobile"));
			callActivityRegister(mApplyName, data.getStringExtra("mobile"));
		}
	}
}
