/*
 * Shared base for the app's screens that fixes the setup order and supplies common helpers.
 * onCreate calls the subclass's setContentView and then initWidget, and startInvoke runs later
 * from onPostCreate. Subclasses share one loading dialog built on first use, toasts for HTTP and
 * API failures, a login check against the application singleton, keyboard hiding, logging and
 * dialing.
 */
package cn.drarivio.yiqixue.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.UnicodeParse;
import cn.drarivio.yiqixue.util.CLog;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener
{

	/**
	 * Runtime class name of the concrete subclass, so log lines name the actual screen.
	 */
	protected final String TAG = this.getClass().getName();
	protected final int START_LOGIN_REQUEST_CODE = 10000010;

	protected ProgressDialog mProgressDialog;
	protected int mPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView();
		initWidget();
	}

	@Override
	protected void onResume()
	{
		// Analytics session tracking; each resume is paired with the pause call in onPause.
		MobclickAgent.onResume(BaseActivity.this); 
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		MobclickAgent.onPause(BaseActivity.this); 
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate and onStart have finished, so requests started here can use widgets
		// set up in setContentView and initWidget.
		startInvoke();
	}

	/**
	 * Runs first in onCreate and must set the layout, since initWidget and startInvoke come after
	 * it.
	 */
	protected abstract void setContentView();
	protected abstract void initWidget();
	protected abstract void startInvoke();

	@Override
	public void onClick(View v)
	{
		// Only the shared back button is handled and any other id is ignored, so screens with more
		// clickable views override this, as AddSkillActivity does, and keep the back case
		// themselves.
		switch (v.getId())
		{
		case R.id.activity_back_bgn:
			finish();
			break;
		}
	}

	/**
	 * 判断用户是否登录
	 */
	protected boolean hasLogin()
	{
		return YqxApplication.getInstance().hasUserLogined();
	}

	/**
	 * 跳转到登录界面
	 */
	protected void startToLoginActivity(Context context)
	{
		Intent intent = new Intent(context, LoginActivity.class);
		startActivity(intent);
	}

	protected void showLoadDialog()
	{
		showLoadDialog("加载中");
	}

	protected void showLoadDialog(int msgResource)
	{
		// A resource id of -1 shows no dialog at all.
		if(msgResource != -1)
		{
			showLoadDialog(getString(msgResource));
		}
	}

	protected void showLoadDialog(String msg)
	{
		// One dialog is kept per activity; it cannot be cancelled by back or by touching outside,
		// so each show needs a matching dismissLoadDialog.
		if(mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(msg);
		}

		mProgressDialog.show();
	}

	protected void dismissLoadDialog()
	{
		if(mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	protected void httpError(int errorcode)
	{
		// Only 500, 404 and 0 map to a message; any other status code shows no toast.
		switch (errorcode)
		{
		case 500:
			showShortToast("服务器返回数据错误");
			break;

		case 404:
			showShortToast("找不到资源了");
			break;

		case 0:
			showShortToast("网络不稳定");
			break;
		}
	}

	protected void apiError(BaseBean bean)
	{
		showShortToast(bean.getMsg());
	}

	protected void showShortToast(String infoString)
	{
		Toast.makeText(this, infoString, Toast.LENGTH_SHORT).show();
	}
	
	protected void showShortToast(int msgResId)
	{
		showShortToast(getString(msgResId));
	}

	protected void closeSoftBoard(EditText editText)
	{
		InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	protected void log_unicode(String logMsg)
	{
		// Null or empty messages are dropped before the Unicode conversion, so the converter only
		// gets text.
		if(!TextUtils.isEmpty(logMsg))
		{
			log(UnicodeParse.unicodeToUtf8(logMsg));
		}
	}

	protected void log(String logMsg)
	{
		CLog.e(TAG, logMsg);
	}
	
	


	protected void callTelPhone(String phone) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
				+ phone));
		startActivity(intent);
	}

}
