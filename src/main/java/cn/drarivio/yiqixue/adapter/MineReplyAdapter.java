/*
 * Shows the user's comments together with replies to them as ListView rows. Each row pairs a
 * comment's time, content, branch name and distance with the reply's name, time and content. Data
 * comes from addData, which appends, and clear, which empties; callers refresh the list
 * themselves. getView inflates list_reply_item only for new views, caches its ten child views in a
 * ReplyViewHolder tag, and rebinds text for the current position; no click handlers are attached.
 */
package cn.drarivio.yiqixue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.eitity.MyCommentBean;

import java.util.ArrayList;
import java.util.List;

public class MineReplyAdapter extends BaseAdapter {

	private List<MyCommentBean.MyCommnet> listReplyCommnet = new ArrayList<MyCommentBean.MyCommnet>();
	private Context mContext;

	public MineReplyAdapter(Context c) {
		mContext = c;
	}

	/**
	 * A null list is ignored; otherwise items are appended after the existing ones.
	 */
	public void addData(List<MyCommentBean.MyCommnet> list) {
		if (list != null) {
			listReplyCommnet.addAll(list);
		}
	}

	public void clear() {
		listReplyCommnet.clear();
	}

	@Override
	public int getCount() {
		return listReplyCommnet.size();
	}

	@Override
	public MyCommentBean.MyCommnet getItem(int position) {
		return listReplyCommnet.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_reply_item, null);
			holder = new ReplyViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
			holder.tvReplyType = (TextView) convertView
					.findViewById(R.id.text_reply_type);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.textview_content);
			holder.tvName = (TextView) convertView.findViewById(R.id.text_name);
			holder.tvReplyName = (TextView) convertView
					.findViewById(R.id.text_reply_name);
			holder.tvReplyTime = (TextView) convertView
					.findViewById(R.id.text_reply_time);
			holder.tvReplyContent = (TextView) convertView
					.findViewById(R.id.text_reply_content);
			holder.tvBranchName = (TextView) convertView
					.findViewById(R.id.textview_branchname);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.textview_distance);
			holder.imgDelete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}
		MyCommentBean.MyCommnet myReply = getItem(position);
		// The label text and both colours are fixed and reset on every bind, so all rows share the
		// same header style: the label is black and the name beside it is a light grey.
		holder.tvReplyType.setText("回复了");
		// The name beside the label is the replier's name, the same value written to tvReplyName
		// below.
		holder.tvName.setText(myReply.getReplyname());
		holder.tvReplyType.setTextColor(Color.parseColor("#000000"));
		holder.tvName.setTextColor(Color.parseColor("#B7B7B7"));

		holder.tvTime.setText(myReply.getTime());
		holder.tvReplyName.setText(myReply.getReplyname());
		holder.tvReplyTime.setText(myReply.getReplytime());
		holder.tvBranchName.setText(myReply.getBranchname());
		holder.tvContent.setText(myReply.getContent());
		holder.tvReplyContent.setText(myReply.getReplycontent());
		holder.tvDistance.setText(myReply.getDistance());
		return convertView;
	}

	class ReplyViewHolder {
		TextView tvTime;
		TextView tvReplyType;
		TextView tvName;
		TextView tvContent;
		TextView tvReplyName;
		TextView tvReplyTime;
		TextView tvReplyContent;
		TextView tvBranchName;
		TextView tvDistance;
		ImageView imgDelete;
	}

}
