/*
 * Collects a review of an organisation: four star ratings (overall, teaching staff, environment,
 * traffic) and a text comment capped at 800 characters. All of it is posted together with the
 * member id. The organisation id is read from the "jigou_id" extra in initWidget, not in
 * startInvoke. One shared listener updates each rating's label as its stars change, and a text
 * watcher trims overlong input and refreshes the remaining-count hint. On success the activity
 * returns RESULT_OK and finishes; on failure it stays open so the user can retry.
 */
package cn.drarivio.yiqixue.jigou;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.AutoButtonView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;

public class EditCommentActivity extends BaseActivity {
	private String mJiGouId;
	// 总体评分
	private TextView mZongtiTV;
	// 环境评分
	private TextView mHuanjingTV;
	// 师资评分
	private TextView mShiziTV;
	// 交通评分
	private TextView mJiaotongTV;
	private EditText mCommentEdit;
	private RatingBar mZongtiRating;
	private RatingBar mHuanjingRating;
	private RatingBar mShiziRating;
	private RatingBar mJiaotongRating;

	// 星星各自的分数
	private float mZongtiFen = 5.0F;
	private float mHuanjingFen = 5.0F;
	private float mShiziFen = 5.0F;
	private float mJiaotongFen = 5.0F;

	// 剩余文字
	private TextView mShengyuText;

	@Override
	protected void setContentView() {
		setContentView(R.layout.edit_comment_activity);
	}

	@Override
	protected void startInvoke() {
	}
	
	@Override
	protected void initWidget() {
		// Sent as id in postComment; it stays null if the caller did not pass the extra.
		mJiGouId = getIntent().getStringExtra("jigou_id");
		mZongtiRating = (RatingBar) findViewById(R.id.edit_comment_zongti_ratingbar);
		mHuanjingRating = (RatingBar) findViewById(R.id.edit_comment_huanjing_ratingbar);
		mJiaotongRating = (RatingBar) findViewById(R.id.edit_comment_jiaotong_ratingbar);
		mShiziRating = (RatingBar) findViewById(R.id.edit_comment_shizi_ratingbar);

		mZongtiTV = (TextView) findViewById(R.id.edit_comment_zongti_tv);
		mHuanjingTV = (TextView) findViewById(R.id.edit_comment_huanjing_tv);
		mShiziTV = (TextView) findViewById(R.id.edit_comment_shizi_tv);
		mJiaotongTV = (TextView) findViewById(R.id.edit_comment_jiaotong_tv);

		mZongtiRating.setOnRatingBarChangeListener(onRatingBarChangeListener);
		mHuanjingRating.setOnRatingBarChangeListener(onRatingBarChangeListener);
		mJiaotongRating.setOnRatingBarChangeListener(onRatingBarChangeListener);
		mShiziRating.setOnRatingBarChangeListener(onRatingBarChangeListener);

		mCommentEdit = (EditText) findViewById(R.id.edit_comment_edittext);
		mShengyuText = (TextView) findViewById(R.id.edit_comment_shengyu_tv);
		// Sets the hint once before any typing, for example "还能再写800字" for an empty box.
		mShengyuText.setText("好样的！还能再写" + (800 - mCommentEdit.length()) + "字哦~");
		mCommentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 最多800字，超出部分删除
				if (s.length() >= 800) {
					s.delete(800, s.length());
				}
				// Counts from the already trimmed text, so 120 characters shows 680 and the count
				// never drops below 0.
				mShengyuText.setText("好样的！还能再写"
						+ (800-mCommentEdit.length())
						+ "字哦~");
			}
		});
		
		AutoButtonView autoButtonView = (AutoButtonView) findViewById(R.id.edit_comment_fabu_btn);
		autoButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postComment();
			}
		});
	}
	
	//请求提交评论接口
	private void postComment(){
		showLoadDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", mJiGouId);
		// Each rating is read straight from its bar as a float such as 4.5, whatever the label
		// text says.
		requestParams.put("score_all", mZongtiRating.getRating());
		requestParams.put("teach_rank", mShiziRating.getRating());
		requestParams.put("envir_rank", mHuanjingRating.getRating());
		requestParams.put("traffic_rank", mJiaotongRating.getRating());
		requestParams.put("message", mCommentEdit.getText().toString());
		requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		
		HttpAPI.orgnizationAddComment(requestParams, new HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int httpCode, String responseValue) {
				// The dialog closes before the outcome is checked, so a failed post leaves the
				// form editable.
				dismissLoadDialog();

				log_unicode(responseValue);
				if(httpCode == HttpURLConnection.HTTP_OK){
					BaseBean baseBean = JSONObject.parseObject(responseValue,BaseBean.class);
					
					if(baseBean.getCode() == 1){
						Toast.makeText(EditCommentActivity.this, "评论提交成功", Toast.LENGTH_LONG).show();
						// RESULT_OK tells the caller that a comment was posted.
						setResult(RESULT_OK);
						finish();
					}
					else{
						apiError(baseBean);
					}
				}
				else{
					httpError(httpCode);
				}
			}
		});
	}
	
	/**
	 * A single listener serves all four bars and tells them apart by view id.
	 */
	RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {

			switch (ratingBar.getId()) {
			case R.id.edit_comment_zongti_ratingbar:
				mZongtiFen = rating;
				// The overall rating is shown as a number, for example 3.5 becomes "3.5分".
				mZongtiTV.setText(rating + "分");
				break;
			case R.id.edit_comment_shizi_ratingbar:
				mShiziFen = rating;
				// Maps ratings as ≤1 差, ≤2 较差, ≤3 较好, ≤4 好 and ≤5 大赞, so 2.5 shows 较好; the
				// environment and traffic branches below use the same bands.
				if (rating <= 1.0f) {
					mShiziTV.setText("差");
				} else if (rating > 1.0f && rating <= 2.0f) {
					mShiziTV.setText("较差");
				} else if (rating > 2.0f && rating <= 3.0f) {
					mShiziTV.setText("较好");
				} else if (rating > 3.0f && rating <= 4.0f) {
					mShiziTV.setText("好");
				} else if (rating > 4.0f && rating <= 5.0f) {
					mShiziTV.setText("大赞");
				}
				break;
			case R.id.edit_comment_huanjing_ratingbar:
				mHuanjingFen = rating;
				if (rating <= 1.0f) {
					mHuanjingTV.setText("差");
				} else if (rating > 1.0f && rating <= 2.0f) {
					mHuanjingTV.setText("较差");
				} else if (rating > 2.0f && rating <= 3.0f) {
					mHuanjingTV.setText("较好");
				} else if (rating > 3.0f && rating <= 4.0f) {
					mHuanjingTV.setText("好");
				} else if (rating > 4.0f && rating <= 5.0f) {
					mHuanjingTV.setText("大赞");
				}
				break;
			case R.id.edit_comment_jiaotong_ratingbar:
				mJiaotongFen = rating;
				if (rating <= 1.0f) {
					mJiaotongTV.setText("差");
				} else if (rating > 1.0f && rating <= 2.0f) {
					mJiaotongTV.setText("较差");
				} else if (rating > 2.0f && rating <= 3.0f) {
					mJiaotongTV.setText("较好");
				} else if (rating > 3.0f && rating <= 4.0f) {
					mJiaotongTV.setText("好");
				} else if (rating > 4.0f && rating <= 5.0f) {
					mJiaotongTV.setText("大赞");
				}
				break;
			default:
				break;
			}
		}
	};
}
