/*
 * List adapter for news entries. Each row shows a loaded image, a formatted time, the abstract and
 * an unread-count badge. The backing list grows only through addData and empties only through
 * clear, and the adapter never notifies its view, so callers must do that after changing the data.
 * Rows are recycled through a ViewHolder stored as the view's tag.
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
import cn.drarivio.yiqixue.eitity.CampusNewsInfo;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class CampusNewsAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<CampusNewsInfo> mCampusNewsInfoList = new ArrayList<CampusNewsInfo>();

	public CampusNewsAdapter(Context context) {
		mContext = context;
	}
	
	public void addData(List<CampusNewsInfo> list) {
		if (list != null)
			mCampusNewsInfoList.addAll(list);
	}
	
	public void clear() {
		mCampusNewsInfoList.clear();
	}

	@Override
	public int getCount() {
		return mCampusNewsInfoList.size();
	}

	@Override
	public CampusNewsInfo getItem(int position) {
		return mCampusNewsInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_message_box_item, null);
			holder = new ViewHolder();
			holder.imgLogo = (ImageView) convertView.findViewById(R.id.image_message);
			holder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.text_title);
			holder.tvNoread = (TextView) convertView.findViewById(R.id.text_point);
			holder.tvAbstracts = (TextView) convertView.findViewById(R.id.text_abstracts);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CampusNewsInfo campusNewsInfo = getItem(position);
		// Each bind points the reused ImageView at the current item's image through ImageLoad.
		ImageLoad.loadImage(campusNewsInfo.getImage(), holder.imgLogo);
		holder.tvTime.setText(Constants.formatTime(campusNewsInfo.getTime()));
		holder.tvAbstracts.setText(campusNewsInfo.getAbstracts());
		// Both branches set the badge's visibility because a recycled row may still carry the
		// previous item's badge. For example, noread 3 shows "3" and noread 0 hides the badge.
		if (campusNewsInfo.getNoread() > 0) {
			holder.tvNoread.setVisibility(View.VISIBLE);
			holder.tvNoread.setText(campusNewsInfo.getNoread() + "");
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// between read and unread items.
			holder.tvNoread.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	private final class ViewHolder {
		ImageView imgLogo;
		TextView tvTime;
		TextView tvTitle;
		TextView tvNoread;
		TextView tvAbstracts;
	}
	
}
