/*
 * Backs a list of organizations: callers append records with addData or empty them with clear, and
 * getView binds one record per row into a recycled layout whose child views are cached in a
 * holder. Neither addData nor clear notifies the list view, so callers must call
 * notifyDataSetChanged afterwards for the change to appear. Tapping a row opens the organization's
 * main screen with that record's id. getAllData hands out the adapter's own list, so edits made
 * through it change what the adapter shows.
 */
package cn.drarivio.yiqixue.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.eitity.OrganizationInfo;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;
import cn.drarivio.yiqixue.net.ImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构列表适配器
 */
public class OrganizationAdapter extends BaseAdapter {

    /**
     * Starts empty and changes only through addData, clear or the list returned by getAllData; an
     * index here is the row position.
     */
    private List<OrganizationInfo> mOrganizationInfoList = new ArrayList<OrganizationInfo>();
    private Context mContext;

    public OrganizationAdapter(Context c) {
        mContext = c;
    }

    /**
     * A null list is ignored; entries go after the existing ones with no duplicate check, so a
     * record fetched twice appears twice.
     */
    public void addData(List<OrganizationInfo> list) {
        if (list != null) {
            mOrganizationInfoList.addAll(list);
        }
    }

    /**
     * Returns the live list rather than a copy; changing it without notifyDataSetChanged leaves
     * the shown rows out of step.
     */
    public List<OrganizationInfo> getAllData() {
        return mOrganizationInfoList;
    }

    public void clear() {
        mOrganizationInfoList.clear();
    }

    @Override
    public int getCount() {
        return mOrganizationInfoList.size();
    }

    @Override
    public OrganizationInfo getItem(int position) {
        return mOrganizationInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views of one row so a recycled row skips the findViewById lookups.
     */
    private class OrgnizationHolder {
        ImageView picImv, vipImv, tuanImv, youImv;
        TextView nameTv;
        RatingBar scoreRatingBar;
        TextView scoreTv, addressTv, distanceTv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrgnizationHolder orgnizationHolder;
        // Only a fresh row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.organization_item_layout,
                    null);
            orgnizationHolder = new OrgnizationHolder();
            orgnizationHolder.picImv = (ImageView) convertView
                    .findViewById(R.id.orgnization_search_item_imv);
            orgnizationHolder.vipImv = (ImageView) convertView
                    .findViewById(R.id.orgnization_search_item_vip_imv);
            orgnizationHolder.tuanImv = (ImageView) convertView
                    .findViewById(R.id.orgnization_search_item_tuan_imv);
            orgnizationHolder.youImv = (ImageView) convertView
                    .findViewById(R.id.orgnization_search_item_you_imv);
            orgnizationHolder.nameTv = (TextView) convertView
                    .findViewById(R.id.orgnization_search_item_name_tv);
            orgnizationHolder.scoreRatingBar = (RatingBar) convertView
                    .findViewById(R.id.orgnization_search_item_score_ratingbar);
            orgnizationHolder.scoreTv = (TextView) convertView
                    .findViewById(R.id.orgnization_search_item_score_level_tv);
            orgnizationHolder.addressTv = (TextView) convertView
                    .findViewById(R.id.orgnization_search_item_address_tv);
            orgnizationHolder.distanceTv = (TextView) convertView
                    .findViewById(R.id.orgnization_search_item_distance_tv);
            convertView.setTag(orgnizationHolder);
        } else {
            orgnizationHolder = (OrgnizationHolder) convertView.getTag();
        }
        final OrganizationInfo organizationInfo = getItem(position);
        String picUrl = organizationInfo.getImage();
        ImageLoad.loadImage(picUrl, orgnizationHolder.picImv);
        orgnizationHolder.nameTv.setText(organizationInfo.getName());
        // Each badge is hidden only when its flag is exactly "0"; any other string, such as "1",
        // shows it.
        orgnizationHolder.vipImv
                .setVisibility(organizationInfo.getHavevip().equals("0") ? View.GONE
                        : View.VISIBLE);
        orgnizationHolder.youImv.setVisibility(organizationInfo.getHavesales().equals("0") ?
                View.GONE : View.VISIBLE);
        orgnizationHolder.tuanImv.setVisibility(organizationInfo.getHavetuan().equals("0") ?
                View.GONE : View.VISIBLE);
        String score = organizationInfo.getScore_all();
        // A null or empty score becomes "0", giving zero stars and the text 0 with the unit
        // suffix; a value like "4.5" gives 4.5 stars. The string must parse as a float.
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        orgnizationHolder.scoreRatingBar.setRating(Float.parseFloat(score));
        orgnizationHolder.scoreTv.setText(score + "分");
        orgnizationHolder.addressTv.setText(organizationInfo.getAddress());
        orgnizationHolder.distanceTv.setText(organizationInfo.getDistance());
        // A new listener is set on every bind, replacing the previous item's, so a recycled row
        // opens the organization it now shows, sending its id under the jigou_id key.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, JigouMainActivity.class);
                intent.putExtra("jigou_id", organizationInfo.getId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

}
