/*
 * Shows a list of comment and reply pairs, each row binding a comment's time, content, branch and
 * distance beside the reply's name, time and content. Records are appended with addData or dropped
 * with clear, and neither notifies the list view, so callers must call notifyDataSetChanged
 * afterwards. getView reuses recycled rows through a holder kept in the view's tag.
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

public class ReplyMineAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyCommentBean. MyCommnet>  listReplyCommnet=new ArrayList<MyCommentBean. MyCommnet>();
	
	public ReplyMineAdapter(Context c){
		this.mContext=c;
	}
	
	/**
	 * A null list is ignored; new records go after the existing ones without any duplicate check.
	 */
	public void addData(List<MyCommentBean. MyCommnet> list){
		if(list!=null){
			this.listReplyCommnet.addAll(list);
		}
	}
	
	public void clear(){
		listReplyCommnet.clear();
	}
	
	@Override
	public int getCount() {
		return listReplyCommnet.size();
	}

	@Override
	public MyCommentBean. MyCommnet getItem(int position) {
		return listReplyCommnet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder=null;
		// A fresh row is inflated and its child views cached in a holder; a recycled row takes the
		// holder from its tag.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.list_reply_item, null);
			holder=new ReplyViewHolder();
			holder.tvTime=(TextView) convertView.findViewById(R.id.text_time);
			holder.tvReplyType=(TextView) convertView.findViewById(R.id.text_reply_type);
			holder.tvContent=(TextView) convertView.findViewById(R.id.textview_content);
			holder.tvName=(TextView) convertView.findViewById(R.id.text_name);
			
			holder.tvReplyName=(TextView) convertView.findViewById(R.id.text_reply_name);
			holder.tvReplyTime=(TextView) convertView.findViewById(R.id.text_reply_time);
			holder.tvReplyContent=(TextView) convertView.findViewById(R.id.text_reply_content);
			holder.tvBranchName=(TextView) convertView.findViewById(R.id.textview_branchname);
			holder.tvDistance=(TextView) convertView.findViewById(R.id.textview_distance);
			holder.imgDelete=(ImageView) convertView.findViewById(R.id.img_delete);
			
			convertView.setTag(holder);
		}else{
			holder=(ReplyViewHolder) convertView.getTag();
		}
		
		final MyCommentBean.MyCommnet myReply=getItem(position);
		
		// The reply name fills both the type label and the reply name field. Every text and both
		// colours are set on each bind, so nothing from the row's previous record survives
		// recycling.
		holder.tvReplyType.setText(myReply.getReplyname());
		holder.tvName.setText("回复了我");
		holder.tvReplyType.setTextColor(Color.parseColor("#B7B7B7"));
		holder.tvName.setTextColor(Color.parseColor("#000000"));
		holder.tvTime.setText(myReply.getTime());
		holder.tvReplyName.setText(myReply.getReplyname());
		holder.tvReplyTime.setText(myReply.getReplytime());
		holder.tvBranchName.setText(myReply.getBranchname());
		holder.tvContent.setText(myReply.getContent());
		holder.tvReplyContent.setText(myReply.getReplycontent());
		holder.tvDistance.setText(myReply.getDistance());
		
		return  convertView;
	}
	
	/**
	 * Holds the child views of one reply row so recycling avoids repeated lookups.
	 */
	class ReplyViewHolder{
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
