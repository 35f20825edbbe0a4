/*
 * Shows a grid of members with a nickname and avatar for one of three modes named by TYPE_MEZAN,
 * TYPE_ZANME and TYPE_LOOKME. startActivity puts the mode and a member id into the intent.
 * setContentView reads both, sets the title for the mode and finds the grid. startInvoke fetches
 * the list from HttpAPI.getZanLists with that id and mode, and each successful response installs a
 * new list and a new adapter.
 */
package cn.drarivio.yiqixue.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.ZanmeBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.CircleImageView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class ZanMeActivity extends BaseActivity {
    /**
     * Intent extra key for the mode; the member id uses the separate key "memberid".
     */
    public static final String TYPE_ZANME_INTENT = "type_zan_me";
    /*我赞的*/
    public static final String TYPE_MEZAN = "mezan";
    /*别人赞的*/
    public static final String TYPE_ZANME = "zanme";
    /*谁看过我*/
    public static final String TYPE_LOOKME = "lookme";

    private List<ZanmeBean.ZanmeItem> list;
    private GridView mGridView;
    private String memberid;

    /**
     * Both keys written here are the ones setContentView and getZanList read back.
     */
    public static void startActivity(String type, Context activity, String id) {
        Intent i = new Intent(activity, ZanMeActivity.class);
        i.putExtra(TYPE_ZANME_INTENT, type);
        i.putExtra("memberid", id);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zan_me);
        TextView titleText = (TextView) findViewById(R.id.zan_title);
        // The mode extra must be present, since equals is called on it. A value other than the
        // three constants leaves the title as the layout set it.
        String type = getIntent().getStringExtra(TYPE_ZANME_INTENT);
        if (type.equals(TYPE_MEZAN)) {
            titleText.setText("\u6211\u8d5e\u7684");
        } else if (type.equals(TYPE_LOOKME)) {
            titleText.setText("\u8c01\u770b\u8fc7\u6211");
        } else if (type.equals(TYPE_ZANME)) {
            titleText.setText("\u88ab\u8d5e\u7684");
        }
        // Stored in a field so getZanList can send it without reading the intent again.
        memberid = getIntent().getStringExtra("memberid");
        mGridView = (GridView) findViewById(R.id.zan_me_gridview);

    }

    /**
     * 获取列表
     */
    private void getZanList() {
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.put("memberid", memberid);
        // The mode goes to the server as the same string passed to startActivity.
        params.put("type", getIntent().getStringExtra(TYPE_ZANME_INTENT));
        HttpAPI.getZanLists(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                log_unicode(responseValue);
                dismissLoadDialog();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    ZanmeBean bean = JSONObject.parseObject(responseValue, ZanmeBean.class);
                    if (bean.getCode() == 1) {
                        // Each success builds a fresh list, and only then the adapter, so the
                        // adapter always sees a full list. The grid view must already have been
                        // found in setContentView.
                        list = new ArrayList<ZanmeBean.ZanmeItem>();
                        list.addAll(bean.getData());
                        mGridView.setAdapter(new ZanmeAdapter());
                    } else {
                        apiError(bean);
                    }
                } else {
                    httpError(statusCode);
                }
            }
        });
    }


    @Override
    protected void initWidget() {
    }

    @Override
    protected void startInvoke() {
        getZanList();
    }


    class ZanmeAdapter extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public ZanmeBean.ZanmeItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            // list is null until the first successful response, so the grid shows zero items until
            // then.
            return list == null ? 0 : list.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Only newly inflated rows look up their views. A recycled row gets its cached views
            // from the tag set here.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.zanme_list_item, null);
                viewHolder.nametxt = (TextView) view.findViewById(R.id.zanme_item_name);
                viewHolder.imageView = (CircleImageView) view.findViewById(R.id.zanme_item_avatar);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.nametxt.setText(list.get(position).getNickname());
            // Every call binds the current item's nickname and avatar, so a recycled row shows its
            // new item rather than the previous one.
            ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), viewHolder.imageView);
            return view;
        }

        class ViewHolder {
            TextView nametxt;
            CircleImageView imageView;
        }
    }
}
