/*
 * Lists notices for one message category chosen by the "type" extra, and the title, adapter mode
 * and endpoint all follow from it. startInvoke reads the extras, then autoRefresh leads to
 * startHttpClient, which picks one of two requests. Both requests feed parseSysListBean, which
 * keeps the same mPageIndex paging rules as the refresh and load-more listeners. Opening a detail
 * through startActivityToMsgDetail can set isRead, which is handed back to the caller as the
 * "read" extra when the screen closes by the back button or key.
 */
package cn.drarivio.yiqixue.mine;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.SysListAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.SysListBean;
import cn.drarivio.yiqixue.eitity.SysListInfo;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 系统公告列表界面
 */
public class ActivitySystemPlacard extends BaseActivity {
	/**
	 * Request code for detail screens; only results carrying it can mark the list as read.
	 */
	private final int MSG_DETAIL_CODE = 100; 
	
	private TextView tvTitle;
	
	private XListView mListView;
	private SysListAdapter mAdapter;
	
	private String mType = "", mOrgId="", mBranchId="";
	
	/**
	 * Reported to the caller on exit so it can tell whether a notice detail was opened and
	 * returned RESULT_OK.
	 */
	private boolean isRead = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_system_placard);
	}

	@Override
	protected void initWidget() {
		tvTitle = (TextView) findViewById(R.id.text_title);
		mListView = (XListView) findViewById(R.id.listview_placard);
		mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				mAdapter.clear();
				mPageIndex = 1;
				startHttpClient();
			}
		});
		
		mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mPageIndex++;
				startHttpClient();
			}
		});
	}

	@Override
	protected void startInvoke() {
		// The "type" extra must be present here; the match is case-insensitive, and any value
		// other than vip or school shows the system-message title.
		mType = getIntent().getStringExtra("type");
		if (mType.equalsIgnoreCase("vip"))
			tvTitle.setText("VIP专享");
		else if (mType.equalsIgnoreCase("school"))
			tvTitle.setText("校区详情");
		else
			tvTitle.setText("系统消息");
		
		mOrgId = getIntent().getStringExtra("org_id");
		mBranchId = getIntent().getStringExtra(CampusNewsActivity.BRANCH_ID_CODE);
		
		mAdapter = new SysListAdapter(this);
		mListView.setAdapter(mAdapter);
		mAdapter.setMsgType(mType);
		mListView.autoRefresh();
	}
	
	
	private void startHttpClient() {
		// Codes 1 and 2 use the filtered final list and code 4 uses the system list; any other
		// code sends no request.
		int msgType = Constants.getSysType(mType);
		switch (msgType) {
		case 1:
		case 2:
			httpGetFinalList();
			break;
		case 4:
			httpGetSysListInfo();
			break;
		}
	}
	
	
	/**
	 * 系统消息
	 */
	private void httpGetSysListInfo() {
		showLoadDialog();
		RequestParams mParams = new RequestParams();
		mParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		mParams.put("page", mPageIndex);
		
		HttpAPI.getSysList(mParams, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				log_unicode(responseValue);
				parseSysListBean(statusCode, responseValue);
			}
		});
	}
	

	private void httpGetFinalList() {
		log("branch_id: " + mBranchId);
		log("org_id: " + mOrgId);
		
		showLoadDialog();
		RequestParams mParams = new RequestParams();
		mParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		mParams.put("page", mPageIndex);
		// Branch and org ids come from the launching intent; when launched from CampusNewsActivity
		// only branch_id is supplied.
		mParams.put("branch_id", mBranchId);
		mParams.put("org_id", mOrgId);
		mParams.put("type", mType);
		
		HttpAPI.getFinalList(mParams, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				log_unicode(responseValue);
				parseSysListBean(statusCode, responseValue);
			}
		});
	}
	
	
	private void parseSysListBean(int statusCode, String responseValue) {
		// Stops the indicator that started the request: page 1 means refresh, higher pages mean
		// load-more.
		if (mPageIndex == 1) {
			mListView.stopRefresh();
		} else {
			mListView.stopLoadMore();
		}
		
		if (statusCode == 200) {
			SysListBean bean = JSONObject.parseObject(responseValue, SysListBean.class);
			if (bean.getCode() == 1) {
				List<SysListInfo> data = bean.getData();
				if (data != null && data.size() > 0) {
					mAdapter.addData(data);
					mAdapter.notifyDataSetChanged();
					// Fewer than 10 items marks the last page, so load-more is turned off; for
					// example, 4 items on page 2 ends paging.
					if (data.size() < 10)
						mListView.disablePullLoad();
				} else {
					mListView.disablePullLoad();
					showShortToast(R.string.orgnization_none_data_text);
				}
			} else {
				apiError(bean);
				mListView.disablePullLoad();
			}
		} else {
			// Rolls back the load-more increment after an HTTP failure so the same page is asked
			// for again.
			if (mPageIndex > 1) {
				mPageIndex--;
			}
			httpError(statusCode);
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_back_bgn) {
			SystemActivityFinish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also returns the read flag, and super still handles the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SystemActivityFinish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Always returns RESULT_OK, with "read" true only if a detail screen returned RESULT_OK.
	 */
	private void SystemActivityFinish() {
		Intent data = new Intent();
		data.putExtra("read", isRead);
		setResult(RESULT_OK, data);
		finish();
	}
	
	
	/**
	 * Detail screens must be started through this method rather than startActivity, or their
	 * result never reaches onActivityResult and isRead stays false.
	 */
	public void startActivityToMsgDetail(Intent intent) {
		startActivityForResult(intent, MSG_DETAIL_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MSG_DETAIL_CODE && resultCode == RESULT_OK) 
			isRead = true;
	}
}
