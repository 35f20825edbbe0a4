/*
 * Lists the user's activities in a ListView using the view-holder pattern: a row is inflated once,
 * its child views are cached in the tag, and they are rebound on each getView call. Each row shows
 * name, image and description, plus a category label and a distance, each taken from a primary
 * field with a fallback. Tapping a row opens HuoDongDetailActivity with the activity id under the
 * extra key "huodong_id". Data only grows through addData and is emptied by clear; the owner calls
 * notifyDataSetChanged afterwards.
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
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.eitity.MyActivityBean;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.net.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public class MineActivityAdapter extends BaseAdapter {
	private List<MyActivityBean.MyActivity> mActivityInfoList = new ArrayList<MyActivityBean.MyActivity>();
	private Context mContext;

	public MineActivityAdapter(Context c) {
		mContext = c;
	}

	public void addData(List<MyActivityBean.MyActivity> list) {
		if (list != null) {
			mActivityInfoList.addAll(list);
		}
	}

	public void clear() {
		mActivityInfoList.clear();
	}

	@Override
	public int getCount() {
		return mActivityInfoList.size();
	}

	@Override
	public MyActivityBean.MyActivity getItem(int position) {
		return mActivityInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HomeLikeViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_cainixihuan_item_layout, null);
			viewHolder = new HomeLikeViewHolder();
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.home_cainixihuan_item_name_tv);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.home_cainixihuan_item_imv);
			viewHolder.desTv = (TextView) convertView.findViewById(R.id.home_cainixihuan_item_des_tv);
			viewHolder.typeTv = (TextView) convertView.findViewById(R.id.home_cainixihuan_item_type_tv);
			viewHolder.distanceTv = (TextView) convertView.findViewById(R.id.home_cainixihuan_item_julv_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HomeLikeViewHolder) convertView.getTag();
		}
		// Final so the click listener below can capture it; a new listener replaces the old one on
		// every bind, so a recycled row always opens the item it currently shows.
		final MyActivityBean.MyActivity info = getItem(position);
		viewHolder.nameTv.setText(info.getName());
		ImageLoad.loadImage(info.getImage(), viewHolder.imageView);
		viewHolder.desTv.setText(info.getDescription());
		// The category name wins when non-empty (null counts as empty); otherwise the course
		// category text is shown, even if that is empty too.
		if (!TextUtils.isEmpty(info.getCategory_name())) {
			viewHolder.typeTv.setText(info.getCategory_name());
		} else {
			viewHolder.typeTv.setText(info.getCoursecat());
		}
		// Same fallback for distance: min_distance when present, else schooldistance.
		if (!TextUtils.isEmpty(info.getMin_distance())) {
			viewHolder.distanceTv.setText(info.getMin_distance());
		} else {
			viewHolder.distanceTv.setText(info.getSchooldistance());
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext must be able to start activities, since the detail screen is launched
				// straight from it with only the id as an extra.
				Intent intent = new Intent(mContext, HuoDongDetailActivity.class);
				intent.putExtra("huodong_id", info.getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private final class HomeLikeViewHolder {
		TextView distanceTv;
		ImageView imageView;
		TextView nameTv;
		TextView desTv;
		TextView typeTv;
	}

}
