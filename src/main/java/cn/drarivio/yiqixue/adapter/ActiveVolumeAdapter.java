/*
 * List adapter that shows the title of each activity item and opens HuoDongDetailActivity when an
 * item of type "active" is tapped. addData appends to the backing list and clear empties it.
 * Neither one notifies the list view, so callers must call notifyDataSetChanged afterwards.
 */
package cn.drarivio.yiqixue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.eitity.ActiveBean.ActiveInfo;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ActiveVolumeAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<ActiveInfo> mActivityInfoList = new ArrayList<ActiveInfo>();

	public ActiveVolumeAdapter(Context context) {
		mContext = context;
	}
	
	public void addData(List<ActiveInfo> list) {
		if (list != null)
			mActivityInfoList.addAll(list);
	}
	
	public void clear() {
		mActivityInfoList.clear();
	}

	@Override
	public int getCount() {
		return mActivityInfoList.size();
	}

	@Override
	public ActiveInfo getItem(int position) {
		return mActivityInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated once and its title view is cached in a ViewHolder kept as the tag,
		// so recycled rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_active_volume_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.text_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ActiveInfo activeInfo = getItem(position);
		holder.tvTitle.setText(activeInfo.getTitle());
		// A new listener is set on every bind and replaces the one left from the row's previous
		// item, so a recycled row opens the item it now shows.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Items of any other type do nothing on tap; the item's value is passed as the
				// "huodong_id" extra.
				if (activeInfo.getType().equals("active")) {
					Intent intent = new Intent(mContext, HuoDongDetailActivity.class);
					intent.putExtra("huodong_id", activeInfo.getValue());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		TextView tvTitle;
	}
	
}
