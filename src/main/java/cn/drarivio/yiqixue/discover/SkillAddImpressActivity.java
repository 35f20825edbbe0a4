/*
 * Shows the impressions other members have left on one member as coloured tags, and lets the
 * viewer post a new one. On load it fetches that member's impressions, then a shared pool of
 * recent impressions, in sequence; a single loading dialog covers both requests. Tapping a pool
 * tag copies its text into the input, and the release button posts that text. When the viewed
 * member is the signed-in user, the pool, input, release and refresh controls are hidden, so only
 * the received impressions remain.
 */
package cn.drarivio.yiqixue.discover;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.widget.WordWrapView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SkillAddImpressActivity extends BaseActivity {

	private EditText etImpress; // 你的印象

	private WordWrapView lvSkill;

	private WordWrapView wordWrapView; // 流布局(印象流)

	private TextView tvTitle;

	private TextView tvImpress;

	private LinearLayout layoutOtherImpress;

	private LinearLayout layoutSelectAll;

	private String otherMemberId = ""; // 他人ID

	private String nickName = ""; // 他人昵称

	/**
	 * Read by setOtherImpress: while false, at most skillCount tags are drawn; the select-all
	 * click sets it so that the full list is drawn.
	 */
	private boolean isSelectAll = false; // 是否查看全部印象: 超过4条时默认显示4条

	private int skillCount = 4; // 默认显示几条

	private List<String> listOtherImpress = new ArrayList<String>(); // 他人印象

	/**
	 * Rebuilt from each recent-impressions response and used only to build the tappable pool tags.
	 */
	private List<String> listAllImpress = new ArrayList<String>(); // 最近印象

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_add_impress);
	}

	@Override
	protected void initWidget() {
		lvSkill = (WordWrapView) findViewById(R.id.listview_impress);
		tvTitle = (TextView) findViewById(R.id.text_title);
		tvImpress = (TextView) findViewById(R.id.text_impress);
		etImpress = (EditText) findViewById(R.id.edit_impress);
		wordWrapView = (WordWrapView) findViewById(R.id.text_all_impress);
		layoutOtherImpress = (LinearLayout) findViewById(R.id.layout_other_impress);
		layoutSelectAll = (LinearLayout) findViewById(R.id.layout_select_all);
		LookOtherPeopleImpress();
	}

	@Override
	protected void startInvoke() {
		otherMemberId = getIntent().getStringExtra("othermemberid");
		nickName = getIntent().getStringExtra("nickname");
		tvTitle.setText(nickName);

		// 判断: > TA的印象隐藏你的印象 > 自己的印象隐藏他的信息
		if (otherMemberId.equals(YqxApplication.getInstance().mUserInfo.getMemberid())) {
			findViewById(R.id.text_all_impress).setVisibility(View.GONE);
			findViewById(R.id.edit_impress).setVisibility(View.GONE);
			findViewById(R.id.btn_release).setVisibility(View.GONE);
			findViewById(R.id.layout_refresh).setVisibility(View.GONE);
		} else {
			findViewById(R.id.text_all_impress).setVisibility(View.VISIBLE);
			findViewById(R.id.edit_impress).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_release).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_refresh).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_release) {
			// 发布
			if (TextUtils.isEmpty(etImpress.getText().toString().trim())) {
				showShortToast("请选择对TA人的印象!");
			} else {
				AddOtherPeopleImpress();
			}
		} else if (v.getId() == R.id.layout_select_all) {
			// 查看全部
			isSelectAll = true;
			layoutSelectAll.setVisibility(View.INVISIBLE);
			// Redraws from the list already held, so expanding makes no network call.
			setOtherImpress(listOtherImpress);

		} else if (v.getId() == R.id.layout_refresh) {
			// 刷新
			etImpress.setText("");
			LookOtherPeopleImpress();
		}
	}

	/** 查看他人印象 */
	private void LookOtherPeopleImpress() {
		showLoadDialog();
		RequestParams params = new RequestParams();
		// Reads the ID from the intent directly, so the request does not depend on otherMemberId
		// having already been set.
		params.put("memberid", getIntent().getStringExtra("othermemberid"));
		HttpAPI.getSkillImpress(params, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				log_unicode("查看他人印象: - " + responseValue);
				if (statusCode == 200) {
					BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
					if (baseBean.getCode() == 1) {
						JSONArray jsonArray;
						try {
							jsonArray = new org.json.JSONObject(responseValue).getJSONArray("data");
							parseOtherJSONToString(jsonArray);
							// The recent pool is requested only after this parse succeeds; every
							// failure path here instead closes the dialog, since the second
							// callback is what normally closes it.
							getRencentImpress();
						} catch (JSONException e) {
							dismissLoadDialog();
							e.printStackTrace();
						}
					} else {
						dismissLoadDialog();
						apiError(baseBean);
					}
				} else {
					dismissLoadDialog();
					httpError(statusCode);
				}
			}
		});
	}

	/** 发印象 */
	private void AddOtherPeopleImpress() {
		showLoadDialog();
		RequestParams params = new RequestParams();
		params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
		params.put("othermemberid", otherMemberId);
		params.put("content", etImpress.getText().toString().trim());
		// A successful post only shows a toast; neither list is reloaded, so the new impression
		// appears after a refresh.
		HttpAPI.SkillAddImpress(params, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				log_unicode(responseValue);
				if (statusCode == 200) {
					BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
					if (baseBean.getCode() == 1) {
						showShortToast("发布成功!");
					} else {
						apiError(baseBean);
					}

				} else {
					httpError(statusCode);
				}
			}
		});
	}

	/** 最近印象 */
	private void getRencentImpress() {
		HttpAPI.getSkillRencentImpress(new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				// Closes the dialog opened by LookOtherPeopleImpress, whatever the outcome of this
				// second request.
				dismissLoadDialog();
				if (statusCode == 200) {
					BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
					if (baseBean.getCode() == 1) {
						JSONArray jsonArray;
						try {
							jsonArray = new org.json.JSONObject(responseValue).getJSONArray("data");
							parseAllJSONToString(jsonArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						apiError(baseBean);
					}
				} else {
					httpError(statusCode);
				}
			}
		});
	}

	/** 解析他人印象 */
	private void parseOtherJSONToString(JSONArray jsonArray) {
		if (listOtherImpress != null) {
			listOtherImpress.clear();
		}
		try {
			// If getString throws partway through, the list keeps the entries read so far and the
			// UI below is left unchanged.
			for (int i = 0; i < jsonArray.length(); i++) {
				String name = jsonArray.getString(i);
				listOtherImpress.add(name);
			}
			// 判断是否超过默认显示条数
			if (listOtherImpress != null && listOtherImpress.size() >= 1) {
				int count = listOtherImpress.size();
				layoutOtherImpress.setVisibility(View.VISIBLE);
				// Example: with 6 impressions and skillCount 4, the header shows 6, the select-all
				// control appears and four tags are drawn; with 3, all three are drawn and the
				// control is hidden.
				if (count > skillCount) {
					tvImpress.setText(Html.fromHtml("TA共收到<font color='#E93E45'>" + count + "</font>条好友印象"));
					layoutSelectAll.setVisibility(View.VISIBLE);
					setOtherImpress(listOtherImpress);
				} else {
					tvImpress.setText(Html.fromHtml("TA共收到<font color='#E93E45'>" + count + "</font>条好友印象"));
					// Resetting here keeps a later short list from being treated as expanded.
					isSelectAll = false;
					layoutSelectAll.setVisibility(View.INVISIBLE);
					setOtherImpress(listOtherImpress);
				}
			} else {
				// With no impressions, the whole section is hidden until a reload brings some. The
				// recent pool still loads afterwards.
				layoutOtherImpress.setVisibility(View.GONE);
				showShortToast("暂时还没有TA人的印象评价, 快去发布吧!");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 随机获取一个文本框背景
	 */
	private int getTextBackgroundId() {
		Integer[] textBg = { R.drawable.skill_blue_text_bg, R.drawable.skill_red_light_text_bg, R.drawable.skill_red_text_bg,
				R.drawable.skill_yellow_text_bg };
		// Math.random returns a value in [0, 1), so with four entries the truncated index is 0 to
		// 3 and stays in bounds. Each tag picks its own colour, and picks again on every redraw.
		int index = (int) (Math.random() * textBg.length);
		return textBg[index];
	}

	/** 他人印象预加载界面数据 */
	private void setOtherImpress(List<String> listOtherImpress) {
		// Clears the old tags so that a redraw or reload does not duplicate them.
		lvSkill.removeAllViews();
		int count = 0;
		if (isSelectAll) {
			count = listOtherImpress.size();
		} else {
			// Example: 10 items with skillCount 4 gives count 4 while collapsed and 10 once
			// isSelectAll is true.
			if (listOtherImpress.size() > skillCount) {
				count = skillCount;
			} else {
				count = listOtherImpress.size();
			}
		}

		for (int i = 0; i < count; i++) {
			final TextView textView = new TextView(this);
			textView.setText(listOtherImpress.get(i));
			// setPadding and setMargins take pixel values, so tag spacing does not scale with
			// screen density.
			textView.setPadding(12, 5, 12, 5);
			textView.setTextColor(Color.WHITE);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 8, 5, 8);
			textView.setTextSize(Constants.getTextSize(this, 8));
			textView.setLayoutParams(params);
			textView.setBackgroundResource(getTextBackgroundId());
			lvSkill.addView(textView);
		}
	}

	/** 解析最近全部的的印象 */
	private void parseAllJSONToString(JSONArray jsonArray) {
		if (listAllImpress != null) {
			listAllImpress.clear();
			// Clears the pool views together with the list so that a refresh does not stack a
			// second set of tags.
			wordWrapView.removeAllViews();
		}
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				String name = jsonArray.getString(i);
				listAllImpress.add(name);
			}
			// Tags are added only after every entry has been read, so a parse error shows no pool
			// at all rather than part of one.
			if (listAllImpress != null && listAllImpress.size() > 0) {
				for (int i = 0; i < listAllImpress.size(); i++) {
					final TextView textView = new TextView(this);
					textView.setText(listAllImpress.get(i));
					textView.setPadding(10, 5, 10, 5);
					textView.setTextColor(Color.BLACK);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.setMargins(5, 8, 5, 8);
					textView.setLayoutParams(params);
					textView.setTextSize(Constants.getTextSize(this, 8));
					textView.setBackgroundResource(R.drawable.skill_impress_bg);
					textView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Copies the tapped tag into the input, which is how choosing from the
							// pool feeds the release button.
							etImpress.setText(textView.getText().toString().trim());
						}
					});
					wordWrapView.addView(textView);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
