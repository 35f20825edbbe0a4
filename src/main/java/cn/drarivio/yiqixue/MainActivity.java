package cn.drarivio.yiqixue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.fragment.DiscoverFragment;
import cn.drarivio.yiqixue.fragment.HomeFragment;
import cn.drarivio.yiqixue.fragment.HuoDongFragment;
import cn.drarivio.yiqixue.fragment.MineFragment;
import cn.drarivio.yiqixue.nearby.NearbyActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	
	private final int USER_LOGIN_REQUEST_CODE = 0x64;
	
	private RadioGroup mTabRadioGroup;

	private Button mNearbyBtn;
	
	private Fragment mContent;
	
	private int mClickTagIndex = -1;
	
	private List<Fragment> mFragmentList;
	private FragmentManager fragmentManager;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initWidget() {
		mTabRadioGroup = (RadioGroup) findViewById(R.id.main_tab_radiogroup);
		mNearbyBtn = (Button) findViewById(R.id.main_nearby_btn);
		
		mTabRadioGroup.setOnCheckedChangeListener(this);
		mNearbyBtn.setOnClickListener(this);
	}

	@Override
	protected void startInvoke() {
		initFragment();
	}
	
	private void initFragment() {
		fragmentManager = getSupportFragmentManager();
		// A recreated activity has restored its checked tab; it is unchecked while mFragmentList is
		// unset, so that the first tab is checked below as on a first start.
		mTabRadioGroup.clearCheck();
		// A placeholder that is never added, so the first hide(mContent) has a non-null target.
		mContent = new Fragment();
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new HomeFragment());
		mFragmentList.add(new HuoDongFragment());
		mFragmentList.add(new DiscoverFragment());
		mFragmentList.add(new MineFragment());
		// A recreated activity gets back the tabs it had added: those are taken by their tag and
		// hidden, so that only the tab checked below shows.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (int i = 0; i < mFragmentList.size(); i++) {
			Fragment added = fragmentManager.findFragmentByTag(mFragmentList.get(i).getClass().getName());
			if (added != null) {
				mFragmentList.set(i, added);
				ft.hide(added);
			}
		}
		ft.commit();
		
		// Checking the first tab fires onCheckedChanged, which shows HomeFragment. It must run
		// after fragmentManager and mFragmentList are set.
		RadioButton tabBtn = (RadioButton) mTabRadioGroup.getChildAt(0);
		tabBtn.setChecked(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_nearby_btn:
			Intent intent = new Intent(this, NearbyActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGrouop, int checkedId) {
		// A recreated activity restores its checked tab before startInvoke, where initFragment
		// checks the first tab.
		if (mFragmentList == null) {
			return;
		}
		// Each tab button's tag must parse as an int index into mFragmentList, so tags "0" to "3"
		// must match the order the fragments are added.
		String tag = radioGrouop.findViewById(checkedId).getTag().toString();
		int i = Integer.parseInt(tag);
		addFragmentStack(i);
	}
	
	/**
	 * ADD FRAGMENT TO MAIN PAGE
	 */
	private void addFragmentStack(int i) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment fragment = mFragmentList.get(i);
		if (mContent != fragment) {
			if (!fragment.isAdded()) {
				ft.hide(mContent).add(R.id.main_fragment_layout, fragment, fragment.getClass().getName());
			} else {
				ft.hide(mContent).show(fragment);
			}
			mContent = fragment;
		}
		// Index 3 (MineFragment) gets onResume on every selection, even when it is already the
		// shown fragment.
		if (i == 3) {
			fragment.onResume();
		}
		ft.commit();
	}
	
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public void onBackPressed() {
		// The first press shows a toast. A second press within waitTime (2000 ms) finishes the
		// activity, and a slower one restarts the window.
		long currentTime = System.currentTimeMillis();
		if((currentTime-touchTime)>=waitTime) {
			showShortToast(R.string.main_activity_back_exit_text);
			touchTime = currentTime;
		}
		else {
			finish();
		}
	}
	
}
