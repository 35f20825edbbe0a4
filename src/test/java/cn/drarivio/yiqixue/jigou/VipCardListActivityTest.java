/*
 * Tests the VIP card entry on the organisation page: the card list leads to a card and then to the
 * screen for getting it, and an organisation with no cards hides the entry. Uses open and row from
 * JigouMainActivityTest.
 */
package cn.drarivio.yiqixue.jigou;

import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.open;
import static cn.drarivio.yiqixue.jigou.JigouMainActivityTest.row;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.R;

import org.junit.Test;

public class VipCardListActivityTest extends AppTestBase {

	@Test
	public void listsTheCardsAndACardLeadsToGettingIt() {
		JigouMainActivity page = open("1");
		page.findViewById(R.id.jigou_main_vip_card_tv).performClick();
		VipCardListActivity cards = follow(page, VipCardListActivity.class);
		ListView lv = (ListView) cards.findViewById(R.id.listview_vip_card);
		// Counted without any wait, so the two cards are expected to be bound by the time the list
		// activity is followed.
		assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());

		// Row 1 is the second card; follow then fails unless the card page was started.
		row(lv, 1).performClick();
		VipCardActivity card = follow(cards, VipCardActivity.class);
		waitLoaded(card);
		card.findViewById(R.id.vip_card_now_get_btn).performClick();
		follow(card, GetVipCardActivity.class);
	}

	@Test
	public void noCardsNoEntry() {
		// Organisation 2 has no cards, so the entry view is GONE rather than merely empty.
		assertEquals(View.GONE, open("2").findViewById(R.id.jigou_main_vip_card_tv).getVisibility());
	}
}
