/*
 * Shows an organization's teachers one per page in a ViewPager, with left and right arrow buttons.
 * startInvoke reads "jigou_id" and calls callMingTeachList, which parses the JSON reply by hand
 * into mDataList. The adapter holds that same list object, so notifyDataSetChanged lets it pick up
 * the new count and pages. The parsed list is also stored in the application, where
 * MingTeachDetailActivity reads it.
 */
package cn.drarivio.yiqixue.jigou;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.MingTeacListBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构的明师Activity
 */
public class MingTeachActivity extends BaseActivity implements MingTeachFragment.OnFragmentInteractionListener {


    /**
     * Shared by reference with the adapter and, after a load, with the application; only
     * callMingTeachList fills it.
     */
    private List<MingTeacListBean> mDataList;
    private MingTeachPageAdapter adapter;
    private String mJiGouID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_ming_teach);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void initWidget() {
        mDataList = new ArrayList<MingTeacListBean>();
        ((ImageView)findViewById(R.id.activity_back_bgn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MingTeachActivity.this.finish();
            }
        });

        final ViewPager viewPager = (ViewPager) findViewById(R.id.mingteach_viewpager);
        // The adapter is built while the list is still empty, so it has zero pages until the
        // request fills the list.
        adapter = new MingTeachPageAdapter(getSupportFragmentManager(), mDataList);
        viewPager.setAdapter(adapter);

        ((ImageView) findViewById(R.id.mingteach_left_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow moves one page and does nothing at its end of the pager; with 3
                // teachers, right stops at index 2 and left stops at 0.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
            }
        });
        ((ImageView) findViewById(R.id.mingteach_right_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() < (viewPager.getAdapter().getCount() - 1)) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        });
    }

    @Override
    protected void startInvoke() {
        mJiGouID = getIntent().getStringExtra("jigou_id");
        callMingTeachList();
    }

    private void callMingTeachList () {
        showLoadDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", mJiGouID);
        // Only page 0 is requested, and no later pages are loaded.
        requestParams.put("page", 0);
        requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        HttpAPI.orgnizationTeacherList(requestParams, new HttpRequestListener() {

            @Override
            public void onRequestFinish(int responseCode, String responseValue) {
                dismissLoadDialog();
                if (responseCode == 200) {
                    try {
                        // getString and getJSONArray throw JSONException on a missing key. The
                        // catch ends the loop, keeps the teachers already added, skips both the
                        // application store and the notify, and shows the error.
                        JSONObject responseJson = new JSONObject(responseValue);
                        JSONArray array = responseJson.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            MingTeacListBean bean = new MingTeacListBean();
                            JSONObject jsonObject = array.getJSONObject(i);
                            bean.title = jsonObject.getString("title");
                            bean.name = jsonObject.getString("name");
                            bean.id = jsonObject.getString("id");
                            bean.avater = jsonObject.getString("avatar");
                            bean.description = jsonObject.getString("description");
                            // Only the first element of onteach and of course is kept; an empty
                            // array makes get(0) throw a JSONException.
                            bean.onteach =jsonObject.getJSONArray("onteach").get(0).toString();
                            bean.course = jsonObject.getJSONArray("course").get(0).toString();
                            // Unlike getString, optString does not throw on a missing key, so a
                            // teacher without qualification is still kept.
                            bean.qualification = jsonObject.optString("qualification");
                            // Branches are optional: without the array, branch_name stays unset,
                            // and the detail page checks it for null. Names are joined with a
                            // full-width comma, so branches A and B give "A，B".
                            JSONArray jBranches = jsonObject.optJSONArray("branches");
                            if (jBranches != null) {
                                bean.branch_name = "";
                                for(int j = 0; j<jBranches.length();j++){
                                    if (j != 0) {
                                        bean.branch_name = bean.branch_name + "，";
                                    }
                                    JSONObject branch = jBranches.getJSONObject(j);
                                    bean.branch_name = bean.branch_name + branch.getString("branch_name");
                                }
                            }

                            mDataList.add(bean);
                        }
                        // Stored for MingTeachDetailActivity, which looks a teacher up by id in
                        // this list.
                        YqxApplication.getInstance().setMingTeacListBeanList(mDataList);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        showShortToast("服务器返回数据错误");
                    }


                } else {
                    httpError(responseCode);
                }
            }
        });

    }


}
