/*
 * Collects search filters for finding people and returns them to the caller. The gender comes from
 * the checked radio button's tag. The city starts as the app's selected city and can be replaced
 * through a city-picker screen. The skill category is picked from a grid filled by a skill-type
 * request, whose adapter reads the fetched list and the selected position from the activity.
 * Listeners overwrite the three filter fields, and tapping the commit view sends them back as the
 * "city", "gender" and "catid" extras with RESULT_OK and finishes.
 */
package cn.drarivio.yiqixue.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.SkillTypeBean;
import cn.drarivio.yiqixue.eitity.SkillTypes;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.widget.NoScrollGridView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class SearchPeapleActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private TextView commitTextView;
	private NoScrollGridView scrollGridView;
	private RadioGroup radioGroup;
	private RadioButton r1,r2,r3;
	private TextView locationTextView;
	/**
	 * Replaced, and attached to the grid for the first time, when the type list arrives; getCount
	 * reads lisTypes, so the adapter cannot serve the grid before that.
	 */
	private AddSkillAdapter adapter = new AddSkillAdapter();
	/**
	 * Values returned on commit. catidString stays null until a grid cell is tapped, and
	 * genderString is set when setContentView checks the first radio button.
	 */
	private String genderString,citynameString,catidString;

	private List<SkillTypes> lisTypes;
	public int[] mGirdItemImg = new int[] {R.drawable.icon_skill_01,
			R.drawable.icon_skill_02,
			R.drawable.icon_skill_03,
			R.drawable.icon_skill_04,
			R.drawable.icon_skill_05,
			R.drawable.icon_skill_06,
			R.drawable.icon_skill_07,
			R.drawable.icon_skill_08,
			R.drawable.icon_skill_09};
	public String[] mGridItemString = new String[]{"实用","学业","语言","信息","体育","才艺","专业","个性","其他"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		// Widgets are wired here, since initWidget is empty.
		setContentView(R.layout.searchpeopleactivity);
		commitTextView = (TextView) findViewById(R.id.commit_search_discovery);
		commitTextView.setOnClickListener(this);
		scrollGridView = (NoScrollGridView) findViewById(R.id.grid_search_discovery);
		
		scrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Storing the position and refreshing the adapter redraws every cell, so only the
				// tapped one shows the check mark.
				checkPosition = position;
				adapter.notifyDataSetChanged();
				// The category id is taken from the list entry at the same position as the tapped
				// cell.
				catidString = lisTypes.get(position).getCatid();
				System.out.println(catidString+")()()()())("+position);
			}
		});
		
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_searchindiscovery);
		radioGroup.setOnCheckedChangeListener(this);
		((RadioButton)radioGroup.getChildAt(0)).setChecked(true);       //默认选中第一个
		locationTextView = (TextView) findViewById(R.id.city_location);
		locationTextView.setText(YqxApplication.getInstance().mSelectCityName);
		citynameString = YqxApplication.getInstance().mSelectCityName;
		locationTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_bgn:
			finish();
			break;
		case R.id.city_location:
			Intent intent = new Intent(this,search_select_city.class);
			// Request code 0 matches the case handled in onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.commit_search_discovery:
			Intent i=new Intent();
			i.putExtra("city", citynameString);
			i.putExtra("gender", genderString);
			i.putExtra("catid",catidString);
			setResult(RESULT_OK, i);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		case 0:
			// A cancelled picker keeps the previous city; on RESULT_OK the city_name extra
			// replaces both the field and the label.
			if(resultCode==RESULT_OK){
				citynameString = data.getStringExtra("city_name");
				locationTextView.setText(citynameString);
			}
			break;
		}
	}
	
	@Override
	protected void initWidget() {

	}

	@Override
	protected void startInvoke() {
		getSkillType();
	}

	/**
	 * -1 matches no grid position, so no cell shows a check mark until one is tapped.
	 */
	private int checkPosition = -1;

	
	private void getSkillType() {
		showLoadDialog();
		HttpAPI.getSkillType(new HttpRequestListener() {

			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				log_unicode(responseValue);
				dismissLoadDialog();
				if (statusCode == 200) {
					SkillTypeBean bean = JSONObject.parseObject(responseValue,
							SkillTypeBean.class);
					if (bean.getCode() == 1) {
						lisTypes = bean.getData();
						System.out.println(lisTypes.size()+"~!~!~!~");
						for (int i=0;i<lisTypes.size();i++){
							System.out.println("~~~~"+lisTypes.get(i).getCatid());
						}
						// A new adapter is set rather than notifying the old one, so the grid gets
						// an adapter only once lisTypes is filled.
						adapter = new AddSkillAdapter();
						scrollGridView.setAdapter(adapter);
					} else {
						apiError(bean);
					}
				} else {
					httpError(statusCode);
				}
			}
		});
	}

	
	class AddSkillAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lisTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new cell without reusing convertView, and shows the check mark
			// only where the position equals checkPosition.
			View view=getLayoutInflater().inflate(R.layout.add_skill_grid_item, null);
			((TextView)view.findViewById(R.id.add_skill_name)).setText(lisTypes.get(position).getCatname());
			ImageLoad.loadImage(lisTypes.get(position).getCatimg(), (ImageView)view.findViewById(R.id.add_skill_img));
			if(checkPosition==position){
				view.findViewById(R.id.add_skill_check).setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.add_skill_check).setVisibility(View.GONE);
			}
			return view;
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The gender filter is the checked button's tag, not its text.
		genderString = radioGroup.findViewById(checkedId).getTag().toString();
	}
}
