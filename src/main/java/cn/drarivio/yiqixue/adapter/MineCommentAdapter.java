/*
 * Lists the user's own comments and lets each one be deleted on the server. getView binds a
 * recycled row to a comment (time, text, branch name, distance, three badge icons and a star
 * rating), wires the delete icon to deleteMyComment, and makes the whole row open
 * JigouMainActivity for the comment's branch. deleteMyComment shows a non-cancellable progress
 * dialog and sends the member id and comment id through HttpAPI. In the callback it hides the
 * dialog and logs the decoded response; on HTTP 200 with code 1 it drops the row and refreshes the
 * list. Any other outcome only shows a toast with the server message or a network-error text.
 */
package cn.drarivio.yiqixue.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.MyCommentBean;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.UnicodeParse;
import cn.drarivio.yiqixue.util.CLog;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MineCommentAdapter extends BaseAdapter {

	private List<MyCommentBean.MyCommnet> listMyComment = new ArrayList<MyCommentBean.MyCommnet>();
	private Context mContext;
	/**
	 * Built lazily by showLoadDialog on first use and reused for every later request.
	 */
	protected ProgressDialog mProgressDialog;

	public MineCommentAdapter(Context c) {
		mContext = c;
	}

	public void addData(List<MyCommentBean.MyCommnet> list) {
		if (list != null) {
			listMyComment.addAll(list);
		}
	}

	public void clear() {
		listMyComment.clear();
	}

	@Override
	public int getCount() {
		return listMyComment.size();
	}

	@Override
	public MyCommentBean.MyCommnet getItem(int position) {
		return listMyComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_commnet_item, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.textview_content);
			holder.tvBranchName = (TextView) convertView
					.findViewById(R.id.textview_branchname);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.textview_distance);
			holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
			holder.havesales =(ImageView) convertView.findViewById(R.id.havesales);
			holder.havetuan =(ImageView) convertView.findViewById(R.id.havetuan);
			holder.havevip =(ImageView) convertView.findViewById(R.id.havevip);
			holder.scroeRatingbar =(RatingBar) convertView.findViewById(R.id.score_ratingbar);
			// Badges start hidden when the row is first inflated; each bind below then sets them
			// again from the data.
			holder.havesales.setVisibility(View.GONE);
			holder.havetuan.setVisibility(View.GONE);
			holder.havevip.setVisibility(View.GONE);
			
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		final MyCommentBean.MyCommnet myCommnet = getItem(position);

		holder.tvTime.setText(myCommnet.getTime());
		holder.tvContent.setText(myCommnet.getContent());
		holder.tvBranchName.setText(myCommnet.getBranchname());
		holder.tvDistance.setText(myCommnet.getDistance());
	
		// A badge is visible only when its field is exactly the string "1"; any other value hides
		// it. Both branches run so that recycled rows do not keep old badges.
		if(myCommnet.getHavesales().equals("1")) {
			holder.havesales.setVisibility(View.VISIBLE);
		} else {
			holder.havesales.setVisibility(View.GONE);
		}
		if(myCommnet.getHavetuan().equals("1")) {
			holder.havetuan.setVisibility(View.VISIBLE);
		} else {
			holder.havetuan.setVisibility(View.GONE);
		}
	     if(myCommnet.getHavevip().equals("1")) {
			holder.havevip.setVisibility(View.VISIBLE);
		} else {
			holder.havevip.setVisibility(View.GONE);
		}
		
		holder.tvDistance.setText(myCommnet.getDistance());
		// position and myCommnet are captured as final, so this listener deletes the record id and
		// list index the row had when it was last bound.
		holder.imgDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteMyComment(myCommnet.getRecord_id(), position);
			}
		});
		// An empty or null score becomes "0", so the row shows zero stars; a score of "3.5" gives
		// a rating of 3.5.
		String score = myCommnet.getScore();
		if(TextUtils.isEmpty(score)) {
			score = "0";
		}
		holder.scroeRatingbar.setRating(Float.parseFloat(score));
		
		// The row click carries only the branch id, under the extra key "jigou_id".
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, JigouMainActivity.class);
				intent.putExtra("jigou_id", myCommnet.getBranch_id());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tvTime;
		TextView tvContent;
		TextView tvBranchName;
		TextView tvDistance;
		ImageView imgDelete;
		ImageView havesales,havetuan,havevip;
		RatingBar scroeRatingbar;
	}
	
	/**
	 * Reads the member id from the application's mUserInfo, so a logged-in user is needed. The
	 * call is asynchronous, and the dialog stays up until onRequestFinish runs.
	 */
	private void deleteMyComment(String commentId, final int position ) {
		showLoadDialog();
		RequestParams params = new RequestParams();
		params.put("memberid", YqxApplication.getInstance().mUserInfo
				.getMemberid());
		params.put("commentid", commentId);
		HttpAPI.deleteMyComment(params, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				// Dismissed first, so every outcome below, success or failure, leaves the dialog
				// closed.
				dismissLoadDialog();
				log_unicode("responseValue: " + responseValue);
				if (statusCode == 200) {
					BaseBean baseBean = JSONObject.parseObject(responseValue,
							BaseBean.class);
					// Code 1 means the server accepted the delete; only then is the local row
					// removed and notifyDataSetChanged called so the ListView redraws without it.
					if (baseBean.getCode() == 1) {
						listMyComment.remove(position);
						notifyDataSetChanged();
						Toast.makeText(mContext, "删除成功!", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(mContext, baseBean.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "网络连接错误!",
							Toast.LENGTH_SHORT).show();
				}
			}

		});

	}
	

	protected void showLoadDialog() {
		showLoadDialog("加载中");
	}

	protected void showLoadDialog(String msg) {
		// The message is applied only when the dialog is first built; later calls with a different
		// text reuse the first message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(msg);
		}
		mProgressDialog.show();
	}

	protected void dismissLoadDialog() {
		// Checks for both null and showing, so calling it before any dialog exists, or twice in a
		// row, does nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	protected void log_unicode(String value) {
		// Empty or null values are not logged; others pass through UnicodeParse.unicodeToUtf8
		// before reaching CLog.
		if (!TextUtils.isEmpty(value)) {
			log(UnicodeParse.unicodeToUtf8(value));
		}
	}

	protected void log(String value) {
		CLog.e("MineCommentAdapter: ", value);
	}
}
