/*
 * Tests the nearby screen, opened from the home screen. Organisations are listed nearest first,
 * all eight on one page. Activities come ten to a page, and the map mode draws one marker per
 * organisation or per page of activities. An organisation's address opens a map that also shows
 * the member's position. The public helpers nearby, items and footer are shared with the list
 * widget tests. The map checks read the MapView's children, each a marker view tagged with its
 * Marker as the AMap stub adds them. The last test sets the amap.location property and clears it
 * in finally, so other tests never get a fix.
 */
package cn.drarivio.yiqixue.nearby;

import static cn.drarivio.yiqixue.home.HomeTabTest.expectStarted;
import static cn.drarivio.yiqixue.home.HomeTabTest.home;
import static cn.drarivio.yiqixue.home.HomeTabTest.rowWith;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarivio.yiqixue.AppTestBase;
import cn.drarivio.yiqixue.MainActivity;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.eitity.HuoDongBean;
import cn.drarivio.yiqixue.eitity.OrganizationInfo;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.jigou.JiGouMapActivity;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NearbyTest extends AppTestBase {

	/**
	 * The branches the screen must show for Shanghai, in distance order; eight is fewer than a
	 * page of ten.
	 */
	private static final List<String> NEAREST = Arrays.asList("启明星教育(金桥校区)", "小天鹅艺术学校(金桥校区)",
			"乐学早教中心(张江店)", "智达职业培训(人民广场校区)", "小天鹅艺术学校(静安校区)", "启明星教育(徐家汇校区)",
			"博学外语(漕河泾校区)", "阳光体育俱乐部(莘庄馆)");

	/** The nearby screen from the main screen's button, its organisations loaded. */
	public static NearbyActivity nearby() {
		MainActivity main = home();
		main.findViewById(R.id.main_nearby_btn).performClick();
		NearbyActivity nearby = follow(main, NearbyActivity.class);
		final ListView list = (ListView) nearby.findViewById(R.id.nearby_listview);
		// Eight items mean the organisations have loaded; the activities tab waits on its own
		// counts instead.
		waitFor("the organisations", () -> items(list).size() == 8);
		return nearby;
	}

	/** The names, or for activities the ids, the list holds. */
	public static List<String> items(ListView list) {
		// The list wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter holds data
		// items only and needs none of the -2 used elsewhere.
		BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Any item that is not an organisation is cast to an activity, so a list holding
			// another type throws ClassCastException here.
			out.add(item instanceof OrganizationInfo ? ((OrganizationInfo) item).getName() : ((HuoDongBean.HuoDongInfo) item).getId());
		}
		return out;
	}

	public static View footer(ListView list) {
		// The footer is the last position of the wrapping adapter; its content view carries both
		// the visibility and the click that these tests check.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	private static void showActivities(NearbyActivity nearby) {
		final ListView list = (ListView) nearby.findViewById(R.id.nearby_listview);
		nearby.findViewById(R.id.nearby_huodong_radiobtn).performClick();
		// Ten items and then twenty: the first page and the load-more page each hold ten
		// activities.
		waitFor("the first page of activities", () -> items(list).size() == 10);
		footer(list).performClick();
		waitFor("the second page", () -> items(list).size() == 20);
	}

	private static List<String> titles(AMap map) {
		List<String> out = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers()) {
			out.add(m.getTitle());
		}
		return out;
	}

	/** The marker's view on the map: its info window, then its icon. */
	private static ViewGroup marker(MapView map, String title) {
		for (int i = 0; i < map.getChildCount(); i++) {
			// Every child of the map view is taken as a marker view whose tag is its Marker; a
			// child tagged with anything else fails the cast.
			if (title.equals(((Marker) map.getChildAt(i).getTag()).getTitle())) {
				return (ViewGroup) map.getChildAt(i);
			}
		}
		throw new AssertionError("no marker " + title);
	}

	private static void assertAt(double lat, double lng, LatLng where) {
		// A tolerance of 1e-6 degrees is tight enough to tell 31.229 from 31.23.
		assertEquals(lat, where.latitude, 1e-6);
		assertEquals(lng, where.longitude, 1e-6);
	}

	@Test
	public void nearbyListsOrganisationsNearestFirstAndActivitiesTenAPage() {
		NearbyActivity nearby = nearby();
		final ListView list = (ListView) nearby.findViewById(R.id.nearby_listview);
		assertEquals(NEAREST, items(list));
		// fewer than ten: no more pages
		assertEquals(View.GONE, footer(list).getVisibility());
		rowWith(list, "启明星教育(金桥校区)").performClick();
		// Branch 1 is the first entry of NEAREST; the started intent carries its id as a string
		// extra.
		expectStarted(nearby, JigouMainActivity.class, "jigou_id", "1");

		showActivities(nearby);
		// every city's, nearest first: those at the nearest branch first, those of other cities last
		assertEquals(Arrays.asList("1", "2", "3", "4"), items(list).subList(0, 4));
		// Items 17 to 19 of the twenty are activities 19, 18 and 20, in that order, so the order
		// follows distance, not id.
		assertEquals(Arrays.asList("19", "18", "20"), items(list).subList(17, 20));
		footer(list).performClick();
		// The third page comes back empty: the footer goes away and a toast reports no data, while
		// the list keeps its twenty items.
		waitFor("the end of the list", () -> footer(list).getVisibility() == View.GONE);
		assertEquals(nearby.getString(R.string.orgnization_none_data_text), ShadowToast.getTextOfLatestToast());
		assertEquals(20, items(list).size());
		// Position 0 is the pull header, so position 1 is the first activity and opens activity 1.
		list.performItemClick(null, 1, 0);
		expectStarted(nearby, HuoDongDetailActivity.class, "huodong_id", "1");
	}

	@Test
	public void theMapShowsAMarkerPerItemOfThePageAndAMarkersInfoWindowOpensIt() {
		final NearbyActivity nearby = nearby();
		final MapView map = (MapView) nearby.findViewById(R.id.activity_mapview_id);
		nearby.findViewById(R.id.nearby_menu_map_checkbox).performClick();
		// One marker per organisation, in the same order as the list.
		waitFor("the markers", () -> map.getMap().getMapScreenMarkers().size() == 8);
		assertEquals(NEAREST, titles(map.getMap()));
		assertEquals(View.GONE, nearby.findViewById(R.id.nearby_listview).getVisibility());
		ViewGroup marker = marker(map, "小天鹅艺术学校(静安校区)");
		// Child 1 is the icon. Its click goes to the screen's marker listener, which moves the
		// camera to that branch, at 31.229, 121.448.
		marker.getChildAt(1).performClick();
		assertAt(31.229, 121.448, map.getMap().getCameraPosition().target);
		// Child 0 is the info window; clicking it opens branch 3.
		marker.getChildAt(0).performClick();
		expectStarted(nearby, JigouMainActivity.class, "jigou_id", "3");
		// a single page: the next-page button goes
		nearby.findViewById(R.id.nearby_page_right_btn).performClick();
		// With a single page of eight, the right button hides and the same eight markers stay on
		// the map.
		assertEquals(View.INVISIBLE, nearby.findViewById(R.id.nearby_page_right_btn).getVisibility());
		assertEquals(8, titles(map.getMap()).size());

		showActivities(nearby);
		nearby.findViewById(R.id.nearby_menu_map_checkbox).performClick();
		// The map shows one page of ten markers, even though the list now holds twenty.
		waitFor("a page of markers", () -> titles(map.getMap()).size() == 10);
		nearby.findViewById(R.id.nearby_page_right_btn).performClick();
		// After turning the page there are still ten markers, now from the second ten activities.
		assertEquals(10, titles(map.getMap()).size());
		assertEquals("IT就业讲座", titles(map.getMap()).get(9));
		// The icon is clicked first and then the info window, the order a user follows; the window
		// opens activity 19.
		marker(map, "英语演讲比赛").getChildAt(1).performClick();
		marker(map, "英语演讲比赛").getChildAt(0).performClick();
		expectStarted(nearby, HuoDongDetailActivity.class, "huodong_id", "19");
		nearby.findViewById(R.id.nearby_page_right_btn).performClick();
		// Past the last page, the right button hides.
		assertEquals(View.INVISIBLE, nearby.findViewById(R.id.nearby_page_right_btn).getVisibility());
		nearby.findViewById(R.id.nearby_page_left_btn).performClick();
		// Going back one page shows the first page's markers again.
		assertEquals("数学思维公开课", titles(map.getMap()).get(0));
	}

	@Test
	public void anOrganisationsAddressOpensItsMapWithTheMembersPosition() {
		NearbyActivity nearby = nearby();
		rowWith((ListView) nearby.findViewById(R.id.nearby_listview), "启明星教育(金桥校区)").performClick();
		JigouMainActivity org = follow(nearby, JigouMainActivity.class);
		final TextView address = (TextView) org.findViewById(R.id.jigou_map_view_tv);
		// The address text appearing shows that the organisation's details have loaded.
		waitFor("the organisation", () -> address.getText().toString().contains("金桥路1200号"));
		// The location stub reads this property as lat,lng,city when it reports, so it must be set
		// before the click that starts locating.
		System.setProperty("amap.location", "31.23,121.47,上海市");
		try {
			address.performClick();
			JiGouMapActivity mapScreen = follow(org, JiGouMapActivity.class);
			final AMap map = ((MapView) mapScreen.findViewById(R.id.activity_mapview_id)).getMap();
			// Two markers: the organisation, and the member once the fix has arrived.
			waitFor("the member's position", () -> map.getMapScreenMarkers().size() == 2);
			assertAt(31.27, 121.605, map.getMapScreenMarkers().get(0).getPosition());
			assertAt(31.23, 121.47, map.getMapScreenMarkers().get(1).getPosition());
			// The camera starts on the organisation; the location button then moves it to the
			// member, at 31.23, 121.47.
			assertAt(31.27, 121.605, map.getCameraPosition().target);
			mapScreen.findViewById(R.id.jigou_map_location_btn).performClick();
			assertAt(31.23, 121.47, map.getCameraPosition().target);
		} finally {
			System.clearProperty("amap.location");
		}
	}
}
