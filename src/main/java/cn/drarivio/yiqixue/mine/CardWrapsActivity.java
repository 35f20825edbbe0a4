/*
 * Menu screen that opens the activity voucher list or the VIP card screen from two clickable
 * items. The base onClick runs first, so its own handling still applies.
 */
package cn.drarivio.yiqixue.mine;

import android.content.Intent;
import android.view.View;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;

/**
 * 卡券
 */
public class CardWrapsActivity extends BaseActivity {
	/**
	 * Reused by each click and holds only the last intent started.
	 */
	private Intent intent;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_card_wraps);
	}

	@Override
	protected void initWidget() {	
	}

	@Override
	protected void startInvoke() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.text_active_volume:
			intent = new Intent(this, ActiveVolumeActivity.class);
			startActivity(intent);
			break;
			
		case R.id.text_membership_card:
			intent = new Intent(this, MineVipCardActivity.class);
			startActivity(intent);
			break;
		}
	}
}
