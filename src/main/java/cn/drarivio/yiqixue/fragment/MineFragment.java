/*
 * Builds the "mine" tab, choosing between a login panel for guests and a profile panel for
 * members, and fills the profile panel from the server. A successful profile query fills the
 * header and counters and then requests an upload token, so `token` stays empty until both calls
 * succeed. The profile response and that token are the state shared between the network callbacks
 * and onClick, which hands them to the profile editor. onClick opens the sub-screens, several with
 * request codes. onActivityResult switches on those codes to decide whether to show the login
 * panel again or reload the profile.
 */
package cn.drarivio.yiqixue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseFragment;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.ProfileInfoBean;
import cn.drarivio.yiqixue.eitity.TokenBean;
import cn.drarivio.yiqixue.jigou.AddAgencyActivity;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.mine.CardWrapsActivity;
import cn.drarivio.yiqixue.mine.FeedBackActivity;
import cn.drarivio.yiqixue.mine.MessageBoxActivity;
import cn.drarivio.yiqixue.mine.MineApplyActivity;
import cn.drarivio.yiqixue.mine.MineAttentionActivity;
import cn.drarivio.yiqixue.mine.MineCollectActivity;
import cn.drarivio.yiqixue.mine.MineCommentActivity;
import cn.drarivio.yiqixue.mine.MineFootPrintsActivity;
import cn.drarivio.yiqixue.mine.MineMaterialActivity;
import cn.drarivio.yiqixue.mine.MineSettingActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.util.SpUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * Registers itself as the click listener for the tappable views, so onClick tells them apart only
 * by view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
	 * value must stay distinct.
	 */
	private static final int EDIT_PROFILE_CODE = 100;
	private static final int LOGIN_CODE = 101;
	private static final int MY_FAV = 102;
	private static final int MY_FOOTPRINT = 103;
	private static final int MESSAGE_BOX = 104;
	private TextView tvMineAttention, tvMineCollect, tvMineFootprints, tvMineOrder;
	private TextView tvCardWarps, tvCommnet, tvApply, tvAddAgencyInfo, tvSetting, tvFeedBack, tvContactUs;
	private TextView tvNickName, tvPoint, tvMsgCount;
	private Button btnLogin, btnRegistration;
	private ImageView imgHead;
	private ImageButton imgMsgBox, imgMineVip;
	/**
	 * Shared by every branch of onClick; each branch overwrites it before starting its screen.
	 */
	private Intent intent;

	private LinearLayout layLogin, layMineAttention, layMineCollect, layMineFootprints;
	private RelativeLayout layMineMaterial;
	/**
	 * Replaced on every HTTP 200 profile response, even one whose code is not 1; null until the
	 * first such response, which onClick checks before reading its data.
	 */
	private ProfileInfoBean profileInfoBean;
	private TokenBean tokenBean;
	/**
	 * Upload token for the profile editor; starts empty and is set only once the profile query and
	 * then the token request both succeed.
	 */
	private String token = "";

	@Override
	public View onCreateLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.mine_fragment, null);
	}

	@Override
	public void initWidget(View view) {
		tvMineAttention = (TextView) view.findViewById(R.id.text_mine_attention);
		tvMineCollect = (TextView) view.findViewById(R.id.text_mine_collect);
		tvMineFootprints = (TextView) view.findViewById(R.id.text_mine_footprints);
		tvMineOrder = (TextView) view.findViewById(R.id.text_mine_order);
		tvNickName = (TextView) view.findViewById(R.id.textview_nickname);
		tvPoint = (TextView) view.findViewById(R.id.text_point);
		imgHead = (ImageView) view.findViewById(R.id.img_head);
		tvCardWarps = (TextView) view.findViewById(R.id.text_card_warps);
		tvCommnet = (TextView) view.findViewById(R.id.text_commnet);
		tvApply = (TextView) view.findViewById(R.id.text_apply);
		tvAddAgencyInfo = (TextView) view.findViewById(R.id.text_agency_info);
		tvSetting = (TextView) view.findViewById(R.id.text_setting);
		tvFeedBack = (TextView) view.findViewById(R.id.text_feed_back);
		tvContactUs = (TextView) view.findViewById(R.id.text_contact_us);
		layMineMaterial = (RelativeLayout) view.findViewById(R.id.layout_mine_material);
		layLogin = (LinearLayout) view.findViewById(R.id.layout_login);
		btnLogin = (Button) view.findViewById(R.id.btn_login);
		btnRegistration = (Button) view.findViewById(R.id.btn_registration);
		imgMsgBox = (ImageButton) view.findViewById(R.id.img_message_box);
		imgMineVip = (ImageButton) view.findViewById(R.id.img_mine_vip);
		layMineAttention = (LinearLayout) view.findViewById(R.id.layout_mine_attention);
		layMineCollect = (LinearLayout) view.findViewById(R.id.layout_mine_collect);
		layMineFootprints = (LinearLayout) view.findViewById(R.id.layout_mine_footprints);
		tvMsgCount = (TextView) view.findViewById(R.id.text_msg_count);

		// Listeners are set on the fifteen views below; the counters, nickname, points, avatar and
		// VIP button only display data here.
		tvMineOrder.setOnClickListener(this);
		tvCardWarps.setOnClickListener(this);
		tvCommnet.setOnClickListener(this);
		tvApply.setOnClickListener(this);
		tvAddAgencyInfo.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
		tvFeedBack.setOnClickListener(this);
		tvContactUs.setOnClickListener(this);
		layMineMaterial.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		imgMsgBox.setOnClickListener(this);
		btnRegistration.setOnClickListener(this);
		layMineAttention.setOnClickListener(this);
		layMineCollect.setOnClickListener(this);
		layMineFootprints.setOnClickListener(this);

		// First panel choice, made when the view is built: guests get login and check-in buttons,
		// members get the profile panel and start the profile fetch.
		if (!hasLogin()) {
			layLogin.setVisibility(View.VISIBLE);
			layMineMaterial.setVisibility(View.GONE);
		} else {
			layLogin.setVisibility(View.GONE);
			layMineMaterial.setVisibility(View.VISIBLE);
			queryProfileInfo();
		}
	}

	// 查询个人主页信息
	private void queryProfileInfo() {
		// The dialog is dismissed at the start of the callback, whatever the status code.
		showLoadDialog();
		RequestParams params = new RequestParams();
		// The same member id is sent as both the viewer and the viewed member, so the response
		// describes the user's own page.
		params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		params.put("othermemberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		HttpAPI.queryProfileInfo(params, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				log_unicode("用户信息: " + responseValue);
				// The body is parsed only on HTTP 200; there, code 1 marks success and any other
				// code carries a message that is logged and shown as a toast.
				if (statusCode == 200) {
					profileInfoBean = JSONObject.parseObject(responseValue, ProfileInfoBean.class);
					if (profileInfoBean.getCode() == 1) {// 请求成功
						updateActivityUI(profileInfoBean.getData());
						// Chained here, so a new upload token is requested after each successful
						// profile load and never before one.
						getUpToken();
					} else {
						Log.e("massage", profileInfoBean.getMsg());
						showShortToast(profileInfoBean.getMsg());
					}
				} else {
					httpError(statusCode);
				}
			}
		});
	}

	/**
	 * Shows no loading dialog; on failure it only toasts or calls httpError, so `token` keeps its
	 * previous value.
	 */
	private void getUpToken() {
		HttpAPI.getUpToken(new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if (statusCode == 200) {
					tokenBean = JSONObject.parseObject(responseValue, TokenBean.class);
					if (tokenBean.getCode() == 1) {
						TokenBean.QiToken qiToken = tokenBean.getData();
						token = qiToken.getToken();
					} else {
						showShortToast(tokenBean.getMsg());
					}
				} else {
					httpError(statusCode);
				}
			}
		});
	}

	/**
	 * Fills the header and counters from one profile record; called only from the success branch
	 * of queryProfileInfo.
	 */
	private void updateActivityUI(ProfileInfoBean.ProfileInfo profileInfo) {
		log_unicode("imgurl:  " +profileInfo.getAvatar());
		ImageLoad.loadImage(profileInfo.getAvatar(), imgHead);
		tvNickName.setText(profileInfo.getNickname());
		tvPoint.setText("积分: " + profileInfo.getPoint());
		tvMineAttention.setText(profileInfo.getFollowcnt());
		tvMineCollect.setText(profileInfo.getFavcnt());
		tvMineFootprints.setText(profileInfo.getHistorycnt());
		// Constants.getVipRank turns the rank id into a drawable resource used as the VIP button
		// background.
		imgMineVip.setBackgroundResource(Constants.getVipRank(profileInfo.getRank_id()));
		// The badge shows the unread count, and goes when none is left.
		if (profileInfo.getMsgcnt() > 0) {
			tvMsgCount.setVisibility(View.VISIBLE);
			tvMsgCount.setText("" + profileInfo.getMsgcnt());
		} else {
			tvMsgCount.setVisibility(View.GONE);
		}
		// Stores the mobile number in shared preferences under the key "mobile" each time the
		// profile loads.
		SpUtil.saveStringSP("mobile", profileInfo.getMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_mine_material:
			intent = new Intent(getActivity(), MineMaterialActivity.class);
			Bundle bundle = new Bundle();
			// Passes the last loaded profile, none before one has loaded, and the current upload
			// token to the editor. Its result comes back as EDIT_PROFILE_CODE.
			bundle.putSerializable("profileInfo", profileInfoBean == null ? null : profileInfoBean.getData());
			bundle.putString("token", token);
			intent.putExtras(bundle);
			startActivityForResult(intent, EDIT_PROFILE_CODE);
			break;
		case R.id.btn_registration:
			// Check-in runs straight from the button, with no screen of its own; the result
			// arrives only as a toast.
			memberCheckin();
			break;
		case R.id.btn_login:
			intent = new Intent(getActivity(), LoginActivity.class);
			// LOGIN_CODE makes onActivityResult check the member id again when login returns,
			// whatever its result code.
			startActivityForResult(intent, LOGIN_CODE);
			break;
		case R.id.layout_mine_attention:
			intent = new Intent(getActivity(), MineAttentionActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_mine_collect:
			intent = new Intent(getActivity(), MineCollectActivity.class);
			// The favourites screen can report changes through the "isFavChange" extra, read under
			// MY_FAV.
			startActivityForResult(intent, MY_FAV);
			break;
		case R.id.layout_mine_footprints:
			intent = new Intent(getActivity(), MineFootPrintsActivity.class);
			// Started with MY_FOOTPRINT, which onActivityResult has no case for, so returning here
			// changes nothing.
			startActivityForResult(intent, MY_FOOTPRINT);
			break;
		case R.id.text_mine_order:
			// Shows a toast only; no screen is opened.
			showShortToast("我的订单");
			break;
		case R.id.text_card_warps:
			intent = new Intent(getActivity(), CardWrapsActivity.class);
			startActivity(intent);
			break;
		case R.id.text_commnet:
			intent = new Intent(getActivity(), MineCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.text_apply:
			intent = new Intent(getActivity(), MineApplyActivity.class);
			startActivity(intent);
			break;
		case R.id.text_agency_info:
			intent = new Intent(getActivity(), AddAgencyActivity.class);
			startActivity(intent);
			break;
		case R.id.text_setting:
			intent = new Intent(getActivity(), MineSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.text_feed_back:
			// Feedback needs a login; guests are sent to the login screen instead, started without
			// a request code, so this fragment does not refresh when they come back.
			if (YqxApplication.getInstance().hasUserLogined()) {
				intent = new Intent(getActivity(), FeedBackActivity.class);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.text_contact_us:
			break;
		case R.id.img_message_box:
			intent = new Intent(getActivity(), MessageBoxActivity.class);
			// The message box can report read messages through the "read" extra, which decides
			// whether the unread badge is reloaded.
			startActivityForResult(intent, MESSAGE_BOX);
			break;
		}
	}

	// 签到
	private void memberCheckin() {
		showLoadDialog();
		RequestParams params = new RequestParams();
		// Sends only the current member id; the button is shown only while the login panel is
		// visible.
		params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		HttpAPI.memberCheckin(params, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				if (statusCode == 200) {
					BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
					// Code 1 means the check-in was accepted; otherwise the server's own message
					// is shown.
					if (baseBean.getCode() == 1) {
						showShortToast("签到成功!");
					} else {
						showShortToast(baseBean.getMsg());
					}
				} else {
					httpError(statusCode);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes depend on boolean extras set by the returning screen. A screen that sends a
		// guest to login closes with no data.
		switch (requestCode) {
		case MY_FAV:
			// A null Intent counts as no change, so the check on data comes before its extras are
			// read.
			boolean isFavChange = data != null && data.getExtras().getBoolean("isFavChange");
			if (isFavChange) {
				updateUIWithChanges();
			}
		case MESSAGE_BOX:
			boolean isRead = data != null && data.getExtras().getBoolean("read");
			if (isRead) {
				updateUIWithChanges();
			}
			break;
		case EDIT_PROFILE_CODE:
			// The editor may sign the user out, so the login state is checked again: a guest gets
			// the login panel and zeroed counters, a member gets a profile reload to show the
			// edits.
			if (!hasLogin()) {
				layLogin.setVisibility(View.VISIBLE);
				layMineMaterial.setVisibility(View.GONE);
				tvMineAttention.setText("0");// 关注
				tvMineCollect.setText("0");// 收藏
				tvMineFootprints.setText("0");// 我的足迹
			} else {
				layLogin.setVisibility(View.GONE);
				layMineMaterial.setVisibility(View.VISIBLE);
				queryProfileInfo();
			}
			break;
		case LOGIN_CODE:
			// The result code is ignored; only the stored member id decides which panel shows.
			updateUIWithChanges();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the login panel only when the stored member id is exactly "0"; any other value takes
	 * the member branch and queries the profile again, which also refreshes the badge and
	 * counters.
	 */
	private void updateUIWithChanges() {
		if (!TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo.getMemberid())
				&& YqxApplication.getInstance().mUserInfo.getMemberid().equals("0")) {
			layLogin.setVisibility(View.VISIBLE);
			layMineMaterial.setVisibility(View.GONE);
		} else {
			layLogin.setVisibility(View.GONE);
			layMineMaterial.setVisibility(View.VISIBLE);
			queryProfileInfo();
		}
	}
}
