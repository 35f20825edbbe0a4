/*
 * Keeps four social-platform check boxes in step with stored preferences and with ShareSDK
 * authorization. Checking a box saves true and starts authorization; unchecking saves false and
 * removes the account. Platform callbacks are posted to a Handler, so toasts and check boxes are
 * changed on the thread that created it. A cancelled or failed authorization unchecks the box,
 * which fires its listener and records false; a completed one stores the platform's token and user
 * id. ShareSDK is started in startInvoke and stopped in onDestroy.
 */
package cn.drarivio.yiqixue.mine;

import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.util.SpUtil;

import java.util.HashMap;

public class MineAccountBindActivity extends BaseActivity implements Handler.Callback,PlatformActionListener {

	/**
	 * Message codes passed from the platform callbacks to handleMessage.
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;

	private CheckBox cbSina, cbRenren, cbTecentWeibo, cbTecentQQ;
	private Handler handler;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_account_bind);
	}

	@Override
	protected void initWidget() {
		cbSina = (CheckBox) findViewById(R.id.checkbox_sina);
		cbRenren = (CheckBox) findViewById(R.id.checkbox_renren);
		cbTecentWeibo = (CheckBox) findViewById(R.id.checkbox_tecent_weibo);
		cbTecentQQ = (CheckBox) findViewById(R.id.checkbox_tecent_qq);

		// The stored states are applied before the listeners are attached, so restoring the boxes
		// does not start authorization or remove accounts.
		boolean isSina = SpUtil.getBooleanSp("cb_sina");
		boolean isRenren = SpUtil.getBooleanSp("cb_renren");
		boolean isTWeibo = SpUtil.getBooleanSp("cb_tecentWeibo");
		boolean isTQQ = SpUtil.getBooleanSp("cb_qq");

		cbSina.setChecked(isSina);
		cbRenren.setChecked(isRenren);
		cbTecentWeibo.setChecked(isTWeibo);
		cbTecentQQ.setChecked(isTQQ);

		cbSina.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The preference is saved before authorization starts, so the box is recorded as
				// checked while authorization is still pending.
				if (isChecked) {
					SpUtil.saveBooleanSP("cb_sina", isChecked);
					authorizedPlatform(SinaWeibo.NAME);
				} else {
					SpUtil.saveBooleanSP("cb_sina", isChecked);
					removeAuthorized(SinaWeibo.NAME);
				}
			}
		});
		cbRenren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SpUtil.saveBooleanSP("cb_renren", isChecked);
					authorizedPlatform(Renren.NAME);
				} else {
					SpUtil.saveBooleanSP("cb_renren", isChecked);
					removeAuthorized(Renren.NAME);
				}
			}
		});
		cbTecentWeibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SpUtil.saveBooleanSP("cb_tecentWeibo", isChecked);
					authorizedPlatform(TencentWeibo.NAME);
				} else {
					SpUtil.saveBooleanSP("cb_tecentWeibo", isChecked);
					removeAuthorized(TencentWeibo.NAME);
				}
			}
		});
		cbTecentQQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SpUtil.saveBooleanSP("cb_qq", isChecked);
					authorizedPlatform(QQ.NAME);
				} else {
					SpUtil.saveBooleanSP("cb_qq", isChecked);
					removeAuthorized(QQ.NAME);
				}
			}
		});
	}

	@Override
	protected void startInvoke() {
		ShareSDK.initSDK(this);
		// Uses this activity as its callback, so the posted results arrive in handleMessage.
		// Platform callbacks rely on this field being set.
		handler = new Handler(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/**
	 * 根据平台名称进行认证
	 * */
	private void authorizedPlatform(String platName) {
		Platform platform = ShareSDK.getPlatform(this, platName);
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	private void removeAuthorized(String platName) {
		Platform platform = ShareSDK.getPlatform(this, platName);
		platform.setPlatformActionListener(this);
		platform.removeAccount();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only authorization errors reach the user; errors from other actions, such as
		// removeAccount, are only printed.
		if (action == Platform.ACTION_AUTHORIZING) {
			handler.sendMessage(handler.obtainMessage(MSG_AUTH_ERROR, platform));
		}
		t.printStackTrace();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		if (action == Platform.ACTION_AUTHORIZING) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = platform;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_AUTHORIZING) {
			handler.sendMessage(handler.obtainMessage(MSG_AUTH_CANCEL, platform));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			showShortToast(R.string.auth_cancel);
			// Unchecking runs the box's own listener, which saves false and calls removeAccount
			// for that platform.
			checkBox((Platform) msg.obj).setChecked(false);
			break;
		case MSG_AUTH_ERROR:
			showShortToast(R.string.auth_error);
			checkBox((Platform) msg.obj).setChecked(false);
			break;
		case MSG_AUTH_COMPLETE:
			Platform platform = (Platform) msg.obj;
			log_unicode("platform: " + platform.getName());
			savePlatformInfo(platform.getName());
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// this plain Handler.
		return false;
	}

	/**
	 * 平台对应的勾选框
	 * */
	private CheckBox checkBox(Platform platform) {
		String name = platform.getName();
		// Any platform name other than the first three maps to the QQ box.
		return name.equals(SinaWeibo.NAME) ? cbSina : name.equals(Renren.NAME) ? cbRenren
				: name.equals(TencentWeibo.NAME) ? cbTecentWeibo : cbTecentQQ;
	}

	private void savePlatformInfo(String platName) {
		Platform platform = ShareSDK.getPlatform(this, platName);
		// All platforms write the same two preference keys, so the most recent authorization
		// overwrites the token and user id stored earlier.
		SpUtil.saveStringSP("accessToken", platform.getDb().getToken());
		SpUtil.saveStringSP("openId", platform.getDb().getUserId());
	}
}
