/*
 * Lists the MyActivity entries the server returns for the logged-in member in a paged
 * pull-to-refresh list. Refresh clears the adapter and requests page 1, and load-more requests the
 * next page. Each request sends the member id, the page and the app's stored latitude and
 * longitude. The callback stops the matching list animation, steps the page back on HTTP failure,
 * and disables load-more on API errors, empty pages or pages with fewer than 10 rows.
 */
package cn.drarivio.yiqixue.mine;

import android.content.Intent;
import android.text.TextUtils;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.MineActivityAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.MyActivityBean;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MineApplyActivity extends BaseActivity {

	private XListView mListView;
	private MineActivityAdapter mActivityAdapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_mine_apply);
	}

	@Override
	protected void initWidget() {
		mListView = (XListView) findViewById(R.id.listview_apply);
		mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// The adapter is cleared before the index resets, so page 1 replaces the current
				// rows instead of being appended to them.
				mActivityAdapter.clear();
				mPageIndex = 1;
				httpGetMyActivity();
			}
		});
		mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mPageIndex++;
				httpGetMyActivity();
			}
		});
	}

	@Override
	protected void startInvoke() {
		mActivityAdapter = new MineActivityAdapter(this);
		// The adapter is set before autoRefresh, because the refresh listener clears it.
		mListView.setAdapter(mActivityAdapter);
		mListView.autoRefresh();
	}

	public void httpGetMyActivity(){
		// A member id that is null, empty or "0" sends the user to login and closes this screen
		// without a request.
		if(TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo.getMemberid())
				|| YqxApplication.getInstance().mUserInfo.getMemberid().equals("0")){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		showLoadDialog();
		RequestParams requestParams = new RequestParams();
		// time is always sent as an empty string.
		requestParams.put("time", "");
		requestParams.put("memberid", YqxApplication
				.getInstance().mUserInfo.getMemberid());
		requestParams.put("page", mPageIndex);
		requestParams.put("lat",
				YqxApplication.getInstance().mGeoLat);
		requestParams.put("lng",
				YqxApplication.getInstance().mGeoLng);
		HttpAPI.getMyActivity(requestParams, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				log_unicode(responseValue);
				// Page 1 came from a refresh and any higher page from load-more, so the matching
				// animation is stopped.
				if (mPageIndex == 1) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				if (statusCode != 200) {
					if (mPageIndex > 1) {
						// For example, a failed page 4 resets the index to 3, so the next
						// load-more retries page 4.
						mPageIndex--;
					}
					httpError(statusCode);
					return;
				}
				MyActivityBean baseBean = JSONObject.parseObject(responseValue,
						MyActivityBean.class);
				if (baseBean.getCode() != 1) {
					apiError(baseBean);
					mListView.disablePullLoad();
					return;
				}
				List<MyActivityBean.MyActivity> infos = baseBean.getData();
				if (infos == null || infos.size() <= 0) {
					mListView.disablePullLoad();
					showShortToast(R.string.orgnization_none_data_text);
					return;
				}
				mActivityAdapter.addData(infos);
				mActivityAdapter.notifyDataSetChanged();
				// 不满一页时不再加载更多
				if (infos.size() < 10) {
					mListView.disablePullLoad();
				}
			}
		});
	}
}
