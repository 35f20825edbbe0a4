/*
 * Shows the branches the user follows as ListView rows: logo, name, overall score, address and
 * four badge icons. Rows come from a list that addData appends to and clear empties. getView
 * inflates list_attention_item only for new views, caches the children in a ViewHolder tag and
 * rebinds them for the current position. Each badge appears only when its counter is positive and
 * is removed from the layout (GONE) otherwise.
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
import cn.drarivio.yiqixue.eitity.MyFavbranchesBean;
import cn.drarivio.yiqixue.net.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public class MineAttentionAdapter extends BaseAdapter {

	private List<MyFavbranchesBean.MyFavbranches> listFavbranches = new ArrayList<MyFavbranchesBean.MyFavbranches>();
	private Context mContext;

	public MineAttentionAdapter(Context c) {
		mContext = c;
	}

	/**
	 * A null list is ignored; otherwise items are appended after the current ones.
	 */
	public void addData(List<MyFavbranchesBean.MyFavbranches> list) {
		if (list != null) {
			listFavbranches.addAll(list);
		}
	}

	public void clear() {
		listFavbranches.clear();
	}

	@Override
	public int getCount() {
		return listFavbranches.size();
	}

	@Override
	public MyFavbranchesBean.MyFavbranches getItem(int position) {
		return listFavbranches.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart; code that needs the item must use
		// the position with getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated with a null parent, and the holder is stored as the tag so later
		// binds skip the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_attention_item, null);
			holder = new ViewHolder();
			holder.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.textview_name);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.textview_address);
			holder.imgVip = (ImageView) convertView.findViewById(R.id.img_vip);
			holder.imgTuan = (ImageView) convertView.findViewById(R.id.img_tuan);
			holder.imgSales = (ImageView) convertView
					.findViewById(R.id.img_sales);
			holder.imgActive = (ImageView) convertView
					.findViewById(R.id.img_active);
			holder.tvScore = (TextView) convertView
					.findViewById(R.id.text_scroe_all);
			holder.imgAttention = (ImageView) convertView
					.findViewById(R.id.img_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyFavbranchesBean.MyFavbranches myFavbranches = getItem(position);
		ImageLoad.loadImage(myFavbranches.getImage(), holder.imgLogo);
		holder.tvName.setText(myFavbranches.getName());
		holder.tvScore.setText(myFavbranches.getScore_all());
		holder.tvAddress.setText(myFavbranches.getAddress());
		// Visibility is set both ways on every bind because a recycled row keeps the badges of the
		// item it showed before; havevip 1 shows the VIP icon, while 0 or a negative value hides
		// it and collapses its space.
		holder.imgVip.setVisibility(myFavbranches.getHavevip() > 0 ? View.VISIBLE : View.GONE);
		holder.imgTuan.setVisibility(myFavbranches.getHavetuan() > 0 ? View.VISIBLE : View.GONE);
		holder.imgSales.setVisibility(myFavbranches.getHavesales() > 0 ? View.VISIBLE : View.GONE);
		holder.imgActive.setVisibility(myFavbranches.getHaveactive() > 0 ? View.VISIBLE : View.GONE);
		holder.imgAttention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imgLogo;
		TextView tvName;
		TextView tvAddress;
		ImageView imgVip;
		ImageView imgTuan;
		ImageView imgSales;
		ImageView imgActive;
		TextView tvScore;
		ImageView imgAttention;
	}
}
