/*
 * Lists membership cards handed over by the caller. startInvoke reads a parcelable MyVipCard list
 * from the Intent under VIPCARD_LIST_CODE, gives it to a VipCardAdapter and binds that adapter to
 * the XListView. initWidget switches off the list's pull-to-load and pull-to-refresh gestures.
 */
package cn.drarivio.yiqixue.jigou;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.adapter.VipCardAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.MyVipCard;
import cn.drarivio.yiqixue.widget.XListView;

import java.util.ArrayList;

/**
 * 会员卡列表
 * 
 */
public class VipCardListActivity extends BaseActivity {
	public final static String VIPCARD_LIST_CODE = "VipCard_List_code";

	private XListView mListView;

	private VipCardAdapter mAdapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_mine_vip_card);
	}

	@Override
	protected void initWidget() {

		mListView = (XListView) findViewById(R.id.listview_vip_card);
		mListView.disablePullLoad();
		mListView.disablePullRefreash();
	}

	@Override
	protected void startInvoke() {
		ArrayList<MyVipCard> cardList = getIntent()
				.getParcelableArrayListExtra(VIPCARD_LIST_CODE);
		mAdapter = new VipCardAdapter(this);
		mAdapter.addData(cardList);

		mListView.setAdapter(mAdapter);
		mListView.autoRefresh();
	}

}
