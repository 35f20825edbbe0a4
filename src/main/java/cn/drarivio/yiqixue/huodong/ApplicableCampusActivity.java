/*
 * Shows the campuses (branches) where one activity applies, as a paged list with pull-to-refresh
 * and load-more. startInvoke reads the activity id from the launching intent and starts a refresh.
 * A refresh resets mSchoolLists and the page counter mPageIndex to 1, and a load-more advances the
 * counter. Both go through callActivityBranches, which appends each returned page to mSchoolLists.
 * CampusAdapter renders straight from that shared list, so every change to it is followed by
 * notifyDataSetChanged, and tapping a row opens JigouMainActivity with that row's branch id.
 */
package cn.drarivio.yiqixue.huodong;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.ApplicableSchoolBean;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 适用校区
 */
public class ApplicableCampusActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the activity id; startInvoke reads it into
     * mActivityId.
     */
    public static final String APPLICABLECAMPUS_ACTIVITY_ID = "huodong_id";
    private XListView lvCampus;
    private CampusAdapter mAdapter;
    /**
     * Backing list for CampusAdapter; it grows by one server page per successful request and is
     * emptied only on pull-to-refresh.
     */
    private List<ApplicableSchoolBean.ApplicableSchoolInfo> mSchoolLists
            = new ArrayList<ApplicableSchoolBean.ApplicableSchoolInfo>();
    /**
     * Sent as activity_id on every request, so it has to be set in startInvoke before the list
     * fetches anything.
     */
    private String mActivityId;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_applicable_campus);
    }

    @Override
    protected void initWidget() {
        lvCampus = (XListView) findViewById(R.id.listview_campus);
        mAdapter = new CampusAdapter();
        lvCampus.setAdapter(mAdapter);
        lvCampus.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request keeps stale rows off screen while page
                // 1 loads, and keeps page 1 from being appended after the old data.
                mSchoolLists.clear();
                mAdapter.notifyDataSetChanged();
                mPageIndex = 1;
                callActivityBranches();
            }
        });
        lvCampus.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request; the response handler steps it back if the page
                // fails, so the next load-more asks for the same page again.
                mPageIndex++;
                callActivityBranches();
            }
        });
        lvCampus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                Intent intent = new Intent(ApplicableCampusActivity.this, JigouMainActivity.class);
                // The clicked item is cast to ApplicableSchoolInfo, and only its branch id is
                // forwarded, under the key jigou_id.
                intent.putExtra("jigou_id", ((ApplicableSchoolBean.ApplicableSchoolInfo)parent.getAdapter().getItem(index)).getBranch_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void startInvoke() {
        mActivityId = getIntent().getStringExtra(APPLICABLECAMPUS_ACTIVITY_ID);
        lvCampus.autoRefresh();
    }
    private void callActivityBranches() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("activity_id", mActivityId);//活动ID *
        // Province is always sent empty; the location filter comes from the city name and
        // coordinates held by the application singleton.
        requestParams.put("province", "");      //省份
        requestParams.put("city", YqxApplication.getInstance().mSelectCityName);              //城市名称
        requestParams.put("lat", YqxApplication.getInstance().mGeoLat);                //纬度
        requestParams.put("lng", YqxApplication.getInstance().mGeoLng);                //经度
        // Page number is sent as a string, e.g. "3" on the second load-more after a refresh.
        requestParams.put("page", "" + mPageIndex);
        HttpAPI.activityBranches(requestParams, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // The page index decides which indicator to stop: page 1 came from a refresh, and
                // any higher page came from a load-more. This runs before the status check, so the
                // indicator also stops on failures.
                if (mPageIndex == 1) {
                    lvCampus.stopRefresh();
                } else {
                    lvCampus.stopLoadMore();
                }
                if (statusCode == 200) {
                    ApplicableSchoolBean schoolBean =
                            JSONObject.parseObject(responseValue, ApplicableSchoolBean.class);
                    if (schoolBean.getCode() == 1) {
                        List<ApplicableSchoolBean.ApplicableSchoolInfo> list = schoolBean.getData();
                        // An empty or missing data list is treated as the end of the results, and
                        // load-more is disabled instead of appending anything.
                        if (list != null && list.size() > 0) {
                            mSchoolLists.addAll(list);
                        } else {
                            lvCampus.disablePullLoad();
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Undoes the increment from onLoadMore, e.g. a failed page 3 leaves
                        // mPageIndex at 2; page 1 is never stepped below 1.
                        if (mPageIndex > 1) mPageIndex--;
                        apiError(schoolBean);
                    }
                } else {
                    if (mPageIndex > 1) mPageIndex--;
                    httpError(statusCode);
                }
            }
        });
    }

    /**
     * Holds a row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvAddress;
        TextView tvDistance;
        TextView tvDistanceMine;
        ImageView phoneImgBtn;
    }

    private class CampusAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSchoolLists.size();
        }

        @Override
        public ApplicableSchoolBean.ApplicableSchoolInfo getItem(int position) {
            return mSchoolLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Lookups run only once per inflated row; reused rows get the holder back from the
                // view tag.
                convertView = getLayoutInflater().inflate(R.layout.list_campus_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.textview_name);
                viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.textview_address);
                viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.textview_distance);
                viewHolder.tvDistanceMine = (TextView) convertView.findViewById(R.id.textview_distance_mine);
                viewHolder.phoneImgBtn = (ImageView) convertView.findViewById(R.id.list_campus_item_phone_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Only the first row shows tvDistanceMine; both branches set the visibility because a
            // recycled row may carry the other state.
            if (position == 0) {
                viewHolder.tvDistanceMine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvDistanceMine.setVisibility(View.GONE);
            }
            ApplicableSchoolBean.ApplicableSchoolInfo bean = getItem(position);
            viewHolder.tvName.setText(bean.getName());
            viewHolder.tvAddress.setText(bean.getAddress());
            viewHolder.tvDistance.setText(bean.getDistance());
            // Captured as final for the click listener; the listener is reattached on every bind,
            // so a recycled row never dials the previous row's number.
            final String telphone = bean.getPhone();
            // The button is hidden when the phone string is null or empty; onClick repeats the
            // same guard.
            viewHolder.phoneImgBtn.setVisibility(TextUtils.isEmpty(telphone)?View.GONE:View.VISIBLE);
            viewHolder.phoneImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(telphone)) {
                        callTelPhone(telphone);
                    }
                }
            });
            return convertView;
        }
    }
}
