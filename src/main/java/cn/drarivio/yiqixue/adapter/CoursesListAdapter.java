/*
 * List adapter for courses that accepts two shapes of course record. Each shown value is read from
 * a course-prefixed field first, and from the plain field when that one is empty. getView fills in
 * the name, price, category and a struck-through old price. It then sets a click listener that
 * opens CourseDetailActivity with the course id. When the adapter is hosted by
 * MineCollectActivity, the launch goes through that activity's startActivityToCourses instead of a
 * plain startActivity.
 */
package cn.drarivio.yiqixue.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.eitity.CoursesInfo;
import cn.drarivio.yiqixue.jigou.CourseDetailActivity;
import cn.drarivio.yiqixue.mine.MineCollectActivity;

import java.util.ArrayList;
import java.util.List;

public class CoursesListAdapter extends BaseAdapter {
	private List<CoursesInfo> mCoursesInfos = new ArrayList<CoursesInfo>();
	private Context mContext;
	
	public CoursesListAdapter(Context context) {
		this.mContext = context;
	}
	public void addData (List<CoursesInfo> coursesInfos) {
		// Null or empty lists are ignored. The adapter does not notify its view, so callers must
		// call notifyDataSetChanged themselves.
		if (coursesInfos != null && coursesInfos.size()>0) {
			mCoursesInfos.addAll(coursesInfos);
		}
	}
	public void clear() {
		mCoursesInfos.clear();
	}
	@Override
	public int getCount() {
		return mCoursesInfos.size();
	}

	@Override
	public CoursesInfo getItem(int position) {
		return mCoursesInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoursesHolder coursesHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.courses_item_layout, null);
			coursesHolder = new CoursesHolder();
			coursesHolder.nameTv = (TextView) convertView.findViewById(R.id.courses_item_name_tv);
			coursesHolder.nowPriceTv = (TextView) convertView.findViewById(R.id.courses_item_now_price_tv);
			coursesHolder.coursecatTv = (TextView) convertView.findViewById(R.id.courses_item_teach_type_tv);
			coursesHolder.oldPriceTv = (TextView) convertView.findViewById(R.id.courses_item_old_price_tv);
			coursesHolder.itemLine = convertView.findViewById(R.id.item_line);
			convertView.setTag(coursesHolder);
		} else {
			coursesHolder = (CoursesHolder) convertView.getTag();
		}
		// The divider is hidden on every row, whether the row is new or recycled.
		coursesHolder.itemLine.setVisibility(View.GONE);
		final CoursesInfo coursesInfo = getItem(position);
		String name = coursesInfo.getCoursename();
		if (TextUtils.isEmpty(name)) {
			name = coursesInfo.getName();
		}
		coursesHolder.nameTv.setText(name);
		String price = coursesInfo.getCourseprice();
		if (TextUtils.isEmpty(price)) {
			price = coursesInfo.getPrice();
		}
		coursesHolder.nowPriceTv.setText(price);
		
		String cat = coursesInfo.getCoursecat();
		if (TextUtils.isEmpty(cat)) {
			// Example: with no coursecat, category "Math" and subcategory "Algebra" show as
			// "Math/Algebra".
			cat = coursesInfo.getCategory_name()+"/"+coursesInfo.getSubcategory_name();
		}
		coursesHolder.coursecatTv.setText(cat);
		
		String oldPrice = coursesInfo.getCourseoldprice();
		if (TextUtils.isEmpty(oldPrice)) {
			oldPrice = coursesInfo.getOldprice();
		}
		// The strikethrough covers the whole old-price text; for "199" it runs from index 0 to 3.
		// With no old price the text is cleared, so a recycled row drops the previous item's
		// price.
		if (!TextUtils.isEmpty(oldPrice)) {
			SpannableString sp = new SpannableString(oldPrice);  
	        sp.setSpan(new StrikethroughSpan(), 0, oldPrice.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        coursesHolder.oldPriceTv.setText(sp);
		} else {
			coursesHolder.oldPriceTv.setText("");
		}
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (mContext,CourseDetailActivity.class);
				// The id is read at tap time from the item bound to this row: courseid first, then
				// id when courseid is empty.
				String id = coursesInfo.getCourseid();
				if (TextUtils.isEmpty(id)) {
					id = coursesInfo.getId();
				}
				intent.putExtra("course_id", id);
				// A MineCollectActivity host starts the detail screen through its own
				// startActivityToCourses; any other context uses a plain startActivity.
				if (mContext instanceof MineCollectActivity) {
					((MineCollectActivity)mContext).startActivityToCourses(intent);
				}else {
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	private class CoursesHolder {
		TextView nameTv;
		TextView nowPriceTv;
		TextView coursecatTv;
		TextView oldPriceTv;
		View itemLine;
	}
}
