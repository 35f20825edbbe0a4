/*
 * Shows another member's profile. On start it requests the skill detail for the member id passed
 * in the intent, along with the current user's member id, and on a code of 1 fills the header,
 * profile fields, counters, avatar and the two skill lists from the result. The loaded SkillDetail
 * and the isZan flag are shared with the click handler. That handler opens the likes, viewers,
 * impression and chat screens for the same member and toggles a like through a second request.
 * After the views are filled, a delayed message scrolls the page back to the top.
 */
package cn.drarivio.yiqixue.discover;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.SkillDetail;
import cn.drarivio.yiqixue.eitity.SkillDetailBean;
import cn.drarivio.yiqixue.eitity.SkillDetailSkills;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.CircleImageView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 他人详情
 */
public class OtherInfoActivity extends BaseActivity {

	/**
	 * Intent extra key under which callers pass the viewed member's id; each click reads it again
	 * from the intent rather than from a field.
	 */
	public static final String INTENT_KEY_OHTER_MEMBERID="othermemberid";
	
	/**
	 * Reused for each screen launched from onClick; only the latest one is kept.
	 */
	private Intent intent;
	// 是否已经点赞过
	private boolean isZan = false;

	/**
	 * Null until the detail request succeeds, which is why onClick checks it before reading the
	 * nickname.
	 */
	private SkillDetail skillDetail;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_other_info);
	}

	@Override
	protected void initWidget() {

	}

	@Override
	protected void startInvoke() {
		// Runs the profile request; until it returns, the views show only what the layout itself
		// sets.
		getSkillDetail();
	}

	private void getSkillDetail(){
		// The callback dismisses the dialog before it checks the status, so an HTTP error, an API
		// error and success all close it.
		showLoadDialog();
		RequestParams params=new RequestParams();
		params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		params.put("othermemberid", getIntent().getStringExtra(INTENT_KEY_OHTER_MEMBERID));
		HttpAPI.getSkillDetail(params, new HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				log_unicode(responseValue);
				dismissLoadDialog();
				// Only a 200 response is parsed; any other status goes to httpError. A 200 body
				// whose code is not 1 goes to apiError, and the views keep their current content.
				if(statusCode==200){
					SkillDetailBean bean = JSONObject.parseObject(responseValue,
							SkillDetailBean.class);
					if (bean.getCode() == 1) {
						// Kept in the field so that the impression screen can later be given the
						// nickname.
						skillDetail=bean.getData();
						updateView(skillDetail);
					} else {
						apiError(bean);
					}
				}else{
					httpError(statusCode);
				}
			}
		});
		
	}
	
	/**
	 * 更新界面数据
	 * 
	 * @param skillDetail
	 */
	private void updateView(SkillDetail skillDetail) {
		((TextView) findViewById(R.id.text_title)).setText(skillDetail
				.getNickname());
		((TextView) findViewById(R.id.text_location)).setText(skillDetail
				.getLocation());
		((TextView) findViewById(R.id.skill_detail_desc)).setText(skillDetail
				.getMessage());
		((TextView) findViewById(R.id.skill_detail_name)).setText(skillDetail
				.getNickname());
		((TextView) findViewById(R.id.skill_detail_desc)).setText(skillDetail
				.getMessage());
		((TextView) findViewById(R.id.skill_detail_gender)).setText(skillDetail
				.getGender().equals("") ? "未设置" : skillDetail.getGender());
		((TextView) findViewById(R.id.skill_detail_age)).setText(skillDetail
				.getAge().equals("") ? "未设置" : skillDetail.getAge());
		((TextView) findViewById(R.id.skill_detail_xingzuo)).setText(skillDetail
				.getXingzuo().equals("") ? "未设置" : skillDetail.getXingzuo());
		((TextView) findViewById(R.id.skill_detail_loc)).setText(skillDetail
				.getLocation().equals("") ? "未设置" : skillDetail.getLocation());
		((TextView) findViewById(R.id.skill_detail_desc2)).setText(skillDetail
				.getMessage().equals("") ? "未设置" : skillDetail.getMessage());
		((TextView) findViewById(R.id.skill_detail_beview))
				.setText(skillDetail.getBeviewdcnt());
		((TextView) findViewById(R.id.skill_detail_zan))
				.setText(skillDetail.getZancnt());
		((TextView) findViewById(R.id.skill_detail_impress)).setText(skillDetail
				.getImpresscnt());
		ImageLoader.getInstance().displayImage(
				skillDetail.getAvatar(),
				(CircleImageView) findViewById(R.id.icon_head));
		// The like state is whether the iszan string ends in "1"; for example "1" gives true, and
		// "0" or "" gives false. A successful like request in onClick flips this flag.
		isZan = skillDetail.getIszan().endsWith("1");

		LinearLayout shanchangLayout = (LinearLayout) findViewById(R.id.skill_detail_shanchang_layout);
		List<SkillDetailSkills> skills = skillDetail.getSkills();
		// Cleared first so that the skill rows from an earlier call are not kept alongside the new
		// ones.
		shanchangLayout.removeAllViews();
		// One LayoutParams instance, square at skill_imge_size with a margin_dp10 left margin, is
		// set on every thumbnail in both lists.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.skill_imge_size),
				getResources().getDimensionPixelSize(R.dimen.skill_imge_size));
		params.leftMargin=getResources().getDimensionPixelSize(R.dimen.margin_dp10);
		for (SkillDetailSkills skill : skills) {
			View view = getLayoutInflater().inflate(R.layout.other_info_skill,
					null);
			TextView textView = (TextView) view.findViewById(R.id.skills_name);
			// The row label joins category name and detail with a hyphen; for example catname
			// "Sports" and catdetail "Tennis" give "Sports-Tennis".
			textView.setText(skill.getCatname() + "-" + skill.getCatdetail());
			LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.skills_img_layout);
			List<String> imgs = skill.getCatdetailimgs();
			for (String url : imgs) {
				// The first null or empty url ends the loop, so later urls in the same list are
				// skipped; for example ["a", "", "b"] adds only one image.
				if(url == null || url.equals("")) break;
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(url, imageView);
				imageLayout.addView(imageView);
			}
			shanchangLayout.addView(view);
		}

		// Wanted skills use the same row layout and thumbnail rules as the skills above, but go
		// into their own container.
		List<SkillDetailSkills> wants = skillDetail.getWants();
		LinearLayout wantsLayout = (LinearLayout) findViewById(R.id.skill_detail_wants_layout);
		for (SkillDetailSkills skill : wants) {
			View view = getLayoutInflater().inflate(R.layout.other_info_skill,
					null);
			TextView textView = (TextView) view.findViewById(R.id.skills_name);
			textView.setText(skill.getCatname() + "-" + skill.getCatdetail());
			LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.skills_img_layout);
			List<String> imgs = skill.getCatdetailimgs();
			for (String url : imgs) {
				if(url == null || url.equals("")) break;
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(url, imageView);
				imageLayout.addView(imageView);
			}
			wantsLayout.addView(view);
		}
		// Posts message 0 with a 500 ms delay; the handler below then scrolls the page back to its
		// top after the rows added above.
		handler.sendEmptyMessageDelayed(0,500);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Likes and viewers both open ZanMeActivity for the viewed member's id and differ only in
		// the type constant.
		case R.id.skill_detail_zan_layout:
			/**被赞我的*/
			ZanMeActivity.startActivity(ZanMeActivity.TYPE_ZANME,this,getIntent().getStringExtra(INTENT_KEY_OHTER_MEMBERID));
			break;
		case R.id.skill_detail_view_layout:
			/**看过我的*/
			ZanMeActivity.startActivity(ZanMeActivity.TYPE_LOOKME,this,getIntent().getStringExtra(INTENT_KEY_OHTER_MEMBERID));
			break;
		case R.id.skill_detail_impress_layout:
		// The impress row and the add icon both open the same screen, passing the member id and
		// the nickname, which is empty until the profile has loaded.
		case R.id.img_add_impress:
			intent=new Intent(this, SkillAddImpressActivity.class);
			intent.putExtra("othermemberid", getIntent().getStringExtra(INTENT_KEY_OHTER_MEMBERID));
			intent.putExtra("nickname", skillDetail == null ? "" : skillDetail.getNickname());
			startActivity(intent);
			break;
		case R.id.img_greet:
			// Chat is opened with the viewed member's id under the chat screen's own extra key.
			intent=new Intent(this, LiaoTianActivity.class);
			intent.putExtra(LiaoTianActivity.LIAOTIAN_OTHER_MEMBERID_CODE, getIntent().getStringExtra(INTENT_KEY_OHTER_MEMBERID));
			startActivity(intent);
			break;
		case R.id.img_zan:
			// A like request is sent on every tap. The toast text depends only on the local flag:
			// with isZan false, success shows "赞了他（她）" and sets it true, and the next successful
			// tap shows "取消赞" and sets it false.
			showLoadDialog();
			RequestParams params=new RequestParams();
			params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
			params.put("othermemberid", getIntent().getStringExtra(INTENT_KEY_OHTER_MEMBERID));
			HttpAPI.skillAddZan(params, new HttpRequestListener() {
				
				@Override
				public void onRequestFinish(int statusCode, String responseValue) {
					log_unicode(responseValue);
					dismissLoadDialog();
					if(statusCode==200){
						BaseBean baseBean=JSONObject.parseObject(responseValue, BaseBean.class);
						if(baseBean.getCode()==1){
							// 给他或是她点赞
							if (!isZan) {
								showShortToast("赞了他（她）");
							} else {
								// 取消
								showShortToast("取消赞");
							}
							// Flipped only after a code of 1, so a failed request leaves the flag
							// as it was.
							isZan = !isZan;
						}else{
							apiError(baseBean);
						}
					}else{
						httpError(statusCode);
					}
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. It ignores the message's contents, so any message scrolls to the top.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			((ScrollView) findViewById(R.id.skill_detail_scroll)).scrollTo(0, 0);
		}
	};
	
}
