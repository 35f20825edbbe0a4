/*
 * Feeds a ListView with message rows held in an in-memory list that callers extend with addData
 * and empty with clear. getView inflates the row layout only when no recycled view is given,
 * caches the child views in a ViewHolder kept as the view's tag, and rebinds the row to the
 * message at that position: image, formatted time, title text, unread badge and a heading picked
 * by the message's system type. Neither addData nor clear calls notifyDataSetChanged, so the owner
 * must call it after changing the data.
 */
package cn.drarivio.yiqixue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.eitity.MessageInfo;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxAdapter extends BaseAdapter {
	private List<MessageInfo> mMessageInfoList = new ArrayList<MessageInfo>();
	private Context mContext;

	public MessageBoxAdapter(Context c) {
		mContext = c;
	}

	/**
	 * Appends rather than replaces, so later pages add to what is already shown; a null list is
	 * ignored.
	 */
	public void addData(List<MessageInfo> list) {
		if (list != null) {
			mMessageInfoList.addAll(list);
		}
	}

	public void clear() {
		mMessageInfoList.clear();
	}

	@Override
	public int getCount() {
		return mMessageInfoList.size();
	}

	@Override
	public MessageInfo getItem(int position) {
		return mMessageInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so a row's id shifts when rows before it are
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A null convertView means no recycled row is available; otherwise the holder saved in the
		// tag spares repeated findViewById lookups.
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

		MessageInfo messageInfo = getItem(position);

		ImageLoad.loadImage(messageInfo.getImage(), holder.imgLogo);

		holder.tvTime.setText(Constants.formatTime(messageInfo.getTime()));
		holder.tvAbstracts.setText(messageInfo.getTitle());

		// Both branches set visibility because a recycled row may still show the badge of its
		// previous message; a count of 3 shows "3", while 0 or less hides the badge but keeps its
		// space (INVISIBLE, not GONE).
		if (messageInfo.getNoread() > 0) {
			holder.tvNoread.setVisibility(View.VISIBLE);
			holder.tvNoread.setText(messageInfo.getNoread() + "");
		} else {
			holder.tvNoread.setVisibility(View.INVISIBLE);
		}

		// title depends on the message's system type; it stays empty for an unknown type or a
		// missing org or branch name
		holder.tvTitle.setText("");
		switch (Constants.getSysType(messageInfo.getType())) {
		case 1:
			if (!TextUtils.isEmpty(messageInfo.getOrg_name())) {
				holder.tvTitle.setText(messageInfo.getOrg_name());
			}
			break;
		case 2:
			holder.tvTitle.setText("校区资讯");
			break;
		case 3:
			if (!TextUtils.isEmpty(messageInfo.getBranch_name())) {
				holder.tvTitle.setText(messageInfo.getBranch_name());
			}
			break;
		case 4:
			holder.tvTitle.setText("系统消息");
			break;

		default:
			break;
		}

		return convertView;
	}

	private final class ViewHolder {
		ImageView imgLogo;
		TextView tvTitle;
		TextView tvAbstracts;
		TextView tvNoread;
		TextView tvTime;
	}

}
