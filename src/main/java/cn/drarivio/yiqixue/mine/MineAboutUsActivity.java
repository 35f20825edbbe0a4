/*
 * Shows the about screen from activity_about_us. Every click first goes to BaseActivity's onClick,
 * and only the view with id layout_user_agreement then opens UserAgreementActivity.
 */
package cn.drarivio.yiqixue.mine;

import android.content.Intent;
import android.view.View;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;

/**
 * 关于我们
 */
public class MineAboutUsActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_about_us);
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
		if (v.getId() == R.id.layout_user_agreement) {
			startActivity(new Intent(this, UserAgreementActivity.class));
		}
	}
}
