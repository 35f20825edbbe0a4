/*
 * Builds the discover tab from R.layout.discover_fragment and wires its two entries to one shared
 * click listener. One entry only shows a short toast. The other opens LuckTreeActivity, or
 * LoginActivity when hasLogin() is false.
 */
package cn.drarivio.yiqixue.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseFragment;
import cn.drarivio.yiqixue.discover.LuckTreeActivity;
import cn.drarivio.yiqixue.login.LoginActivity;

public class DiscoverFragment extends BaseFragment {

	private View rootView;
	
	@Override
	public View onCreateLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.discover_fragment, null);
	}
	
	@Override
	public void initWidget(View v) {
		v.findViewById(R.id.discover_jineng).setOnClickListener(onClickListener);
		v.findViewById(R.id.discover_luck_tree).setOnClickListener(onClickListener);
	}

	 /**
	  * The switch on the view id is what separates the two entries, so any new entry needs its own
	  * case here as well as a setOnClickListener call in initWidget.
	  */
	 View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.discover_jineng:
				showShortToast("暂未开放,请稍候");
				break;
			case R.id.discover_luck_tree:
				// When the user is not logged in, the login screen opens instead of
				// LuckTreeActivity, and nothing here reopens LuckTreeActivity after a successful
				// login.
				if(hasLogin()){
					startActivity(new Intent(getActivity(), LuckTreeActivity.class));
				}else{
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			default:
				break;
			}
		}
	};

	
}
