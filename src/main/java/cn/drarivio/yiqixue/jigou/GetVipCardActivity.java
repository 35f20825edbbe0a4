/*
 * Shows the VIP-card layout; none of its hooks load data or wire up widgets.
 */
package cn.drarivio.yiqixue.jigou;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;

/**
 * 点击领取VIP卡
 * 
 * @ClassName: GetVipCardActivity
 */
public class GetVipCardActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.get_vip_card_activity);
	}

	@Override
	protected void initWidget() {
		
	}

	@Override
	protected void startInvoke() {
		
	}
}
