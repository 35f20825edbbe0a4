/*
 * Shows the signed-in member's followed branches in a paged pull-to-refresh list and lets the
 * member unfollow any row. initWidget wires the list's refresh and load-more callbacks,
 * startInvoke attaches the adapter and starts the first load, and both callbacks lead into
 * httpGetMyFavbranches. That method reads the inherited mPageIndex both to choose the page to
 * request and to decide which loading indicator to stop. The inner adapter owns the accumulated
 * rows: a refresh clears them, each successful page appends to them, and a successful unfollow
 * removes one. Tapping a row opens the branch screen with its id, and an empty or "0" member id
 * sends the user to the login screen and closes this one.
 */
package cn.drarivio.yiqixue.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.MyFavbranchesBean;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own row-click listener, so taps are handled by onItemClick.
 */
public class MineAttentionActivity extends BaseActivity implements AdapterView.OnItemClickListener  {

    private XListView mListView;
    private TextView tvTitle;
    private MineAttentionAdapter mAttentionAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mine_apply);
    }

    @Override
    protected void initWidget() {
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("我的关注");

        mListView = (XListView) findViewById(R.id.listview_apply);
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are dropped before resetting to page 1 because the response handler only
                // appends; without this a refresh would duplicate the list.
                mAttentionAdapter.clear();
                mPageIndex = 1;
                httpGetMyFavbranches();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request is made, and the response handler rolls
                // it back on an HTTP failure.
                mPageIndex++;
                httpGetMyFavbranches();
            }
        });
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void startInvoke() {
        // The adapter must exist before the list starts loading, because the refresh callback
        // calls clear on it.
        mAttentionAdapter = new MineAttentionAdapter();
        mListView.setAdapter(mAttentionAdapter);

        mListView.autoRefresh();
    }


    /**
     * Requests one page of followed branches for the current member, sending the province, city
     * and coordinates held by the application object along with mPageIndex.
     */
    private void httpGetMyFavbranches(){
        // An empty member id and the id "0" both count as signed out. The login screen replaces
        // this one and no request is sent.
        if(TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo.getMemberid()) ||
                YqxApplication.getInstance().mUserInfo.getMemberid().equals("0")){
            //未登录状态,跳转到登录页
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        showLoadDialog();

        RequestParams params = new RequestParams();
        params.put("memberid",YqxApplication.getInstance().mUserInfo.getMemberid());
        params.put("province",YqxApplication.getInstance().provinceName);
        params.put("city",YqxApplication.getInstance().mSelectCityName);
        params.put("latitude",YqxApplication.getInstance().mGeoLat);
        params.put("longitude",YqxApplication.getInstance().mGeoLng);
        params.put("page",mPageIndex);

        HttpAPI.getMyFavbranches(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                log_unicode(responseValue);
                // Page 1 means the call came from a refresh and any later page means it came from
                // load-more, so only the matching indicator is stopped.
                if(mPageIndex == 1){
                    mListView.stopRefresh();
                }else{
                    mListView.stopLoadMore();
                }

                if(statusCode == 200){
                    MyFavbranchesBean baseBean = JSONObject.parseObject(responseValue, MyFavbranchesBean.class);
                    if(baseBean.getCode() == 1){
                        List<MyFavbranchesBean.MyFavbranches> infos = baseBean.getData();

                        if(infos != null && infos.size() > 0){
                            mAttentionAdapter.addData(infos);
                            mAttentionAdapter.notifyDataSetChanged();
                            // A page with fewer than 10 rows is taken as the last one. For
                            // example, 7 rows disables load-more, while exactly 10 leaves it on
                            // even if nothing follows.
                            if(infos.size() < 10){
                                mListView.disablePullLoad();
                            }
                        }else{
                            // An empty page, including an empty first page, ends paging and shows
                            // the no-data toast.
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    }else{
                        // A server-side error code also ends paging, so load-more stays off until
                        // the next refresh.
                        apiError(baseBean);
                        mListView.disablePullLoad();
                    }
                }else{
                    // Only HTTP failures roll back the counter. If page 3 fails, the counter goes
                    // back to 2, so the next load-more asks for 3 again; page 1 is never
                    // decremented.
                    if(mPageIndex > 1){
                        mPageIndex--;
                    }
                    httpError(statusCode);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, JigouMainActivity.class);
        // One is subtracted from the clicked position to get the adapter index, so row position 1
        // maps to the first followed branch.
        intent.putExtra("jigou_id",mAttentionAdapter.getItem(position-1).getId());
        startActivity(intent);
    }

    /**
     * Holds and renders the followed branches, and sends the unfollow request for a row's button.
     */
    public class MineAttentionAdapter extends BaseAdapter{

        /**
         * The adapter's only data store; it grows through addData and shrinks through clear or a
         * successful unfollow.
         */
        private List<MyFavbranchesBean.MyFavbranches> listFavbranches = new ArrayList<>();

        public void addData(List<MyFavbranchesBean.MyFavbranches> list){
            // A null page is ignored rather than clearing existing rows.
            if(list != null){
                listFavbranches.addAll(list);
            }
        }

        public void clear(){
            listFavbranches.clear();
        }

        @Override
        public int getCount() {
            return listFavbranches.size();
        }

        @Override
        public MyFavbranchesBean.MyFavbranches getItem(int position) {
            return listFavbranches.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used, because the click handler looks items up by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                // A row is inflated only when no recycled view is supplied, and its child views
                // are cached in a ViewHolder tag so later binds skip findViewById.
                convertView = LayoutInflater.from(MineAttentionActivity.this).inflate(R.layout.list_attention_item, null);
                holder = new ViewHolder();
                holder.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
                holder.tvName = (TextView) convertView.findViewById(R.id.textview_name);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.textview_address);
                holder.imgVip = (ImageView) convertView.findViewById(R.id.img_vip);
                holder.imgTuan = (ImageView) convertView.findViewById(R.id.img_tuan);
                holder.imgSales = (ImageView) convertView.findViewById(R.id.img_sales);
                holder.imgActive = (ImageView) convertView.findViewById(R.id.img_active);
                holder.tvScore = (TextView) convertView.findViewById(R.id.text_scroe_all);
                holder.imgAttention = (ImageView) convertView.findViewById(R.id.img_attention);
                holder.scoreRatingBar = (RatingBar) convertView.findViewById(R.id.score_ratingbar);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final MyFavbranchesBean.MyFavbranches myFavbranches = getItem(position);
            ImageLoad.loadImage(myFavbranches.getImage(), holder.imgLogo);
            holder.tvName.setText(myFavbranches.getName());
            holder.tvScore.setText(myFavbranches.getScore_all());
            holder.tvAddress.setText(myFavbranches.getAddress());
            // Each flag shows its badge only when it is above zero; zero or negative hides the
            // badge and frees its space.
            holder.imgVip.setVisibility(myFavbranches.getHavevip() > 0? View.VISIBLE : View.GONE);
            holder.imgTuan.setVisibility(myFavbranches.getHavetuan() > 0? View.VISIBLE : View.GONE);
            holder.imgSales.setVisibility(myFavbranches.getHavesales() > 0? View.VISIBLE : View.GONE);
            holder.imgActive.setVisibility(myFavbranches.getHaveactive() > 0? View.VISIBLE : View.GONE);
            // The listener is set again on every bind so a recycled row's button acts on the
            // branch and position it currently shows.
            holder.imgAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unAttention(myFavbranches.getId(), position);
                }
            });

            // An empty score becomes "0" so the rating bar shows no stars; a score of "4.5" gives
            // a rating of 4.5.
            String score = myFavbranches.getScore_all();
            if(TextUtils.isEmpty(score)){
                score = "0";
            }
            holder.scoreRatingBar.setRating(Float.parseFloat(score));

            return convertView;
        }

        /**
         * Sends the unfollow request for the branch id. Only when the server answers with code 1
         * does it remove the row at the position captured when the row was bound, then redraw the
         * list.
         */
        private void unAttention(String id, final int position){
            showLoadDialog();
            RequestParams params = new RequestParams();
            params.put("id",id);
            params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
            HttpAPI.orgnizationunFav(params, new HttpRequestListener() {
                @Override
                public void onRequestFinish(int statusCode, String responseValue) {
                    dismissLoadDialog();
                    if(statusCode == 200){
                        BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
                        if(baseBean.getCode() == 1){
                            showShortToast("已取消关注");
                            listFavbranches.remove(position);
                            notifyDataSetChanged();
                        }else{
                            apiError(baseBean);
                        }
                    }else{
                        httpError(statusCode);
                    }
                }
            });
        }

        /**
         * Caches one row's child views so they are looked up once per inflated row.
         */
        class ViewHolder{
            ImageView imgLogo;
            TextView tvName;
            TextView tvAddress;
            ImageView imgVip;
            ImageView imgTuan;
            ImageView imgSales;
            ImageView imgActive;
            TextView tvScore;
            ImageView imgAttention;
            RatingBar scoreRatingBar;
        }
    }
}
