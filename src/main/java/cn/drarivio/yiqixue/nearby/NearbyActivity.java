/*
 * Shows nearby organizations or activities in a pull-to-refresh list, with a map mode that draws
 * the loaded items as markers, ten per page. The radio group picks which of two adapters is shown
 * and which search request callSwitch sends. Pull-to-refresh clears both adapters and resets the
 * inherited mPageIndex to 1, and load-more increments it; the request callbacks then pass the
 * returned items to the active adapter. Checking the map checkbox hides the list, waits for the
 * map to load, and draws markers from data the current adapter already holds, while the left and
 * right buttons step mMarkerPageIndex. Each marker title is mapped to an item id in id_toPassBy,
 * so a click on an info window opens the matching detail screen.
 */
package cn.drarivio.yiqixue.nearby;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.HomeHuoDongAdapter;
import cn.drarivio.yiqixue.adapter.OrganizationAdapter;
import cn.drarivio.yiqixue.base.BaseMapActivity;
import cn.drarivio.yiqixue.eitity.HuoDongBean;
import cn.drarivio.yiqixue.eitity.OrganizationBean;
import cn.drarivio.yiqixue.eitity.OrganizationInfo;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主目录--->>>>附近界面
 * 组织以及活动列表
 */
public class NearbyActivity extends BaseMapActivity implements RadioGroup.OnCheckedChangeListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {

    private ImageButton mLeftBtn;
    private ImageButton mRightBtn;
    private View        mBottomBtnLayout;
    private RadioGroup  mTopRadioGroup;
    private XListView   mListView;
    private CheckBox    mMenuMapCheckbox;
    /* 地图是否已经加载 */
    private boolean     mAmapLoad            = false;
    /**
     * Holds STATUS_ORGANIZATION or STATUS_HOME_HUODONG. It selects the adapter, the search call,
     * the marker data and the detail screen that a click opens.
     */
    private int         mAdapterStatus       = 0;
    private final int   STATUS_ORGANIZATION  = 0;
    private final int   STATUS_HOME_HUODONG  = 1;
    /**
     * Set by callSwitch to the current Unix time in seconds and sent as the time parameter of both
     * searches.
     */
    private String      mLastTime;//刷新时间

    private OrganizationAdapter mOragnizationAdapter;
    private HomeHuoDongAdapter  mHomeHuoDongAdapter;
    /**
     * This is a 1-based marker page, where page n covers adapter items (n-1)*10 through n*10-1. It
     * restarts at 1 whenever the radio selection changes.
     */
    private int                 mMarkerPageIndex = 1;
    /**
     * One single-entry map (name -> id) per marker on the current map page. It is rebuilt whenever
     * a page is drawn, and onInfoWindowClick looks up the marker title here.
     */
    private ArrayList<Map<String, String>> id_toPassBy;
    /* 上一次加到地图上的 maker，屏幕外的也在内 */
    private ArrayList<Marker> mMarkers = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.nearby_activity);
    }

    @Override
    protected void initWidget() {
        mLeftBtn = (ImageButton) findViewById(R.id.nearby_page_left_btn);
        mRightBtn = (ImageButton) findViewById(R.id.nearby_page_right_btn);
        mBottomBtnLayout = findViewById(R.id.nearby_page_btn_layout);
        mTopRadioGroup = (RadioGroup) findViewById(R.id.nearby_top_radiogroup);
        mListView = (XListView) findViewById(R.id.nearby_listview);
        ((RadioButton) mTopRadioGroup.getChildAt(0)).setChecked(true);
        // The listener is attached only after the first button is checked, so that initial check
        // does not run onCheckedChanged; startInvoke triggers the first load instead.
        mTopRadioGroup.setOnCheckedChangeListener(this);
        mMenuMapCheckbox = (CheckBox) findViewById(R.id.nearby_menu_map_checkbox);
        mMenuMapCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mListView.setVisibility(View.GONE);
                    mMapView.setVisibility(View.VISIBLE);
                    mLeftBtn.setVisibility(View.VISIBLE);
                    mRightBtn.setVisibility(View.VISIBLE);
                    mBottomBtnLayout.setVisibility(View.VISIBLE);
                    /* 先加载地图文件，加载完之后，添加 maker 到地图上*/
                    aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                        @Override
                        public void onMapLoaded() {
                            // The marker and info-window listeners are registered only after the
                            // map reports it has loaded, and mAmapLoad lets later checks draw
                            // markers without waiting.
                            aMap.setOnMarkerClickListener(NearbyActivity.this);
                            aMap.setOnInfoWindowClickListener(NearbyActivity.this);
                            mAmapLoad = true;
                            addMarker();
                        }
                    });
                    // If the map loaded on an earlier check, markers are drawn right away rather
                    // than relying on the load callback.
                    if (mAmapLoad) {
                        addMarker();
                    }
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mMapView.setVisibility(View.GONE);
                    mBottomBtnLayout.setVisibility(View.GONE);
                }
            }
        });

        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                /* 刷新，清空adapter */
                mOragnizationAdapter.clear();
                mHomeHuoDongAdapter.clear();
                // Page 1 also tells the response callback to call stopRefresh rather than
                // stopLoadMore.
                mPageIndex = 1;
                callSwitch();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                /* 加载更多，不清空adapter数据 */
                mPageIndex++;
                // If this request fails with an HTTP error, the callback steps mPageIndex back, so
                // the next load-more asks for the same page again.
                callSwitch();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is cast to the type the active adapter holds, so mAdapterStatus
                // must agree with the adapter set on the list.
                Intent intent = new Intent();
                /* 判断当前 Adapter，进行不同 Activity 的跳转*/
                if (mAdapterStatus == STATUS_ORGANIZATION) {
                    intent.setClass(NearbyActivity.this, JigouMainActivity.class);
                    intent.putExtra("jigou_id", ((OrganizationInfo) parent.getAdapter().getItem(position)).getId());
                } else if (mAdapterStatus == STATUS_HOME_HUODONG) {
                    intent.setClass(NearbyActivity.this, HuoDongDetailActivity.class);
                    intent.putExtra("huodong_id", ((HuoDongBean.HuoDongInfo) parent.getAdapter().getItem(position)).getId());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void startInvoke() {
        // The refresh listener clears both adapters, so both must exist before the first refresh,
        // which autoRefresh starts with the organization list shown.
        mOragnizationAdapter = new OrganizationAdapter(this);
        mHomeHuoDongAdapter = new HomeHuoDongAdapter(this);
        mListView.setAdapter(mOragnizationAdapter);
        mListView.autoRefresh();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        /* RadioGroup 监听，每次点击重新刷新 ListView */
        mMenuMapCheckbox.setChecked(false);
        // Unchecking the map box first switches the screen back to list mode, and the marker page
        // restarts at 1 for the newly chosen data.
        mMarkerPageIndex = 1;
        if (checkedId == R.id.nearby_jigou_radiobtn) {
            mAdapterStatus = STATUS_ORGANIZATION;
            mListView.setAdapter(mOragnizationAdapter);
        } else {
            mAdapterStatus = STATUS_HOME_HUODONG;
            mListView.setAdapter(mHomeHuoDongAdapter);
        }
        mListView.autoRefresh();
    }


    /**
     * Draws markers only while the marker page is 1. On any later page the markers already on the
     * map stay as they are. Both status cases call addOrganizationMarkerToMap, which branches on
     * mAdapterStatus itself, so one drawing method serves organizations and activities.
     */
    private void addMarker() {
        /* 判断当前的加载状态，进行不同地图的加载 */
        switch (mAdapterStatus)
        {
            case STATUS_ORGANIZATION:
                if (mMarkerPageIndex==1){
                    mLeftBtn.setVisibility(View.INVISIBLE);
                    addOrganizationMarkerToMap();
                }
                break;
            case STATUS_HOME_HUODONG:
                if (mMarkerPageIndex==1){
                    mLeftBtn.setVisibility(View.INVISIBLE);
                    addOrganizationMarkerToMap();
                }
                break;
        }
    }

    /**
     * Stamps mLastTime with the current time in whole seconds (milliseconds divided by 1000,
     * truncated), then sends the search for the active list type using the current mPageIndex.
     */
    private void callSwitch()
    {
        mLastTime = String.valueOf((System.currentTimeMillis() / 1000));
        switch (mAdapterStatus)
        {
            case STATUS_ORGANIZATION:
                callOrgnizationSearch();
                break;
            case STATUS_HOME_HUODONG:
                callActivitySearch();
                break;
        }
    }

    /**
     * 调用父类的方法，更新定位监听
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        super.onLocationChanged(amapLocation);
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.nearby_page_left_btn:

                /*做一个页码标记，进行判断标记和显示*/

                if (mMarkerPageIndex==1){
                    // There is no earlier page before page 1, so the left button is hidden and
                    // page 1 is drawn again.
                    mLeftBtn.setVisibility(View.INVISIBLE);
                    addOrganizationMarkerToMap();
                    return;
                }else{
                    // Stepping back always leaves a later page to return to, so the right button
                    // is shown again.
                    mMarkerPageIndex--;
                    mLeftBtn.setVisibility(View.VISIBLE);
                    if (!mRightBtn.isShown())
                    {
                        mRightBtn.setVisibility(View.VISIBLE);
                    }
                    addOrganizationMarkerToMap();
                }
                break;
            case R.id.nearby_page_right_btn:
                // A last partial page counts too. For example, 25 items give pageNum 3.
                int pageNum = 0;
                if (mAdapterStatus==STATUS_HOME_HUODONG){
                    pageNum = (mHomeHuoDongAdapter.getCount()+9)/10;
                }else{
                    pageNum = (mOragnizationAdapter.getCount()+9)/10;
                }
                /*做一个页码标记，进行判断标记和显示*/
                if (mMarkerPageIndex== pageNum){
                    // pageNum counts only items already loaded into the adapter. On the last of
                    // those pages the right button is hidden, and further pages appear only after
                    // load-more adds more items.
                    mRightBtn.setVisibility(View.INVISIBLE);
                    addOrganizationMarkerToMap();
                    return;
                }else{
                    // Stepping forward always leaves an earlier page, so the left button is shown
                    // again.
                    mMarkerPageIndex++;
                    mRightBtn.setVisibility(View.VISIBLE);
                    if (!mLeftBtn.isShown())
                    {
                        mLeftBtn.setVisibility(View.VISIBLE);
                    }
                    addOrganizationMarkerToMap();
                }
                break;
        }
    }

    /*加载组织、活动maker到地图上*/
    private void addOrganizationMarkerToMap(){

        /*清除所有以前的maker*/
        // The markers this class added are removed, those now off screen too, so other markers
        // stay on the map.
        for(Marker m:mMarkers){
            m.remove();
        }
        // Emptied here so that, when the requested page has no data, mMarkers does not keep
        // markers that were just removed.
        mMarkers.clear();

        // Page 1 gives start 0 and end 9, and page 3 gives 20 and 29. Because end is inclusive,
        // subList takes end+1, capped at the list size.
        int start = (mMarkerPageIndex-1)*10;
        int end = mMarkerPageIndex*10-1;

        /*判断当前的加载状态，进行不同地图的加载*/
        ArrayList<MarkerOptions> markers ;
        switch (mAdapterStatus)
        {
            case  STATUS_ORGANIZATION :
                // A page draws the items loaded for it. With 15 items, page 2 shows items 10 to 14.
                if (start<mOragnizationAdapter.getCount()){
                    List<OrganizationInfo> data = mOragnizationAdapter.getAllData();
                    /*获取子列表，10一页*/
                    data = data.subList(start,Math.min(end+1,data.size()));
                    markers = new ArrayList<>();
                    id_toPassBy = new ArrayList<>();
                    for(OrganizationInfo item :data){
                        // Coordinates are held as strings on each item and are parsed into doubles
                        // here.
                        LatLng latLng = new LatLng(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()));
                        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.mapview_maker_icon_bg)).position(latLng).draggable(true);
                        // The title is also the key that onInfoWindowClick looks up in
                        // id_toPassBy.
                        markerOptions.title(item.getName());
                        markers.add(markerOptions);

                        /*标记名称--->>ID*/
                        Map<String, String> map = new HashMap<>();
                        map.put(item.getName(), item.getId());
                        id_toPassBy.add(map);
                    }
                    // The returned markers are kept so that the next page change can remove
                    // exactly these ones.
                    mMarkers = aMap.addMarkers(markers, true);
                }
                break;

            case STATUS_HOME_HUODONG :
                // Same rule as the organization branch.
                if (start<mHomeHuoDongAdapter.getCount()){
                    List<HuoDongBean.HuoDongInfo> data = mHomeHuoDongAdapter.getAllData();
                    /*获取子列表，10一页*/
                    data = data.subList(start,Math.min(end+1,data.size()));
                    markers = new ArrayList<>();
                    id_toPassBy = new ArrayList<>();
                    for(HuoDongBean.HuoDongInfo item :data){
                        LatLng latLng = new LatLng(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()));
                        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.mapview_maker_icon_bg)).position(latLng).draggable(true);
                        markerOptions.title(item.getName());
                        markers.add(markerOptions);
                        /*标记名称--->>ID*/
                        Map<String, String> map = new HashMap<>();
                        map.put(item.getName(), item.getId());
                        id_toPassBy.add(map);
                    }
                    mMarkers = aMap.addMarkers(markers, true);
                }
                break;
        }
        // getMapScreenMarkers lists the markers now on screen. The camera animates over 2000 ms to
        // the last of them at zoom 18, tilt 0 and bearing 30. This also runs when the page had no
        // data, using whatever markers remain visible.
        if (aMap.getMapScreenMarkers().size()>0){
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(aMap.getMapScreenMarkers().get(aMap.getMapScreenMarkers().size()-1).getPosition(), 18, 0, 30)), 2000, null);
        }

    }


    /**********************************************************************************************/
    /****************************************接口调用请求*******************************************/
    /**********************************************************************************************/

    /**
     * 组织列表查询
     */
    private void callOrgnizationSearch()
    {
        // Location and city come from the application singleton, and the remaining filters are
        // sent as empty strings, with type near and results ordered by distance.
        RequestParams params = new RequestParams();
        params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        params.put("time", mLastTime);
        params.put("page", mPageIndex);
        params.put("latitude", YqxApplication.getInstance().mGeoLat);
        params.put("longitude", YqxApplication.getInstance().mGeoLng);
        params.put("province", "");
        params.put("city", YqxApplication.getInstance().mSelectCityName);
        params.put("keyword", "");
        params.put("catid", "");
        params.put("subcatid", "");
        params.put("distance", "");
        params.put("ComBusinessId", "");
        params.put("type","near");
        params.put("orderby","distance");
        // The callback reads mPageIndex when the reply arrives, not when the request was sent, to
        // choose between stopRefresh and stopLoadMore.
        HttpAPI.orgnizationSearch(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int httpStatusCode, String responseValue) {
                /* 根据PageIndex判断是更多还是刷新 */
                if (mPageIndex == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (httpStatusCode == 200) {//http状态码200代表请求成功
                    OrganizationBean baseBean = JSONObject.parseObject(responseValue, OrganizationBean.class);
                    if (baseBean.getCode() == 1) //api返回码1代表成功
                    {
                        List<OrganizationInfo> data = baseBean.getData();
                        if(data!=null&& data.size()>0)
                        {
                            // onRefresh clears the adapters before page 1 is requested, but
                            // load-more does not, so later pages go to addData alongside the
                            // earlier ones.
                            mOragnizationAdapter.addData(data);
                            mOragnizationAdapter.notifyDataSetChanged();
                            /* 返回的数组个数小于10，说明没有更多数据，不再执行 PullLoad 操作 */
                            if (data.size()<10) {
                                // For example, a reply of 7 items disables load-more. A reply of
                                // exactly 10 keeps it on, and if the next page then comes back
                                // empty, load-more is disabled with a toast.
                                mListView.disablePullLoad();
                            }
                        }else
                        {
                            /* 返回大小为 0，禁用加载更多 */
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    }else
                    {
                        // An API error code also disables load-more here, while the activity
                        // search leaves it as it was.
                        apiError(baseBean);
                        mListView.disablePullLoad();
                    }

                }else
                {
                    // After an HTTP error, pull-load stays enabled, so load more can be tried
                    // again, for the same page.
                    httpError(httpStatusCode);
                    // For example, a failed page 3 leaves mPageIndex at 2, so the next load-more
                    // requests 3 again, and a failed page 1 stays at 1.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                }
            }
        });
    }








    /**
     * 首页--->>>活动列表查询
     */
    private void callActivitySearch()
    {
        // Each coordinate is sent under two names, lat/latitude and lng/longitude. Compared with
        // the organization search, there is no memberid or type, and the city is empty.
        RequestParams params = new RequestParams();
        params.put("time", mLastTime);
        params.put("page",mPageIndex);
        params.put("lat", YqxApplication.getInstance().mGeoLat);
        params.put("latitude", YqxApplication.getInstance().mGeoLat);
        params.put("lng", YqxApplication.getInstance().mGeoLng);
        params.put("longitude", YqxApplication.getInstance().mGeoLng);
        params.put("province", "");
        params.put("city", "");
        params.put("keyword", "");
        params.put("cateid", "");
        params.put("subcatid", "");
        params.put("distance","");
        params.put("ComBusinessId", "");
        params.put("orderby","distance");
        HttpAPI.activitySearch(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int httpStatusCode, String responseValue) {
                /* 根据PageIndex判断还是更多刷新 */
                if (mPageIndex == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (httpStatusCode == 200) {//http状态码200代表成功
                    HuoDongBean baseBean = JSONObject.parseObject(responseValue, HuoDongBean.class);
                    if (baseBean.getCode() == 1) {//api返回码1，代表成功
                        List<HuoDongBean.HuoDongInfo> data = baseBean.getData();
                        if (data != null && data.size() > 0) {
                            mHomeHuoDongAdapter.addData(data);
                            mHomeHuoDongAdapter.notifyDataSetChanged();
                            /* 返回大小小于10，说明数据已经加载完了，不再需要上拉分页操作 */
                            if (data.size() < 10) {
                                mListView.disablePullLoad();
                            }
                        } else {
                            //返回大小为0 禁用上拉加载更多
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    } else {
                        // A code other than 1 only reports the error, and pull-load keeps its
                        // current state.
                        apiError(baseBean);
                    }
                } else {
                    httpError(httpStatusCode);
                    // This follows the same step-back rule as the organization search, keeping
                    // mPageIndex at 1 or above.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                }

            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Animates toward the clicked marker at zoom 18, tilt 0 and bearing 30 over 2000 ms.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(marker.getPosition().latitude,marker.getPosition().longitude), 18, 0, 30)), 2000, null);

        // Returning false lets the map's default marker-click handling run after this animation.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        System.out.println("title"+marker.getTitle());
        // Scans every single-entry map of the current page for the marker title. Each map whose
        // key matches starts a detail screen, so two items with the same name on one page start
        // two activities.
        for(int i =0;i<id_toPassBy.size();i++){
            if(id_toPassBy.get(i).get(marker.getTitle())!=null){
                Intent intent = new Intent();
                if (mAdapterStatus == STATUS_ORGANIZATION) {
                    intent.setClass(NearbyActivity.this, JigouMainActivity.class);
                    intent.putExtra("jigou_id", id_toPassBy.get(i).get(marker.getTitle()));
                } else if (mAdapterStatus == STATUS_HOME_HUODONG) {
                    intent.setClass(NearbyActivity.this, HuoDongDetailActivity.class);
                    intent.putExtra("huodong_id", id_toPassBy.get(i).get(marker.getTitle()));
                }
                startActivity(intent);
            }
        }
    }
}
