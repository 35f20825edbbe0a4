/*
 * List adapter for activity items on the home page. Each row shows the name, the image, the
 * description, a "category/subcategory" label and the minimum-distance text. The data grows only
 * through addData and empties only through clear, and the adapter never calls notifyDataSetChanged
 * itself. Rows are recycled through a HomeLikeViewHolder kept as the view's tag.
 */
package cn.drarivio.yiqixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.eitity.HuoDongBean.HuoDongInfo;
import cn.drarivio.yiqixue.net.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public final class HomeHuoDongAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<HuoDongInfo> mHuoDongInfoList = new ArrayList<HuoDongInfo>();

	public HomeHuoDongAdapter(Context context) {
		mContext = context;
	}

	public void addData(List<HuoDongInfo> list) {
		if (list != null)
			mHuoDongInfoList.addAll(list);
	}
	
	public List<HuoDongInfo> getAllData() {
		// Returns the backing list itself, so a caller that changes it changes what the adapter
		// shows; notifyDataSetChanged is still needed afterwards.
		return mHuoDongInfoList;
	}
	
	public void clear() {
		mHuoDongInfoList.clear();
	}

	@Override
	public int getCount() {
		return mHuoDongInfoList.size();
	}

	@Override
	public HuoDongInfo getItem(int position) {
		return mHuoDongInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeLikeViewHolder viewHolder;
		// The five child views are looked up once for each inflated row and reused on every later
		// bind of that row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_cainixihuan_item_layout, null);
			viewHolder = new HomeLikeViewHolder();
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.home_cainixihuan_item_name_tv);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.home_cainixihuan_item_imv);
			viewHolder.desTv = (TextView) convertView.findViewById(R.id.home_cainixihuan_item_des_tv);
			viewHolder.typeTv = (TextView) convertView.findViewById(R.id.home_cainixihuan_item_type_tv);
			viewHolder.distanceTv = (TextView) convertView.findViewById(R.id.home_cainixihuan_item_julv_tv);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (HomeLikeViewHolder) convertView.getTag();
		}
		HuoDongInfo huoDongInfo = getItem(position);
		viewHolder.nameTv.setText(huoDongInfo.getName());
		ImageLoad.loadImage(huoDongInfo.getImage(), viewHolder.imageView);
		viewHolder.desTv.setText(huoDongInfo.getDescription());
		// Example: category "Art" and subcategory "Piano" show as "Art/Piano".
		viewHolder.typeTv.setText(huoDongInfo.getCategory_name()+"/"+huoDongInfo.getSubcategory_name());
		// min_distance is shown exactly as stored; no unit or formatting is added here.
		viewHolder.distanceTv.setText(huoDongInfo.getMin_distance());
		return convertView;
	}

	private final class HomeLikeViewHolder {
		ImageView imageView;
		TextView nameTv;
		TextView desTv;
		TextView typeTv;
		TextView distanceTv;
	}
	
}
