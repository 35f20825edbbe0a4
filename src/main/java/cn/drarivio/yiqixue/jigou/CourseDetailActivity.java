/*
 * Shows one course's name, price and HTML content together with the nearest branch that offers it,
 * and lets a logged-in member add or remove the course as a favourite. The course id comes from an
 * intent extra read in startInvoke. Every onResume requests the course details again, and the
 * branch list is requested only from inside that response's callback, so branches always load
 * after the course. mCoursesInfo and mJiGouInfos keep the last successful responses, and
 * displayJiGouData reads both, which is why a favourite toggle redraws through it. Leaving through
 * the back key or the back button hands the current favourite label back to the caller.
 */
package cn.drarivio.yiqixue.jigou;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.CoursesDetailBean;
import cn.drarivio.yiqixue.eitity.CoursesInfo;
import cn.drarivio.yiqixue.eitity.OrganizationBean;
import cn.drarivio.yiqixue.eitity.OrganizationInfo;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情
 * 
 * @ClassName: CourseDetailActivity
 */
public class CourseDetailActivity extends BaseActivity {

	/**
	 * Intent extra key under which the caller passes the course id.
	 */
	public static final String COURSE_ID_CODE = "course_id";

	/**
	 * Sent as course_id or id in every request here, so it stays null if the extra was absent.
	 */
	private String courseId;
	// 课程名称
	private TextView mNameTv;
	// 费用
	private TextView mPriceTv;
	// 课程内容
	private TextView mContentTv;
	// 机构列表
	private View mAllJiGouLayout;
	// 机构名称
	private TextView mJiGouNameTv;
	// 机构地址
	private TextView mJiGouAddressTv;
	// 机构距离
	private TextView mJiGouDistanceTv;
	// 查看所有机构
	private TextView mJiGouAllTv;
	//机构电话
	private String mJiGouPhone;
	//收藏按钮
	private TextView mAddFavTv;
	
	
	//课程详情
	private CoursesInfo mCoursesInfo;
	/**
	 * Holds the branches from the latest successful branch response, and the first entry is the
	 * one shown; it is cleared and refilled, never reassigned.
	 */
	private List<OrganizationInfo> mJiGouInfos = new ArrayList<OrganizationInfo>();
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.course_detail_activity);
	}

	@Override
	protected void initWidget() {
		// 课程名称
		mNameTv = (TextView) findViewById(R.id.course_detail_name_tv);
		// 费用
		mPriceTv = (TextView) findViewById(R.id.course_detail_price_tv);
		// 课程内容
		mContentTv = (TextView) findViewById(R.id.course_detail_content_tv);
		// 机构列表
		mAllJiGouLayout = findViewById(R.id.course_detail_all_jigou_layout);
		// 机构名称
		mJiGouNameTv = (TextView) findViewById(R.id.course_detail_jigou_name_tv);
		// 机构地址
		mJiGouAddressTv = (TextView) findViewById(R.id.course_detail_jigou_address_tv);
		// 机构距离
		mJiGouDistanceTv = (TextView) findViewById(R.id.course_detail_jigou_distance_tv);
		mJiGouAllTv = (TextView) findViewById(R.id.course_detail_find_all_tv);
		mAddFavTv = (TextView) findViewById(R.id.course_detail_addfav_tv);

		mAllJiGouLayout.setOnClickListener(this);
	}

	@Override
	protected void startInvoke() {
		courseId = getIntent().getStringExtra(COURSE_ID_CODE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so coming back from the login or branch screens reloads isfav and
		// the branch list.
		callCourseInfo();
	}
	
	private void displayCourseData(){
		mNameTv.setText(mCoursesInfo.getName());
		// The price is passed as the format argument of a string resource rather than
		// concatenated.
		mPriceTv.setText(getString(R.string.course_price_and_rmb_text, mCoursesInfo.getPrice()));  
		// The course content comes back as HTML and is rendered as styled text.
		mContentTv.setText(Html.fromHtml(mCoursesInfo.getContent()));
	}
	
	/**
	 * With no branch or one the all-branches row is hidden, and with none the branch fields are
	 * empty; with n branches it counts n-1 others, e.g. 4 branches shows 3. Until a course has
	 * loaded the favourite label reads 收藏.
	 */
	private void displayJiGouData(){
		if(mJiGouInfos.size() <= 1){
			mAllJiGouLayout.setVisibility(View.GONE);
		}
		else{
			mAllJiGouLayout.setVisibility(View.VISIBLE);
			mJiGouAllTv.setText(getString(R.string.course_all_jigou_text, mJiGouInfos.size()-1));
		}
		OrganizationInfo jiGouInfo = mJiGouInfos.isEmpty() ? new OrganizationInfo() : mJiGouInfos.get(0);
		// Kept in a field because both call buttons in onClick dial this number.
		mJiGouPhone = jiGouInfo.getPhone();
		mJiGouNameTv.setText(jiGouInfo.getName());
		mJiGouAddressTv.setText(jiGouInfo.getAddress());
		mJiGouDistanceTv.setText(jiGouInfo.getDistance());
		// An isfav of "0" means not favourited, and any other value shows the remove label.
		if(mCoursesInfo == null || mCoursesInfo.getIsfav().equals("0")){
			mAddFavTv.setText("收藏");
		}
		else{
			mAddFavTv.setText("取消收藏");
		}
	}
	
	//请求课程详情数据
	private void callCourseInfo(){
		showLoadDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("course_id", courseId);
		// Sends the member id so the server can report isfav for this member.
		requestParams.put("memberid",YqxApplication.getInstance().mUserInfo.getMemberid());
		HttpAPI.courseInfo(requestParams, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int httpCode, String responseValue) {
				// The dialog is dismissed before the outcome is checked, so it also closes on HTTP
				// or API errors.
				dismissLoadDialog();

				log_unicode(responseValue);
				if(httpCode == HttpURLConnection.HTTP_OK){
					// fastjson maps the body onto CoursesDetailBean, and a code of 1 means
					// success.
					CoursesDetailBean baseBean = JSONObject.parseObject(responseValue,CoursesDetailBean.class);
					
					if(baseBean.getCode() == 1){
						 mCoursesInfo = baseBean.getData();
						displayCourseData();
					}
					else{
						apiError(baseBean);
					}
				}
				else{
					httpError(httpCode);
				}
				// Called outside the status checks, so the branch list is still requested when the
				// course details fail.
				courseBranches();
			}
		});
	}
	
	//获取机构地址
	private void courseBranches(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", courseId);
		// Province is sent empty, and city is the globally selected city name.
		requestParams.put("province", "");
		requestParams.put("city", YqxApplication.getInstance().mSelectCityName);
		// The same coordinates are sent under both key spellings, lat/latitude and lng/longitude.
		requestParams.put("lat", YqxApplication.getInstance().mGeoLat);
		requestParams.put("latitude", YqxApplication.getInstance().mGeoLat);
		requestParams.put("lng", YqxApplication.getInstance().mGeoLng);
		requestParams.put("longitude", YqxApplication.getInstance().mGeoLng);
		// No loading dialog is shown for this request, because callCourseInfo has already
		// dismissed its own.
		HttpAPI.CourseBranches(requestParams, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int httpCode, String responseValue) {
				if(httpCode == HttpURLConnection.HTTP_OK){
					OrganizationBean baseBean = JSONObject.parseObject(responseValue,OrganizationBean.class);

					if(baseBean.getCode() == 1){
						// Clearing before addAll keeps the same list instance and stops repeated
						// resumes from piling up duplicate branches.
						mJiGouInfos.clear();
						mJiGouInfos.addAll(baseBean.getData());
						displayJiGouData();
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
	
	//收藏课程
	private void callCourseAddFav(){
		showLoadDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", courseId);
		requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		HttpAPI.courseAddFav(requestParams, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int httpCode, String responseValue) {
				dismissLoadDialog();
				
				if(httpCode == HttpURLConnection.HTTP_OK){
					BaseBean baseBean = JSONObject.parseObject(responseValue,BaseBean.class);
					
					if(baseBean.getCode() == 1){
						// With code 1, an empty msg counts as success; a non-empty msg is shown as
						// a toast and isfav is left unchanged.
						if(baseBean.getMsg().equals("")){
							// The local flag is flipped without reloading the course, and
							// displayJiGouData then redraws the favourite label.
							mCoursesInfo.setIsfav("1");
							showShortToast("收藏课程成功");
							displayJiGouData();
						}
						else{
							showShortToast(baseBean.getMsg());
						}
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
	
	//取消收藏
	private void callCourseUnFav(){
		showLoadDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", courseId);
		requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		HttpAPI.courseUnFav(requestParams, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int httpCode, String responseValue) {
				dismissLoadDialog();
				
				if(httpCode == HttpURLConnection.HTTP_OK){
					BaseBean baseBean = JSONObject.parseObject(responseValue,BaseBean.class);
					
					if(baseBean.getCode() == 1){
						if(baseBean.getMsg().equals("")){
							// Mirrors the add path: on an empty msg the flag becomes "0" and the
							// label switches back to 收藏.
							mCoursesInfo.setIsfav("0");
							showShortToast("取消收藏成功");
							displayJiGouData();
						}
						else{
							showShortToast(baseBean.getMsg());
						}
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
	
	private void finishActivity(){
		Intent intent = new Intent();
		// The caller receives the visible label text, 收藏 or 取消收藏, under "fav" rather than the raw
		// isfav value.
		intent.putExtra("fav", mAddFavTv.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * 点击手机的返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			break;
		default:
			break;
		}
		// The back key is still passed to the superclass after the result has been set.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_back_bgn:
			finishActivity();
			break;
		case R.id.huodong_detail_jigou_layout:
			// Opens the main screen of the first branch, passing that branch's id as jigou_id.
			if(mJiGouInfos != null && mJiGouInfos.size() >= 1){
				Intent intent = new Intent(this,JigouMainActivity.class);
				intent.putExtra("jigou_id", mJiGouInfos.get(0).getId());
				startActivity(intent);
			}
			break;
		case R.id.course_detail_callphone_btn:
			callTelPhone(mJiGouPhone);
			break;
		case R.id.course_detail_all_jigou_layout:
			// Passes the first branch's id as branch_id; this row is only made visible once there
			// is more than one branch.
			Intent intent = new Intent(this,OtherSchoolActivity.class);
			intent.putExtra("branch_id", mJiGouInfos.get(0).getId());
			startActivity(intent);
			break;
		case R.id.course_detail_zixun_phone_layout:
			callTelPhone(mJiGouPhone);
			break;
		case R.id.course_detail_addfav_layout:
			// Checks login before anything else and returns from onClick instead of breaking out
			// of the switch.
			if(!hasLogin()){
				startToLoginActivity(this);
				return;
			}
			// The current isfav decides whether this click adds or removes the favourite; until
			// the course has loaded there is none, and the click does nothing.
			if(mCoursesInfo == null){
				break;
			}
			if(mCoursesInfo.getIsfav().equals("0")){
				callCourseAddFav();
			}
			else{
				callCourseUnFav();
			}
			break;
		default:
			break;
		}
	}
}
