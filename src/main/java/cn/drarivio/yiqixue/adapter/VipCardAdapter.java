/*
 * Shows membership cards as images only, one card per row, with a holder cached in each row's tag
 * so recycled rows skip the view lookup. Cards are appended by addData and removed by clear;
 * neither notifies the list view. Tapping a row opens VipCardActivity with the card's id under the
 * jigou_id key.
 */
package cn.drarivio.yiqixue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.eitity.MyVipCard;
import cn.drarivio.yiqixue.jigou.VipCardActivity;
import cn.drarivio.yiqixue.net.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public class VipCardAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyVipCard> mVipCardList=new ArrayList<MyVipCard>();
	
	public VipCardAdapter(Context c){
		this.mContext=c;
	}
	
	/**
	 * A null list is ignored; otherwise cards are appended without duplicate checks.
	 */
	public void addData(List<MyVipCard> list){
		if(list!=null){
			this.mVipCardList.addAll(list);
		}
	}
	
	public void clear(){
		mVipCardList.clear();
	}
	
	
	@Override
	public int getCount() {
		return mVipCardList.size();
	}

	@Override
	public MyVipCard getItem(int position) {
		return mVipCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.list_vip_card_item,null);
			holder=new ViewHolder();
			holder.imgPath=(ImageView) convertView.findViewById(R.id.img_path);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		final MyVipCard myVipCard=getItem(position);
		ImageLoad.loadImage(myVipCard.getImgpath(), holder.imgPath);
		// The listener is replaced on every bind so a recycled row opens the card it currently
		// shows rather than its previous one.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VipCardActivity.class);
				intent.putExtra("jigou_id", myVipCard.getId());
				mContext.startActivity(intent);
			}
		});
		
		return  convertView;
	}
	
	private final class ViewHolder{
		ImageView imgPath;
	}

}
