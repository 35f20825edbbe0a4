/*
 * Shows the signed-in member's activity vouchers in a paged pull-to-refresh list. startInvoke must
 * run after initWidget, because it creates the adapter that the refresh listener clears. It then
 * calls autoRefresh, which goes through onRefresh to httpGetActiveVolume. Both listeners and the
 * response callback share mPageIndex: refresh resets it to 1, load-more raises it, and a failed
 * HTTP status rolls it back.
 */
package cn.drarivio.yiqixue.mine;

import android.content.Intent;
import android.text.TextUtils;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.ActiveVolumeAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.ActiveBean;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * 
 * 活动卷
 */
public class ActiveVolumeActivity extends BaseActivity {
	
	private XListView mListView;
	
	private ActiveVolumeAdapter mAdapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_active_volume);
	}

	@Override
	protected void initWidget() {
		mListView = (XListView) findViewById(R.id.listview_active);
		mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
			
			@Override
			public void onRefresh() {
				mAdapter.clear();
				mPageIndex = 1;
				httpGetActiveVolume();
			}
		});
		
		mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mPageIndex++;
				httpGetActiveVolume();
			}
		});
	}

	@Override
	protected void startInvoke() {
		mAdapter = new ActiveVolumeAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.autoRefresh();
	}
	
	
	/**
	 * Without a usable member id, this opens login and closes the screen instead of requesting; an
	 * empty id and "0" both count as signed out.
	 */
	private void httpGetActiveVolume() {
		if (TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo.getMemberid()) || YqxApplication.getInstance().mUserInfo.getMemberid().equals("0")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		
		showLoadDialog();
		
		RequestParams mParams = new RequestParams();
		mParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		mParams.put("page", mPageIndex);
		
		HttpAPI.getActiveVolume(mParams, new HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				log_unicode("活动卷：" + responseValue);
				// Page 1 comes from a pull-to-refresh and later pages from load-more, so only the
				// matching indicator is stopped.
				if (mPageIndex == 1) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				
				if (statusCode == 200) {
					ActiveBean activeBean = JSONObject.parseObject(responseValue, ActiveBean.class);
					if (activeBean.getCode() == 1) {
						if (activeBean != null) {
							if (activeBean.getData().size() > 0) {
								mAdapter.addData(activeBean.getData());
								mAdapter.notifyDataSetChanged();
								
								// A page shorter than 10 items is taken as the last one; for
								// example, 7 items on page 3 turns off load-more.
								if (activeBean.getData().size() < 10) 
									mListView.disablePullLoad();
							} else {
								mListView.disablePullLoad();
								showShortToast(R.string.orgnization_none_data_text);
							}
						}
					} else {
						mListView.disablePullLoad();
						apiError(activeBean);
					}
				} else {
					// Undoes the increment from onLoadMore so the next pull asks for the same page
					// again; page 1 is never lowered.
					if (mPageIndex > 1) {
						mPageIndex--;
					}
					httpError(statusCode);
				}
			}
		});
	}
}
