/*
 * Drives the hospital and doctor screens through the phone helper from AppTest and checks list
 * counts, row text, opened screens and web page addresses against the backend's data. Helpers read
 * state back from views: rowText and background build a fresh row from the adapter, and icon and
 * text read drawables and spinner text. Tests that stop the server always restart it in finally
 * through startServer, because later tests in the same JVM need it on the same address.
 */
package tab1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.soldenia.R;

import host.AppTest;
import host.Server;

/** Hospitals, a hospital, a ward, doctors, a doctor, and doctor and hospital favourites. */
public class DirectoryJobsTest extends AppTest {
	/**
	 * Id of hospital row 0; its intro page address contains this id.
	 */
	private static final String DONGCHENG = "0a5c8973af2240d18c8685967b71829f";

	/** Home, as the patient (the launcher logs on) or as a guest (the intro's 随便看看). */
	private void home(boolean logOn) {
		if (logOn) {
			launchLoggedOn();
		} else {
			// A guest reaches home by paging the intro to page 2 and tapping btnLookAround.
			phone.launch().page("viewPager", 2).tap("btnLookAround");
		}
	}

	/** Home, 找医院, then row n of the unfiltered hospitals (0 北京东城, a favourite; 1 北京朝阳, not one). */
	private void hospital(boolean logOn, int n) {
		home(logOn);
		phone.tap("tvSearchingHospital").item("lvHospital", n);
		assertTop(HospitalDoctorActivity.class);
	}

	private void assertTop(Class<? extends Activity> screen) {
		// Compares exact classes, so a subclass of the expected screen fails.
		assertEquals(screen, phone.top().getClass());
	}

	private Adapter adapter(String id) {
		// The cast covers both ListView rows and Spinner entries, since both are AdapterViews.
		return ((AdapterView<?>) phone.view(id)).getAdapter();
	}

	private String rowText(String list, int n, String field) {
		// The row is built fresh by getView with no view to reuse, so off-screen rows can be read;
		// the field id is looked up by name in the app's package.
		ListView l = (ListView) phone.view(list);
		return ((TextView) l.getAdapter().getView(n, null, l).findViewById(phone.app().getResources()
				.getIdentifier(field, "id", phone.app().getPackageName()))).getText().toString();
	}

	private String url(String id) {
		return ((WebView) phone.view(id)).getUrl();
	}

	private int icon() {
		// Robolectric records which resource a drawable came from, so the favourite icon is
		// compared by resource id rather than by pixels.
		return shadowOf(((ImageView) phone.view("ivFavor")).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void hospitalsFilteredByAreaLevelAndDepartment() {
		home(false);
		phone.tap("tvSearchingHospital");
		assertTop(SearchingHospitalListActivity.class);
		// 9 hospitals unfiltered and 5 area entries, the first of which is 全国.
		assertEquals(9, adapter("lvHospital").getCount());
		assertEquals(5, adapter("spArea").getCount());
		assertEquals("全国", text("spArea"));
		assertEquals("全部级别", text("spLevel"));
		assertEquals("全部课室", text("spDepartment"));

		phone.item("spArea", 1);
		assertEquals("北京", text("spArea"));
		// Filters combine: 北京 leaves 3 hospitals, and level 3 (二级甲等) narrows these to 1.
		assertEquals(3, adapter("lvHospital").getCount());
		phone.item("spLevel", 3);
		assertEquals("二级甲等", text("spLevel"));
		assertEquals(1, adapter("lvHospital").getCount());
		assertEquals("北京海淀区中心医院", rowText("lvHospital", 0, "tvHospitalName"));
		// Level goes back to 0 before the department is chosen, so the next count of 1 comes from
		// area plus department only.
		phone.item("spLevel", 0);
		phone.item("spDepartment", 4);
		assertEquals("血管外科", text("spDepartment"));
		assertEquals(1, adapter("lvHospital").getCount());
		assertEquals("北京朝阳心肺医院", rowText("lvHospital", 0, "tvHospitalName"));

		phone.item("lvHospital", 0);
		assertTop(HospitalDoctorActivity.class);
		assertTrue(url("wvHospitalIntr").contains("/external/hospital/195001283cf965731d59a8ace4878a83.html?fs="));
	}

	/** The chosen value of that filter box, which the closed box draws (at least its start). */
	private String text(String spinner) {
		TextView t = (TextView) ((Spinner) phone.view(spinner)).getSelectedView();
		// The layout exists only after a layout pass; fewer ellipsized characters than the text
		// length means some of the value is actually drawn.
		assertTrue(spinner + " draws nothing", t.getLayout().getEllipsisCount(0) < t.length());
		return t.getText().toString();
	}

	@Test
	public void hospitalsWithoutTheServerSayTheLinkFailed() {
		home(false);
		// The server stops after home has loaded, so only the hospital list request fails.
		Server.stop();
		try {
			phone.tap("tvSearchingHospital");
			assertEquals("网络链接异常", phone.toast());
			assertEquals(0, adapter("lvHospital").getCount());
			// On failure both the list and the area filter stay empty.
			assertEquals(0, adapter("spArea").getCount());
		} finally {
			// Restarting in finally keeps the server up for later tests even when an assertion
			// fails.
			startServer();
		}
	}

	@Test
	public void hospitalPageShowsDepartmentsWardsAndDoctors() {
		hospital(false, 0);
		// The hospital page opens on page 0, the intro web view.
		assertEquals(0, ((ViewPager) phone.view("vPager")).getCurrentItem());
		assertTrue(url("wvHospitalIntr").contains("/external/hospital/" + DONGCHENG + ".html?fs="));

		phone.tap("tvDepartment");
		assertEquals(3, adapter("lvDepartment").getCount());
		// No wards are listed until a department is chosen; department 1 has 2.
		assertEquals(0, adapter("lvDistrict").getCount());
		phone.item("lvDepartment", 1);
		assertEquals(2, adapter("lvDistrict").getCount());
		assertEquals("心外二病区", rowText("lvDistrict", 1, "tvDistrictName"));
		phone.item("lvDistrict", 1);
		assertTop(DistrictIntrActivity.class);
		assertEquals("1c1518c3d2dce15415868547c2bea89a", phone.top().getIntent().getStringExtra("districtId"));
		phone.back();
		// the tapped ward is the highlighted one
		ListView wards = (ListView) phone.view("lvDistrict");
		// After returning from the ward page the tapped ward (row 1) carries blue_ed and the other
		// row gray_fb.
		assertEquals(phone.app().getResources().getColor(R.color.blue_ed), background(wards, 1));
		assertEquals(phone.app().getResources().getColor(R.color.gray_fb), background(wards, 0));

		phone.tap("tvDoctor");
		// All 9 doctors of this hospital; row 2 is read for both name and hospital before it is
		// opened.
		assertEquals(9, adapter("lvDoctor").getCount());
		assertEquals("北京东城心血管病医院", rowText("lvDoctor", 2, "tvDoctorHospital"));
		assertEquals("张丽萍", rowText("lvDoctor", 2, "tvDoctorName"));
		phone.item("lvDoctor", 2);
		assertTop(DoctorIntrActivity.class);
		assertTrue(url("wvDoctorIntr").contains("/external/doctor/3663915b3b62e7125b6c33e92d23f9c1.html?fs="));
	}

	private int background(ListView list, int n) {
		// Reads the colour of a freshly built row, so it reflects the adapter's selection state
		// and not a view that is already on screen.
		return ((ColorDrawable) list.getAdapter().getView(n, null, list).getBackground()).getColor();
	}

	@Test
	public void wardPageListsItsDoctors() {
		hospital(false, 0);
		phone.tap("tvDepartment").item("lvDepartment", 1).item("lvDistrict", 0);
		assertTop(DistrictIntrActivity.class);
		// The ward page address is built from the districtId the screen received, with no
		// font-size suffix.
		assertTrue(url("wvDistrictIntr").endsWith("/external/ward/" + phone.top().getIntent().getStringExtra("districtId") + ".html"));
		RecyclerView doctors = (RecyclerView) phone.view("rvDistrictDoctor");
		assertEquals(2, doctors.getAdapter().getItemCount());
		// The view holder exists only for laid-out positions; position 1 is the second of the
		// ward's 2 doctors.
		View card = doctors.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("陈海燕", ((TextView) card.findViewById(R.id.tvDistrictDoctorName)).getText().toString());
		assertEquals("主任医师", ((TextView) card.findViewById(R.id.tvDistrictDoctorTitle)).getText().toString());
		phone.item("rvDistrictDoctor", 1);
		assertTop(DoctorIntrActivity.class);
		assertTrue(url("wvDoctorIntr").contains("/external/doctor/d3cf4c07f2d1e58cf6d6317820d1413c.html?fs="));
	}

	@Test
	public void doctorsFilteredByAreaHospitalDepartmentAndTitle() {
		home(false);
		phone.tap("tvSearchingDoctor");
		assertTop(SearchingDoctorListActivity.class);
		assertEquals(10, adapter("spDoctorHospital").getCount());
		assertEquals("全部职称", text("spDoctorTitle"));
		int all = adapter("lvDoctor").getCount();
		// More than 12 doctors overall, so the 上海 filter to 12 is a real narrowing.
		assertTrue(all > 12);

		phone.item("spDoctorArea", 2);
		assertEquals("上海", text("spDoctorArea"));
		assertEquals(12, adapter("lvDoctor").getCount());
		phone.item("spDoctorTitle", 1);
		// Title 1 leaves 3 of the 12 上海 doctors, and department 2 (心外科) leaves 1.
		assertEquals(3, adapter("lvDoctor").getCount());
		phone.item("spDoctorDepartment", 2);
		assertEquals("心外科", text("spDoctorDepartment"));
		assertEquals(1, adapter("lvDoctor").getCount());
		assertEquals("韩鹏飞", rowText("lvDoctor", 0, "tvDoctorName"));
		assertEquals("上海浦东心脏中心", rowText("lvDoctor", 0, "tvDoctorHospital"));
		// Area and department go back to 0, so hospital 1 alone gives 3 doctors.
		phone.item("spDoctorArea", 0);
		phone.item("spDoctorDepartment", 0);
		phone.item("spDoctorHospital", 1);
		assertEquals("北京东城心血管病医院", text("spDoctorHospital"));
		assertEquals(3, adapter("lvDoctor").getCount());

		phone.item("lvDoctor", 0);
		assertTop(DoctorIntrActivity.class);
		assertTrue(url("wvDoctorIntr").contains("/external/doctor/1c4f7ad647cf4fbd8206fbd9942b08e0.html?fs="));
	}

	@Test
	public void doctorsWithoutTheServerSayTheLinkFailed() {
		home(false);
		Server.stop();
		try {
			phone.tap("tvSearchingDoctor");
			// The doctor list shows the same failure text as the hospital list and stays empty.
			assertEquals("网络链接异常", phone.toast());
			assertEquals(0, adapter("lvDoctor").getCount());
		} finally {
			startServer();
		}
	}

	@Test
	public void doctorFavouriteTogglesAndStaysOnReopening() {
		hospital(true, 0);
		phone.tap("tvDoctor").item("lvDoctor", 0);
		assertTop(DoctorIntrActivity.class);
		// For the logged-on patient, doctor 0 starts as a favourite.
		assertEquals(R.drawable.img_favor, icon());
		phone.tap("ivFavor");
		assertEquals("取消收藏成功", phone.toast());
		assertEquals(R.drawable.img_unfavor, icon());
		// Reopening from the list reloads the state, so the icon shows the stored value and not
		// the one set by the last tap.
		phone.back().item("lvDoctor", 0);
		assertEquals(R.drawable.img_unfavor, icon());
		phone.tap("ivFavor");
		assertEquals("添加收藏成功", phone.toast());
		assertEquals(R.drawable.img_favor, icon());
		phone.back().item("lvDoctor", 0);
		assertEquals(R.drawable.img_favor, icon());

		Server.stop();
		try {
			phone.tap("ivFavor");
			// Favourite taps use 网络连接异常, a different text from the list loads' 网络链接异常; on failure
			// the icon keeps its old state.
			assertEquals("网络连接异常", phone.toast());
			assertEquals(R.drawable.img_favor, icon());
		} finally {
			startServer();
		}
	}

	@Test
	public void hospitalFavouriteTogglesAndStaysOnReopening() {
		hospital(true, 1);
		// Hospital row 1 starts as not a favourite.
		assertEquals(R.drawable.img_unfavor, icon());
		phone.tap("ivFavor");
		assertEquals("添加收藏成功", phone.toast());
		assertEquals(R.drawable.img_favor, icon());
		phone.back().item("lvHospital", 1);
		assertEquals(R.drawable.img_favor, icon());
		phone.tap("ivFavor");
		assertEquals("取消收藏成功", phone.toast());
		assertEquals(R.drawable.img_unfavor, icon());
		phone.back().item("lvHospital", 1);
		assertEquals(R.drawable.img_unfavor, icon());

		Server.stop();
		try {
			phone.tap("ivFavor");
			assertEquals("网络连接异常", phone.toast());
			// With the server stopped, reopening the hospital fails to load and shows the
			// list-load failure text.
			phone.back().item("lvHospital", 1);
			assertEquals("网络链接异常", phone.toast());
		} finally {
			startServer();
		}
	}

	@Test
	public void guestFavouriteTapsDoNothing() {
		hospital(false, 0);
		// Clearing the toasts recorded earlier lets the null check see only what the tap shows.
		ShadowToast.reset();
		phone.tap("ivFavor");
		assertNull(phone.toast());
		assertEquals(R.drawable.img_unfavor, icon());
		phone.tap("tvDoctor").item("lvDoctor", 0);
		phone.tap("ivFavor");
		assertNull(phone.toast());
		assertEquals(R.drawable.img_unfavor, icon());
	}

	/**
	 * Wraps the checked IOException so that test methods without a throws clause can restart the
	 * server.
	 */
	private static void startServer() {
		try {
			Server.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
