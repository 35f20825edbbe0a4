/*
 * Lists campus news in a paged pull-to-refresh list and opens a campus's notice list in
 * ActivitySystemPlacard when an item is tapped. The refresh and load-more listeners share
 * mPageIndex with the response callback, which parses the page, appends it and rolls the index
 * back after an HTTP error. When a notice screen reports that something was read, the list reloads
 * from page 1. The read flag is then passed on to this screen's own caller on exit.
 */
package cn.drarivio.yiqixue.mine;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.CampusNewsAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.CampusNewsBean;
import cn.drarivio.yiqixue.eitity.CampusNewsInfo;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 
 * 校区动态
 */
public class CampusNewsActivity extends BaseActivity {
	/**
	 * Extra key shared with ActivitySystemPlacard, which reads the branch id under the same name.
	 */
	public static final String BRANCH_ID_CODE = "branch_id";
	private final int SYS_CODE = 100;
	
	private XListView mListView;
	
	private CampusNewsAdapter mAdapter;

	private boolean isRead = false;
	
	/**
	 * Sent as "type" so the notice screen uses the school title and the filtered final-list
	 * request.
	 */
	private static final String TYPE = "school";
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_campus_news);
	}

	@Override
	protected void initWidget() {
		mListView = (XListView) findViewById(R.id.listview_compus_news);
		mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				mAdapter.clear();
				mPageIndex = 1;
				httpGetSchoolList();
			}
		});
		
		mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mPageIndex++;
				httpGetSchoolList();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CampusNewsActivity.this, ActivitySystemPlacard.class);
				intent.putExtra("type", TYPE);
				// Only the branch id of the tapped item is passed, so the notice screen requests
				// its list filtered by that branch.
				intent.putExtra(BRANCH_ID_CODE, ((CampusNewsInfo)parent.getAdapter().getItem(position)).getBranch_id());
				startActivityForResult(intent, SYS_CODE);
			}
		});
	}

	@Override
	protected void startInvoke() {
		mAdapter = new CampusNewsAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.autoRefresh();
	}
	
	
	private void httpGetSchoolList() {
		showLoadDialog();
		RequestParams mParams = new RequestParams();
		mParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		mParams.put("page", mPageIndex);
		
		HttpAPI.getSchoolList(mParams, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				log_unicode(responseValue);
				// Page 1 means the request came from refresh and later pages from load-more, so
				// the matching indicator is stopped.
				if (mPageIndex == 1) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				
				if (statusCode == 200) {
					CampusNewsBean bean = JSONObject.parseObject(responseValue, CampusNewsBean.class);
					if (bean.getCode() == 1) {
						List<CampusNewsInfo> data = bean.getData();
						if (data != null && data.size() > 0) {
							mAdapter.addData(data);
							mAdapter.notifyDataSetChanged();
							// A page under 10 items is the last one; for example, 4 items stops
							// further load-more.
							if (data.size() < 10) {
								mListView.disablePullLoad();
							}
						} else {
							mListView.disablePullLoad();
							showShortToast(R.string.orgnization_none_data_text);
						}
					} else {
						apiError(bean);
						mListView.disablePullLoad();
					}
				} else {
					// Undoes the load-more increment after an HTTP failure so the same page is
					// requested next time.
					if (mPageIndex > 1) {
						mPageIndex--;
					}
					httpError(statusCode);
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_back_bgn) {
			CampusNewsFinish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CampusNewsFinish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns RESULT_OK with the read flag so the caller can refresh its own state.
	 */
	private void CampusNewsFinish() {
		Intent data = new Intent();
		data.putExtra("read", isRead);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SYS_CODE && resultCode == RESULT_OK) {
			// Reads the flag straight from the extras, relying on ActivitySystemPlacard always
			// putting "read" in its result.
			if (data.getExtras().getBoolean("read")) {
				isRead = true;
				// The list is cleared and reset before the one-second delay, so it stays empty
				// until page 1 arrives again.
				mAdapter.clear();
				mPageIndex = 1;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						httpGetSchoolList();
					}
				}, 1000L);
			}
		}
	}
}
