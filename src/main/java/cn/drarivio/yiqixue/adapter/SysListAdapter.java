/*
 * Lists system messages for the message type set through setMsgType, showing time, title, a
 * shortened abstract and, for some types, a logo. Records come in through addData and leave
 * through clear without notifying the list view, so callers must call notifyDataSetChanged
 * afterwards. The type should be set before rows bind, because getView maps it through
 * Constants.getSysType to decide the logo and also passes it on when the detail link is tapped.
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
import cn.drarivio.yiqixue.eitity.SysListInfo;
import cn.drarivio.yiqixue.mine.ActivitySystemPlacard;
import cn.drarivio.yiqixue.mine.MessageDetail;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class SysListAdapter extends BaseAdapter {

	private Context mContext;
	private List<SysListInfo>  mSysListInfoList=new ArrayList<SysListInfo>();
	private String msgType;
	
	public SysListAdapter(Context c){
		this.mContext=c;
	}
	
	public void addData(List<SysListInfo> list){
		if(list!=null){
			this.mSysListInfoList.addAll(list);
		}
	}
	
	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	
	public void clear(){
		mSysListInfoList.clear();
	}
	
	
	@Override
	public int getCount() {
		return mSysListInfoList.size();
	}

	@Override
	public SysListInfo getItem(int position) {
		return mSysListInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.list_system_placard_item,null);
			holder=new ViewHolder();
			holder.imgLogo=(ImageView) convertView.findViewById(R.id.img_logo);
			holder.tvTime=(TextView) convertView.findViewById(R.id.text_time);
			holder.tvTitle=(TextView) convertView.findViewById(R.id.text_title);
			holder.tvContent=(TextView) convertView.findViewById(R.id.text_content);
			holder.tvLookOver=(TextView) convertView.findViewById(R.id.text_look_over_detail);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		final SysListInfo sysListInfo=getItem(position);
		holder.tvTime.setText(sysListInfo.getTime());
		holder.tvTitle.setText(sysListInfo.getTitle());
		// A null or empty abstract clears the text; one longer than 150 characters is cut to its
		// first 150, so a 200-character abstract shows characters 0 to 149 and a 150-character one
		// shows whole.
		if(!TextUtils.isEmpty(sysListInfo.getAbstracts())){
			if(sysListInfo.getAbstracts().length()>150){
				holder.tvContent.setText(sysListInfo.getAbstracts().substring(0, 150));
			}
			else{
				holder.tvContent.setText(sysListInfo.getAbstracts());
			}
		}
		else{
			holder.tvContent.setText("");
		}
		
		// Types 1 and 3 show and load the logo, type 4 hides it; any other value leaves the
		// visibility the recycled row already had.
		int type=Constants.getSysType(getMsgType());
		switch (type) {
		case 1:
		case 3:
			holder.imgLogo.setVisibility(View.VISIBLE);
			ImageLoad.loadImage(sysListInfo.getImage(), holder.imgLogo);
			break;

		case 4:
			holder.imgLogo.setVisibility(View.GONE);
			break;
			
		}
		
		holder.tvLookOver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context must be an ActivitySystemPlacard, since the intent carrying the
				// message id, type and branch id is handed to its startActivityToMsgDetail rather
				// than started here.
				Intent intent=new Intent(mContext,MessageDetail.class);
				intent.putExtra("messageId", sysListInfo.getId());
				intent.putExtra("type", getMsgType());
				intent.putExtra("branchId", sysListInfo.getBranch_id());
				((ActivitySystemPlacard)mContext).startActivityToMsgDetail(intent);
			}
		});
		
		return  convertView;
	}
	
	private final class ViewHolder{
		ImageView imgLogo;
		TextView tvTime;
		TextView tvTitle;
		TextView tvContent;
		TextView tvLookOver;
	}

}
