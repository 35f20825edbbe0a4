/*
 * Shows an organization's membership-card screen. On start it reads the organization id from the
 * launching Intent and asks the server for that organization's detail, sending the id along with
 * the app's stored latitude, longitude and member id. A successful reply's data.cardinfo array is
 * parsed into mCardList, while a bad code or HTTP status goes to the base class error handlers.
 * The "now get" button opens GetVipCardActivity with no extras.
 */
package cn.drarivio.yiqixue.jigou;

import android.content.Intent;
import android.view.View;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.JiGouDetailBean;
import cn.drarivio.yiqixue.eitity.MyVipCard;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class VipCardActivity extends BaseActivity {

	/**
	 * Intent extra key under which callers pass the organization id that startInvoke reads.
	 */
	public final static String JIGOU_ID_CODE = "jigou_id";

	private String mJiGouId;

	/**
	 * Stays null until a detail reply with code 1 has been parsed.
	 */
	private List<MyVipCard> mCardList;

	@Override
	protected void setContentView() {
		setContentView(R.layout.vip_card_activity);
	}

	@Override
	protected void initWidget() {

	}

	@Override
	protected void startInvoke() {
		mJiGouId = getIntent().getStringExtra(JIGOU_ID_CODE);
		callOrgnizationDetail();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.vip_card_now_get_btn:
			Intent getCardIntent = new Intent(VipCardActivity.this,
					GetVipCardActivity.class);
			startActivity(getCardIntent);
			break;

		default:
			break;
		}
	}

	private void callOrgnizationDetail() {
		showLoadDialog();

		log_unicode("mJiGouId: " + mJiGouId);

		RequestParams params = new RequestParams();
		params.put("id", mJiGouId);
		params.put("latitude", YqxApplication.getInstance().mGeoLat);
		params.put("longitude", YqxApplication.getInstance().mGeoLng);
		params.put("memberid", YqxApplication.getInstance().mUserInfo
				.getMemberid());
		HttpAPI.getOrgnizationDetail(params, new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				log_unicode("responseValue: " + responseValue);
				// Dismissed before the status check so the dialog closes on every outcome, success
				// or error.
				dismissLoadDialog();
				if (statusCode == 200) {
					JiGouDetailBean jigoudetailBean = JSONObject.parseObject(
							responseValue, JiGouDetailBean.class);
					// The reply is parsed twice: first into the bean only to read code, where 1
					// means success, then as a raw JSON tree to reach the nested data.cardinfo
					// array and map each element to MyVipCard.
					if (jigoudetailBean.getCode() == 1) {
						JSONObject jsonObject = JSONObject
								.parseObject(responseValue);
						JSONObject dataJsonObject = jsonObject
								.getJSONObject("data");
						mCardList = JSONObject.parseArray(dataJsonObject
								.getJSONArray("cardinfo").toString(),
								MyVipCard.class);

					} else {
						apiError(jigoudetailBean);
					}

				} else {
					httpError(statusCode);
				}
			}
		});
	}

}
