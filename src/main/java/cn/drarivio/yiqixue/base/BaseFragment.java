/*
 * Base for the app's fragments, offering the same helpers as the activity base: toasts, a
 * non-cancellable loading dialog, HTTP and API error messages, logging and the login check.
 * onCreateView copies the selected province, city name and city id from the application singleton,
 * then gets the root view from the subclass's onCreateLayout and passes it to initWidget before
 * returning it.
 */
package cn.drarivio.yiqixue.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.net.UnicodeParse;
import cn.drarivio.yiqixue.util.CLog;

public abstract class BaseFragment extends Fragment
{
	private final String TAG = this.getClass().getName();
	protected Activity mActivity;
	public abstract void initWidget(View rootView);
	public abstract View onCreateLayout(LayoutInflater inflater);
	protected ProgressDialog mProgressDialog;

	protected String mProvinceName;
	protected String mCityName;
	protected String mCityId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Read on each view creation, so a fragment whose view is rebuilt picks up the current
		// selection while a live view keeps the values it copied.
		mCityName = YqxApplication.getInstance().mSelectCityName;
		mProvinceName = YqxApplication.getInstance().provinceName;
		mCityId = YqxApplication.getInstance().cityId;
		View rootView = onCreateLayout(inflater);
		initWidget(rootView);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Kept for the loading dialog, which is built on this activity, while toasts use
		// getActivity().
		this.mActivity = activity;
	}

	protected void showShortToast(String infoString)
	{
		Toast.makeText(getActivity(), infoString, Toast.LENGTH_SHORT).show();
	}
	
	protected void showShortToast(int msgResId)
	{
		showShortToast(getString(msgResId));
	}
	
	protected void showErrorToast(String errorMsg)
	{
		showShortToast(errorMsg);
	}
	
	protected void showLoadDialog()
	{
		showLoadDialog("加载中");
	}

	protected void showLoadDialog(int msgResource)
	{
		// A resource id of -1 shows no dialog.
		if(msgResource != -1)
		{
			showLoadDialog(getString(msgResource));
		}
	}

	protected void showLoadDialog(String msg)
	{
		if(mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(msg);
		}

		mProgressDialog.show();
	}
	
	protected void log_unicode(String logMsg)
	{
		// Here the conversion runs before the empty check in log, so an empty message still
		// reaches the converter and is dropped afterwards.
		log(UnicodeParse.unicodeToUtf8(logMsg));
	}
	
	protected void log(String logMsg)
	{
		// Null or empty messages are not logged; the rest go out at debug level, not error level
		// as in the activity base.
		if(!TextUtils.isEmpty(logMsg))
		{
			CLog.d(TAG, logMsg);
		}
	}

	protected void dismissLoadDialog()
	{
		if(mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}
	
	protected void apiError(BaseBean bean)
	{
		showShortToast(bean.getMsg());
	}
	
	protected void httpError(int errorcode)
	{
		// Only 500, 404 and 0 show a message; other codes are silent.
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

	/**
	 * 判断用户是否登录
	 */
	protected boolean hasLogin()
	{
		return YqxApplication.getInstance().hasUserLogined();
	}

}
