/*
 * Shows and edits the signed-in user's own profile. startInvoke loads it from the server, and
 * updateView fills the text fields and rebuilds the skill and want rows. The save button posts the
 * edited fields back, together with any skills or wants added since the screen opened or last
 * saved. Child screens return gender, city and new skill or want data through onActivityResult.
 * For skills and wants, that method updates both the displayed lists and the pending upload lists,
 * and it relies on updateView having already filled skills and wants.
 */
package cn.drarivio.yiqixue.discover;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.SkillDetail;
import cn.drarivio.yiqixue.eitity.SkillDetailBean;
import cn.drarivio.yiqixue.eitity.SkillDetailSkills;
import cn.drarivio.yiqixue.home.CityIndexListActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.SpUtil;
import cn.drarivio.yiqixue.widget.CircleImageView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifySelfInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. GETWANT and
	 * GETSKILL tell the two AddSkillActivity launches apart, and GENDERCODE marks the gender
	 * chooser.
	 */
	private final int GETWANT = 0x38;
	private final int GETSKILL = 0x42;
	private final int GENDERCODE = 0x4C;
	/**
	 * year, monthOfYear and dayOfMonth hold the date the birthday dialog opens on. initWidget
	 * seeds them with today, and each pick replaces them. monthOfYear is zero-based, as in
	 * Calendar and DatePicker.
	 */
	Calendar mycCalendar;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;

	/**
	 * avatarUrl is only ever set from the loaded profile and is sent back unchanged on save.
	 */
	private String avatarUrl;
	/**
	 * birthdayString holds either the server's value from updateView or the string the picker
	 * builds. The picker form has no zero padding.
	 */
	private String birthdayString;

	/**
	 * Runs when the user confirms a date. It stores the picked date, rebuilds birthdayString and
	 * replaces the text of the self_info_xingzuo view with the zodiac label.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// 修改year、month、day的变量值，以便以后单击按钮时，DatePickerDialog上显示上一次修改后的值

			ModifySelfInfoActivity.this.year = year;
			ModifySelfInfoActivity.this.monthOfYear = monthOfYear;
			ModifySelfInfoActivity.this.dayOfMonth = dayOfMonth;

			// The month is shifted back to one-based. Picking the 5th of April gives monthOfYear
			// 3, so the string ends in "-4-5".
			birthdayString = ModifySelfInfoActivity.this.year + "-"
					+ (ModifySelfInfoActivity.this.monthOfYear + 1) + "-"
					+ ModifySelfInfoActivity.this.dayOfMonth;
			System.out.println(birthdayString);

			((TextView) findViewById(R.id.self_info_xingzuo))
					.setText(setxingzuo(monthOfYear + 1));
		}

		// Reads the activity's dayOfMonth field, which onDateSet has already updated. Each month
		// is split into two day ranges that never overlap, so at most one branch assigns. For
		// months 1 to 12 every day falls in one range, so the result is non-empty there. Example:
		// month 4, day 25 matches only the "4 and >= 21" branch.
		private String setxingzuo(int tureMonth) {
			String xingzuo = "";
			if (tureMonth == 3 && dayOfMonth >= 21)
				xingzuo = "白羊座";
			if (tureMonth == 4 && dayOfMonth <= 20)
				xingzuo = "白羊座";
			if (tureMonth == 4 && dayOfMonth >= 21)
				xingzuo = "金牛座";
			if (tureMonth == 5 && dayOfMonth <= 21)
				xingzuo = "金牛座";
			if (tureMonth == 5 && dayOfMonth >= 22)
				xingzuo = "双子座";
			if (tureMonth == 6 && dayOfMonth <= 21)
				xingzuo = "双子座";
			if (tureMonth == 6 && dayOfMonth >= 22)
				xingzuo = "巨蟹座";
			if (tureMonth == 7 && dayOfMonth <= 22)
				xingzuo = "巨蟹座";
			if (tureMonth == 7 && dayOfMonth >= 23)
				xingzuo = "狮子座";
			if (tureMonth == 8 && dayOfMonth <= 23)
				xingzuo = "狮子座";
			if (tureMonth == 8 && dayOfMonth >= 24)
				xingzuo = "处女座";
			if (tureMonth == 9 && dayOfMonth <= 23)
				xingzuo = "处女座";
			if (tureMonth == 9 && dayOfMonth >= 24)
				xingzuo = "天秤座";
			if (tureMonth == 10 && dayOfMonth <= 23)
				xingzuo = "天秤座";
			if (tureMonth == 10 && dayOfMonth >= 24)
				xingzuo = "天蝎座";
			if (tureMonth == 11 && dayOfMonth <= 22)
				xingzuo = "天蝎座";
			if (tureMonth == 11 && dayOfMonth >= 23)
				xingzuo = "射手座";
			if (tureMonth == 12 && dayOfMonth <= 21)
				xingzuo = "射手座";
			if (tureMonth == 12 && dayOfMonth >= 22)
				xingzuo = "摩羯座";
			if (tureMonth == 1 && dayOfMonth <= 20)
				xingzuo = "摩羯座";
			if (tureMonth == 1 && dayOfMonth >= 21)
				xingzuo = "水瓶座";
			if (tureMonth == 2 && dayOfMonth <= 19)
				xingzuo = "水瓶座";
			if (tureMonth == 2 && dayOfMonth >= 20)
				xingzuo = "双鱼座";
			if (tureMonth == 3 && dayOfMonth <= 20)
				xingzuo = "双鱼座";
			System.out.println("!!!" + tureMonth + "_____" + dayOfMonth);
			return xingzuo;
		}
	};
	private boolean isZan = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_modify_self_info);
	}

	@Override
	protected void initWidget() {
		// Sends the current gender text to the chooser. The reply comes back under GENDERCODE.
		findViewById(R.id.self_info_sex).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ModifySelfInfoActivity.this,
								discovery_gender_select.class);
						intent.putExtra("gender",
								((TextView) findViewById(R.id.self_info_sex))
										.getText().toString());
						startActivityForResult(intent, GENDERCODE);

					}
				});

		// Seeds the picker fields with today's date, so the first dialog opens on today. A
		// birthday loaded from the server does not move these fields.
		mycCalendar = Calendar.getInstance(Locale.CHINA);
		Date mycDate = new Date();
		mycCalendar.setTime(mycDate);
		year = mycCalendar.get(Calendar.YEAR);
		monthOfYear = mycCalendar.get(Calendar.MONTH);
		dayOfMonth = mycCalendar.get(Calendar.DAY_OF_MONTH);

		findViewById(R.id.self_impress).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ModifySelfInfoActivity.this,
								SkillAddImpressActivity.class);
						// Passes the user's own member id as "othermemberid", so the impression
						// screen opens for the current user.
						intent.putExtra("othermemberid", YqxApplication.getInstance().mUserInfo.getMemberid());
						intent.putExtra("nickname", "他人对自己的印象");
						startActivity(intent);

					}
				});

		findViewById(R.id.self_info_xingzuo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DatePickerDialog mycDateDialog = new DatePickerDialog(
								ModifySelfInfoActivity.this, Datelistener, year,
								monthOfYear, dayOfMonth);
						mycDateDialog.setTitle("请设置生日");
						// 显示DatePickerDialog组件
						mycDateDialog.show();
					}

				});
	}

	@Override
	protected void startInvoke() {
		getSkillDetail();
	}

	/**
	 * 我的技能
	 */
	private void getSkillDetail() {
		showLoadDialog();
		RequestParams requestParams = new RequestParams();
		// memberid and othermemberid are both the current user, so this loads the user's own
		// profile.
		requestParams.put("memberid", YqxApplication.getInstance().mUserInfo
				.getMemberid());
		requestParams.put("othermemberid", YqxApplication.getInstance().mUserInfo
				.getMemberid());
		HttpAPI.getSkillDetail(requestParams, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				log_unicode(responseValue);
				dismissLoadDialog();
				// Success needs both HTTP 200 and a body code of 1. Other body codes go to
				// apiError and other statuses go to httpError. The loading dialog is dismissed
				// before either branch.
				if (statusCode == 200) {
					SkillDetailBean skillDetailBean = com.alibaba.fastjson.JSONObject
							.parseObject(responseValue, SkillDetailBean.class);
					if (skillDetailBean.getCode() == 1) {
						updateView(skillDetailBean.getData());
					} else {
						apiError(skillDetailBean);
					}
				} else {
					httpError(statusCode);
				}

			}
		});
	}

	/**
	 * The skills and wants lists are replaced on each load. onActivityResult appends to them, so
	 * new rows show before saving.
	 */
	List<SkillDetailSkills> skills;
	private List<SkillDetailSkills> wants;

	private void updateView(SkillDetail skillDetail) {

		((TextView) findViewById(R.id.self_info_sex)).setText(skillDetail
				.getGender());
		((TextView) findViewById(R.id.self_info_des)).setText(skillDetail
				.getMessage());

		((TextView) findViewById(R.id.self_info_name)).setText(skillDetail
				.getNickname());
		((TextView) findViewById(R.id.self_info_name2)).setText(skillDetail
				.getNickname());
		((TextView) findViewById(R.id.self_info_des)).setText(skillDetail
				.getMessage());

		((TextView) findViewById(R.id.self_info_sex))
				.setText(skillDetail.getGender() != null
						&& !skillDetail.getGender().equals("") ? skillDetail
						.getGender() : "");
		((TextView) findViewById(R.id.self_info_age))
				.setText(skillDetail.getAge() != null
						&& !skillDetail.getAge().equals("") ? skillDetail
						.getAge() : "");
		((TextView) findViewById(R.id.self_info_xingzuo))
				.setText(skillDetail.getXingzuo() != null
						&& !skillDetail.getXingzuo().equals("") ? skillDetail
						.getXingzuo() : "");
		((TextView) findViewById(R.id.self_info_loc))
				.setText(skillDetail.getLocation() != null
						&& !skillDetail.getLocation().equals("") ? skillDetail
						.getLocation() : "");
		((TextView) findViewById(R.id.self_info_des))
				.setText(skillDetail.getMessage() != null
						&& !skillDetail.getMessage().equals("") ? skillDetail
						.getMessage() : "");
		((TextView) findViewById(R.id.self_info_lookme))
				.setText(skillDetail.getBeviewdcnt());
		((TextView) findViewById(R.id.self_info_zanme))
				.setText(skillDetail.getZancnt());
		((TextView) findViewById(R.id.self_info_impress))
				.setText(skillDetail.getImpresscnt());
		// Kept in fields because editSelfInfo sends avatar and birthday from them, not from views.
		avatarUrl = skillDetail.getAvatar();
		birthdayString = skillDetail.getBirthday();
		ImageLoader.getInstance().displayImage(avatarUrl,
				((CircleImageView) findViewById(R.id.skill_self_avatar)));

		((TextView) findViewById(R.id.self_info_mezan)).setText(skillDetail
				.getTozancnt());
		wants = skillDetail.getWants();
		skills = skillDetail.getSkills();
		// Rows are rebuilt only after both lists are assigned, because the layout methods iterate
		// them directly.
		updataShanLayout();
		upDataWantsLayout();
	}

	/**
	 * 更新想学布局
	 */
	private void upDataWantsLayout() {
		// One square params instance is shared by every thumbnail added in this pass.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getResources()
						.getDimensionPixelSize(R.dimen.skill_imge_size),
				getResources()
						.getDimensionPixelSize(R.dimen.skill_imge_size));
		LinearLayout wantsLayout = (LinearLayout) findViewById(R.id.skill_self_want_layout);
		// Clearing first lets this method be called again after an append without duplicating
		// rows.
		wantsLayout.removeAllViews();
		for (SkillDetailSkills skill : wants) {
			View view = getLayoutInflater().inflate(R.layout.other_info_skill, null);
			TextView textView = (TextView)view.findViewById(R.id.skills_name);
			textView.setText(skill.getCatname()+"-"+skill.getCatdetail());

			LinearLayout imageLayout = (LinearLayout)view.findViewById(R.id.skills_img_layout);
			List<String> imgs = skill.getCatdetailimgs();
			for (String url :imgs){
				// The loop stops at the first null or empty URL, so later URLs in the same entry
				// are not shown. For example, when piclist2 was absent, only piclist1's image
				// appears even if piclist3 is set.
				if (url == null || url.equals("")){
					break;
				}
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(url,imageView);
				imageLayout.addView(imageView);
			}
			wantsLayout.addView(view);
		}
	}

	/**
	 * 更新擅长布局
	 */
	private void updataShanLayout() {
		LinearLayout shanchangLayout = ((LinearLayout) findViewById(R.id.skill_self_shanchang_layout));
		shanchangLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getResources()
						.getDimensionPixelSize(R.dimen.skill_imge_size),
				getResources()
						.getDimensionPixelSize(R.dimen.skill_imge_size));
		// Only skill thumbnails get a left margin; want thumbnails sit flush.
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_dp10);
		for (SkillDetailSkills skill : skills) {
			View view = getLayoutInflater().inflate(R.layout.other_info_skill, null);
			TextView textView = (TextView)view.findViewById(R.id.skills_name);
			textView.setText(skill.getCatname()+"-"+skill.getCatdetail());

			LinearLayout imageLayout = (LinearLayout)view.findViewById(R.id.skills_img_layout);
			List<String> imgs = skill.getCatdetailimgs();
			for (String url :imgs){
				if (url == null || url.equals("")){
					break;
				}
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(url,imageView);
				imageLayout.addView(imageView);
			}
			shanchangLayout.addView(view);
		}
	}

	/**
	 * These lists hold only skills and wants added through AddSkillActivity since this screen
	 * opened or last saved. Entries loaded from the server are never put here, so the save request
	 * carries only the new ones.
	 */
	ArrayList<JSONObject> wantresultArray = new ArrayList<>();
	ArrayList<JSONObject> shanchanresultArray = new ArrayList<>();

	/**
	 * Collects the form values and uploads them. On success it clears the pending added entries.
	 */
	private void editSelfInfo() {
		showLoadDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("memberid", YqxApplication.getInstance().mUserInfo
				.getMemberid());
		// Only the exact text "男" sends "m". Any other text, including empty, sends "f".
		requestParams.put("gender",
				((TextView) findViewById(R.id.self_info_sex)).getText()
						.toString().equals("男") ? "m" : "f");
		requestParams.put("message",
				((EditText) findViewById(R.id.self_info_des)).getText()
						.toString());
		requestParams.put("birthday", birthdayString);
		// district and city both come from the location field, and message and intoduce both come
		// from the description field.
		requestParams.put("district",
				((EditText) findViewById(R.id.self_info_loc)).getText()
						.toString());
		requestParams.put("city",
				((EditText) findViewById(R.id.self_info_loc)).getText()
						.toString());
		requestParams.put("intoduce",
				((EditText) findViewById(R.id.self_info_des)).getText()
						.toString());
		// Coordinates come from values held by the application object, not from this screen.
		requestParams.put("latitude", YqxApplication.getInstance().mGeoLat);
		requestParams.put("longitude", YqxApplication.getInstance().mGeoLng);
		requestParams.put("avatar", avatarUrl);
		// ArrayList.toString joins each JSONObject's JSON text inside brackets with ", ", which
		// yields a JSON array string. An empty list sends "[]".
		requestParams.put("skills", shanchanresultArray.toString());
		requestParams.put("wants", wantresultArray.toString());

		HttpAPI.editSkillSelf(requestParams, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				log_unicode(responseValue);
				dismissLoadDialog();
				if (statusCode == 200) {
					BaseBean baseBean = com.alibaba.fastjson.JSONObject.parseObject(responseValue,
							BaseBean.class);
					if (baseBean.getCode() == 1) {
						// Cleared only after success, so the next save does not resend these
						// entries. The displayed skills and wants keep them.
						wantresultArray.clear();
						shanchanresultArray.clear();
						showShortToast("保存成功");
					} else {
						apiError(baseBean);
					}
				} else {
					httpError(statusCode);
				}
			}
		});
	}

	private final int EDIT_PROFILE_CODE = 100;

	private final int SELECT_CITY_CODE = 0x65;

	/**
	 * Opens the city list. The chosen name is read back from preferences in onActivityResult.
	 */
	public void startCityIndexActivity() {
		Intent intent = new Intent(this, CityIndexListActivity.class);
		startActivityForResult(intent, SELECT_CITY_CODE);
	}

	@Override
	public void onClick(View v) {
		// Lets the base class handle the click first, then dispatches on view id.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.modify_self_zan_me:
				Intent intent = new Intent(ModifySelfInfoActivity.this,
						ZanMeActivity.class);
				intent.putExtra("type_zan_me", "zanme");
				intent.putExtra("memberid", YqxApplication.getInstance().mUserInfo
						.getMemberid());
				startActivity(intent);
				break;

			case R.id.modify_self_look_me:
				intent = new Intent(ModifySelfInfoActivity.this,
						ZanMeActivity.class);
				intent.putExtra("type_zan_me", "lookme");
				intent.putExtra("memberid", YqxApplication.getInstance().mUserInfo
						.getMemberid());
				startActivity(intent);
				break;

			case R.id.modify_self_me_zan:
				intent = new Intent(ModifySelfInfoActivity.this,
						ZanMeActivity.class);
				intent.putExtra("memberid", YqxApplication.getInstance().mUserInfo
						.getMemberid());
				intent.putExtra("type_zan_me", "mezan");
				startActivity(intent);
				break;

			case R.id.modify_self_add_skill:
				intent = new Intent(ModifySelfInfoActivity.this,
						AddSkillActivity.class);
				// type 1 asks for a skill and type 0 for a want. The request code, not the type,
				// routes the result in onActivityResult.
				intent.putExtra("type", 1);
				startActivityForResult(intent, GETSKILL);
				break;

			case R.id.modify_self_add_wants:
				// 添加想学
				intent = new Intent(ModifySelfInfoActivity.this,
						AddSkillActivity.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent, GETWANT);
				break;
			case R.id.self_info_loc:
				startCityIndexActivity();
				break;
			case R.id.self_info_save:
				editSelfInfo();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 所在城市
		if (requestCode == SELECT_CITY_CODE && resultCode == Activity.RESULT_OK) {
			// 选择城市后返回
			String mCityName = SpUtil.getStringSp("select_city");
			// The city name comes from the "select_city" preference, not from the result intent.
			// An empty value leaves the field unchanged.
			if (!TextUtils.isEmpty(mCityName)) {
				((EditText) findViewById(R.id.self_info_loc)).setText(mCityName);
			}
		}
		// SELECT_CITY_CODE is not a case here, because the check above handles it.
		switch (requestCode) {
			case GETWANT:
				if (resultCode == Activity.RESULT_OK) {
					// 添加想学
					HashMap<String, Object> objMap = new HashMap<>();
					// Each added want is stored twice: as a JSONObject for the next save and as a
					// SkillDetailSkills for display. The "detail" extra becomes catdetail, and
					// missing picture extras are kept as null entries.
					objMap.put("catid", data.getStringExtra("catid"));
					objMap.put("catname", data.getStringExtra("catname"));
					objMap.put("catdetail", data.getStringExtra("detail"));
					JSONArray imagesArray = new JSONArray();
					imagesArray.put(data.getStringExtra("piclist1"));
					imagesArray.put(data.getStringExtra("piclist2"));
					imagesArray.put(data.getStringExtra("piclist3"));
					objMap.put("catdetailimgs", imagesArray);
					JSONObject obj = new JSONObject(objMap);
					wantresultArray.add(obj);
					SkillDetailSkills want = new SkillDetailSkills();
					want.setCatdetail(data.getStringExtra("detail"));
					want.setCatname(data.getStringExtra("catname"));
					want.setCatid(data.getStringExtra("catid"));
					List<String> strings = new ArrayList<>();
					strings.add(data.getStringExtra("piclist1"));
					strings.add(data.getStringExtra("piclist2"));
					strings.add(data.getStringExtra("piclist3"));
					want.setCatdetailimgs(strings);
					// wants must already hold the loaded list from updateView, or this append has
					// no list to add to.
					wants.add(want);
					// 更新布局
					upDataWantsLayout();
				}
				break;
			case GETSKILL:
				if (resultCode == Activity.RESULT_OK) {


					// 添加技能
					HashMap<String, Object> objMap = new HashMap<>();
					// Same two-copy pattern as GETWANT, but aimed at shanchanresultArray and
					// skills.
					objMap.put("catid", data.getStringExtra("catid"));
					objMap.put("catname", data.getStringExtra("catname"));
					objMap.put("catdetail", data.getStringExtra("detail"));
					JSONArray imagesArray = new JSONArray();
					imagesArray.put(data.getStringExtra("piclist1"));
					imagesArray.put(data.getStringExtra("piclist2"));
					imagesArray.put(data.getStringExtra("piclist3"));
					objMap.put("catdetailimgs", imagesArray);
					JSONObject obj = new JSONObject(objMap);
					shanchanresultArray.add(obj);
					SkillDetailSkills skill = new SkillDetailSkills();
					skill.setCatdetail(data.getStringExtra("detail"));
					skill.setCatname(data.getStringExtra("catname"));
					skill.setCatid(data.getStringExtra("catid"));
					List<String> strings = new ArrayList<>();
					strings.add(data.getStringExtra("piclist1"));
					strings.add(data.getStringExtra("piclist2"));
					strings.add(data.getStringExtra("piclist3"));
					skill.setCatdetailimgs(strings);
					// skills must already be assigned by updateView before a skill can be appended
					// here.
					this.skills.add(skill);
					// 更新布局
					updataShanLayout();
				}
				break;

			case GENDERCODE:
				// The chooser's text is shown as returned. editSelfInfo maps it to "m" or "f" only
				// when saving.
				if (resultCode == Activity.RESULT_OK) {
					((TextView) findViewById(R.id.self_info_sex)).setText(data
							.getStringExtra("gender"));

				}
				break;
		}
	}

}
