/*
 * Drives the home side of the app under Robolectric, as a guest or as the seeded patient, and
 * checks what the tabs, banner carousel, progress card, article and video lists, article page,
 * search and hot-word chips show. Each test enters through guest(), which uses the intro pager's
 * look-around button, or through logOn(), which uses saved credentials via launchLoggedOn. It then
 * taps views by id through the inherited phone and reads the top activity, its intent extras and
 * its view state. Expected values are fetched from the stub server with the Retrieve* clients at
 * test time, so the assertions follow the seed data rather than fixed numbers.
 */
package tab1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldenia.R;
import com.soldenia.SoldeNiaApp;
import com.soldenia.Submit2Activity;
import com.soldenia.TabsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.AppTest;
import host.Server;
import lorrafen.com.fuwai.android.activity.RetrieveBanner;
import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import lorrafen.com.fuwai.android.bean.BannerList;
import lorrafen.com.fuwai.android.bean.DiseaseListL1;
import lorrafen.com.fuwai.android.bean.InformationList;
import lorrafen.com.fuwai.android.bean.UserInfo;
import lorrafen.com.fuwai.android.bean.VideoList;
import tab3.FragmentTab3;
import tab3.FragmentTab3Logoff;
import tab4.Tab4ProfileActivity;

/**
 * Main tabs, banners, the progress card and its links, articles, videos, an article page, search, article
 * favourites, sharing to WeChat and hot-word chips.
 */
public class HomeJobsTest extends AppTest {

	/**
	 * Casts the phone's application so tests can read the logged-on user's profile, the font size
	 * and the cached video list.
	 */
	private SoldeNiaApp app() {
		return (SoldeNiaApp) phone.app();
	}

	/**
	 * Moves the launcher's viewPager to page index 2 and taps the look-around button, which
	 * reaches the tabs without logging on.
	 */
	private void guest() {
		phone.launch().page("viewPager", 2).tap("btnLookAround");
		assertTrue(phone.top() instanceof TabsActivity);
	}

	private void logOn() {
		launchLoggedOn();
		assertTrue(phone.top() instanceof TabsActivity);
	}

	private int page(String pagerId) {
		return ((ViewPager) phone.view(pagerId)).getCurrentItem();
	}

	/**
	 * Returns what the main pager adapter's getItem gives for position n, so tests can check which
	 * fragment class sits at that position (logged-off versus logged-on plan tab).
	 */
	private Object tabFragment(int n) {
		return ((FragmentPagerAdapter) ((ViewPager) phone.view("home_view_page")).getAdapter()).getItem(n);
	}

	/**
	 * Takes the tab's child at index 1 as its label TextView and reads its current text colour.
	 */
	private int labelColor(String tabId) {
		return ((TextView) ((ViewGroup) phone.view(tabId)).getChildAt(1)).getCurrentTextColor();
	}

	/**
	 * A tab counts as selected when the pager is on it and only its label is blue_4a; for n = 2,
	 * tabPlan must be blue and tabHome, tabDisease and tabMe must not be.
	 */
	private void assertTabSelected(int n) {
		String[] tabs = { "tabHome", "tabDisease", "tabPlan", "tabMe" };
		assertEquals(n, page("home_view_page"));
		int blue = phone.app().getResources().getColor(R.color.blue_4a);
		for (int i = 0; i < tabs.length; i++)
			assertEquals(tabs[i], i == n, labelColor(tabs[i]) == blue);
	}

	/** A finger drags from right to left across the lower part of that view. */
	private void swipeLeft(String id) {
		View v = phone.view(id);
		// Touches at 80% of the view's height, so on a 1000-pixel-high view y = 800.
		float y = v.getHeight() * 0.8f, w = v.getWidth();
		long t = SystemClock.uptimeMillis();
		// Down at 0.9 of the width, then eight moves 10 ms apart, each 0.1 further left (0.8w at i
		// = 1 down to 0.1w at i = 8), then up at 0.1w at t + 90: a steady drag across 80% of the
		// width.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// The phone is settled before returning, so callers read the pager only after the gesture
		// has been processed.
		phone.settle();
	}

	/**
	 * Reads, through the Robolectric shadow, the resource id that the background or the ImageView
	 * drawable was created from, so tests compare against R.drawable ids instead of pixels.
	 */
	private int resOf(View v, boolean background) {
		return shadowOf(background ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private String webUrl(String id) {
		return ((WebView) phone.view(id)).getUrl();
	}

	/**
	 * A ListView has children only for on-screen rows, so list position n maps to child n minus
	 * the first visible position; a position off screen gives null.
	 */
	private View row(String listId, int n) {
		ListView l = (ListView) phone.view(listId);
		return l.getChildAt(n - l.getFirstVisiblePosition());
	}

	/** A pixel of row n's picture inside its top-left corner, where a "new" row carries its mark. */
	private int corner(String listId, int n) {
		return picture(row(listId, n).findViewById(R.id.imgInfo)).getPixel(10, 10);
	}

	private String rowText(String listId, int n, int textId) {
		return ((TextView) row(listId, n).findViewById(textId)).getText().toString();
	}

	/**
	 * Counts the adapter's items, which includes rows that are not on screen, unlike row().
	 */
	private int rows(String listId) {
		return ((ListView) phone.view(listId)).getAdapter().getCount();
	}

	/**
	 * Fetches the full article list from the server again and returns the entry with that id, or
	 * null if none matches, so tests can see the server's counters after the app has acted.
	 */
	private InformationList.InfoListL1 article(String id) {
		for (InformationList.InfoListL1 i : new RetrieveInformation().get_Info_List("").getArray())
			if (i.getID().equals(id))
				return i;
		return null;
	}

	@Test
	public void guestTabsSwitchByTapAndBySwipeAndBackClosesThem() {
		guest();
		assertTabSelected(0);
		// As a guest, the banner shows, the progress card does not, and the plan position holds
		// the logged-off fragment.
		assertTrue(phone.shows("lyBanner"));
		assertFalse(phone.shows("hivpProfile"));
		assertTrue(tabFragment(2) instanceof FragmentTab3Logoff);
		phone.tap("tabPlan");
		assertTabSelected(2);
		assertTrue(phone.shows("tvCompleteProfile"));
		phone.tap("tabMe");
		assertTabSelected(3);
		assertEquals("登录/注册", phone.text("btnLogonAndSubmit"));
		// The swipes start from the home tab and move one page each, from home to disease and then
		// from disease to plan.
		phone.tap("tabHome");
		swipeLeft("home_view_page");
		assertTabSelected(1);
		swipeLeft("home_view_page");
		assertTabSelected(2);
		// Back from the tabs leaves no activity on the phone's stack.
		phone.back();
		assertEquals(0, phone.depth());
	}

	@Test
	public void loggedOnHomeShowsTheProgressCardWhichJumpsToThePlan() {
		logOn();
		assertTabSelected(0);
		// Once logged on, this is reversed: the card replaces the banner, and the plan position
		// holds the logged-on fragment.
		assertFalse(phone.shows("lyBanner"));
		assertTrue(phone.shows("hivpProfile"));
		assertTrue(tabFragment(2) instanceof FragmentTab3);
		// Expected card texts are built from the profile the app holds after logging on; for
		// example, the task line is 今日完成任务 followed by the profile's task percentage.
		UserInfo.PatientsProfile p = app().getUserInfo().patientsProfile;
		assertEquals("今日完成任务" + p.getTaskPercent(), phone.text("tvTaskProcess"));
		assertEquals("新资讯" + p.getNewInformation() + "条", phone.text("tvNewInfo"));
		assertEquals("[术前]" + p.getPatientName() + "完成" + p.getTaskPercent(), phone.text("tvPeriodTaskProgress"));
		assertEquals("冠心病", phone.text("tvDisease"));
		assertEquals(p.getHospitalName(), phone.text("tvHospital"));
		assertEquals(p.getWardName(), phone.text("tvDistrict"));
		assertEquals(p.getDoctorName(), phone.text("tvDoctor"));
		// Tapping the card's task progress switches the main pager to the plan tab at index 2.
		phone.tap("ctvTaskProcess");
		assertTabSelected(2);
		phone.tap("tabHome");
		swipeLeft("home_view_page");
		assertTabSelected(1);
		phone.tap("tabMe");
		assertTabSelected(3);
		assertEquals("老张", phone.text("tvUserName"));
		phone.back();
		assertEquals(0, phone.depth());
	}

	@Test
	public void progressCardLinksOpenMyHospitalDoctorDiseaseAndWard() {
		logOn();
		UserInfo.PatientsProfile p = app().getUserInfo().patientsProfile;
		// Each card link opens its own activity whose intent extra carries the matching profile
		// id; back returns to the tabs before the next link is tapped.
		phone.tap("tvHospital");
		assertTrue(phone.top() instanceof HospitalDoctorActivity);
		assertEquals(p.getHospitalId(), phone.top().getIntent().getStringExtra("hospitalId"));
		phone.back().tap("tvDoctor");
		assertTrue(phone.top() instanceof DoctorIntrActivity);
		assertEquals(p.getDoctorId(), phone.top().getIntent().getStringExtra("doctorIntrId"));
		phone.back().tap("tvDisease");
		assertTrue(phone.top() instanceof Disease2ndSummaryActivity);
		assertEquals(p.getDiseaseId(), phone.top().getIntent().getStringExtra("diseaseL2Id"));
		assertEquals(p.getDiseaseName(), phone.text("tvDiseaseTitleBar"));
		phone.back().tap("tvDistrict");
		assertTrue(phone.top() instanceof DistrictIntrActivity);
		assertEquals(p.getWardId(), phone.top().getIntent().getStringExtra("districtId"));
		// The ward page path is built from the ward id, for example a ward id of 7 gives
		// /external/ward/7.html.
		assertEquals("/external/ward/" + p.getWardId() + ".html", phone.top().getIntent().getStringExtra("districtUrl"));
	}

	@Test
	public void bannerCarouselFollowsItsPagesAndOpensABannerPage() throws Exception {
		guest();
		BannerList banners = new RetrieveBanner().get_Banner_List("");
		ViewGroup dots = (ViewGroup) phone.view("llBannerIndicator");
		// The carousel's page count and its indicator dot count both equal the number of banners
		// the server returns.
		assertEquals(banners.getArray().size(), ((ViewPager) phone.view("hivpBanner")).getAdapter().getCount());
		assertEquals(banners.getArray().size(), dots.getChildCount());
		int first = page("hivpBanner");
		assertEquals(banners.getArray().get(first).getName(), phone.text("tvBannerTitle"));
		// A swipe on the carousel must turn only the carousel; the main pager stays on the home
		// tab.
		swipeLeft("hivpBanner");
		assertEquals(0, page("home_view_page"));
		int n = page("hivpBanner");
		assertNotEquals(first, n);
		assertEquals(banners.getArray().get(n).getName(), phone.text("tvBannerTitle"));
		// Only the current page's dot uses dot_focused; every other dot uses dot_normal.
		for (int i = 0; i < dots.getChildCount(); i++)
			assertEquals(i == n ? R.drawable.dot_focused : R.drawable.dot_normal, resOf(dots.getChildAt(i), true));
		Thread.sleep(2100); // the carousel turns by itself every 2 s
		phone.settle();
		assertNotEquals(n, page("hivpBanner"));
		n = page("hivpBanner");
		// The tap goes to the page that is current after the automatic turn, so the expected
		// banner is read at index n.
		phone.tap("hivpBanner", n);
		assertTrue(phone.top() instanceof BannerIntrActivity);
		BannerList.BannerList1 b = banners.getArray().get(n);
		// The banner page loads the banner's introduction URL with the app's font size appended as
		// the fs parameter.
		assertEquals(b.getIntroduction() + "?fs=" + app().getFontSize(), webUrl("wvInfoIntr"));
		assertEquals(b.getID(), phone.top().getIntent().getStringExtra("infoId"));
		phone.back();
		assertTrue(phone.top() instanceof TabsActivity);
	}

	@Test
	public void homeArticlesOpenTheirPageCountTheVisitAndMoreListsThemAll() {
		guest();
		InformationList all = new RetrieveInformation().get_Info_List("");
		InformationList.InfoListL1 a = all.getArray().get(0);
		// The home list holds four articles, and the first row's title is that of the server's
		// first article.
		assertEquals(4, rows("lvPushContentInfo"));
		assertEquals(a.getName(), rowText("lvPushContentInfo", 0, R.id.tvInfoTitle));
		// rows 0 and 1 are new, rows 2 and 3 not: each row's mark follows its own newTag
		assertEquals(corner("lvPushContentInfo", 0), corner("lvPushContentInfo", 1));
		assertNotEquals(corner("lvPushContentInfo", 1), corner("lvPushContentInfo", 2));
		phone.item("lvPushContentInfo", 0);
		assertTrue(phone.top() instanceof InfoIntrActivity);
		assertEquals("资讯", phone.text("tvInfoTitle"));
		// The article page URL is the server address, then the introduction path, then the fs
		// font-size parameter.
		assertEquals(SoldeNiaApp.getServer() + a.getIntroduction() + "?fs=" + app().getFontSize(), webUrl("wvInfoIntr"));
		// Opening the article adds exactly one to its visit count on the server and leaves its
		// likes unchanged, so a visit count of 12 becomes 13.
		InformationList.InfoListL1 now = article(a.getID());
		assertEquals(Integer.parseInt(a.getVisit()) + 1, Integer.parseInt(now.getVisit()));
		assertEquals(a.getLikeNum(), now.getLikeNum());
		phone.back();
		// On return, the row shows the new count after 阅读 and two spaces.
		assertEquals("阅读  " + now.getVisit(), rowText("lvPushContentInfo", 0, R.id.tvInfoVisit));
		phone.tap("tvMoreInfo");
		assertTrue(phone.top() instanceof Tab1InfoListActivity);
		// The "more" screen lists every article; the row at position 5 passes that article's id to
		// the page it opens.
		assertEquals(all.getArray().size(), rows("lvInfo"));
		phone.item("lvInfo", 5);
		assertTrue(phone.top() instanceof InfoIntrActivity);
		assertEquals("资讯", phone.text("tvInfoTitle"));
		assertEquals(all.getArray().get(5).getID(), phone.top().getIntent().getStringExtra("infoId"));
		phone.back().tap("ivSearch");
		assertTrue(phone.top() instanceof HomeSearchActivity);
		// A search opened from the article list carries the index_information search type.
		assertEquals("index_information", phone.top().getIntent().getStringExtra("searchType"));
	}

	@Test
	public void homeVideosShowTheirMarkOpenTheirPageAndMoreListsThemAll() {
		guest();
		InformationList articles = new RetrieveInformation().get_Info_List("");
		VideoList videos = new RetrieveInformation().get_Video_List("");
		assertTrue(videos.getArray().size() > 4);
		// The video mark stays hidden while the articles list is showing.
		assertFalse(phone.shows("tvMarkVideo"));
		// The video tab hides the article list and shows the video list with its own "more" link.
		phone.tap("tvVideo");
		assertFalse(phone.shows("lvPushContentInfo"));
		assertTrue(phone.shows("tvMoreVideo"));
		assertEquals(4, rows("lvPushContentVideo"));
		assertEquals(View.VISIBLE, row("lvPushContentVideo", 0).findViewById(R.id.tvMarkVideo).getVisibility());
		// The video rows follow the same new-mark pattern as the article rows: rows 0 and 1 match
		// each other, and row 2 differs from row 1.
		assertEquals(corner("lvPushContentVideo", 0), corner("lvPushContentVideo", 1));
		assertNotEquals(corner("lvPushContentVideo", 1), corner("lvPushContentVideo", 2));
		phone.item("lvPushContentVideo", 1);
		assertTrue(phone.top() instanceof InfoIntrActivity);
		assertEquals("视频", phone.text("tvInfoTitle"));
		assertEquals(videos.getArray().get(1).getID(), phone.top().getIntent().getStringExtra("infoId"));
		phone.back();
		// After video 1 is opened, both its row and the app's cached video list show the visit
		// count fetched before the tap plus one.
		int visit = Integer.parseInt(videos.getArray().get(1).getVisit()) + 1;
		assertEquals("阅读  " + visit, rowText("lvPushContentVideo", 1, R.id.tvInfoVisit));
		assertEquals(String.valueOf(visit), app().getVideoList().getArray().get(1).getVisit());
		// Row 1 of the full article list still shows the count fetched at the start, because the
		// video visit does not touch the articles.
		phone.tap("tvInfo").tap("tvMoreInfo");
		assertEquals("阅读  " + articles.getArray().get(1).getVisit(), rowText("lvInfo", 1, R.id.tvInfoVisit));
		phone.back().tap("tvVideo").tap("tvMoreVideo");
		assertTrue(phone.top() instanceof Tab1VideoListActivity);
		assertEquals("视频", phone.text("tvTitle"));
		// The video "more" screen reuses the lvInfo id but lists every video, and each row passes
		// its video's id.
		assertEquals(videos.getArray().size(), rows("lvInfo"));
		phone.item("lvInfo", 4);
		assertEquals("视频", phone.text("tvInfoTitle"));
		assertEquals(videos.getArray().get(4).getID(), phone.top().getIntent().getStringExtra("infoId"));
	}

	@Test
	public void articleFavouriteTogglesAndShowsOnReopening() {
		logOn();
		// Article row 2 starts unfavoured; each tap toggles the icon with a toast, and reopening
		// the page shows the state saved by the last tap.
		phone.item("lvPushContentInfo", 2);
		assertEquals(R.drawable.img_unfavor, resOf(phone.view("ivFavor"), false));
		phone.tap("ivFavor");
		assertEquals("添加收藏成功", phone.toast());
		assertEquals(R.drawable.img_favor, resOf(phone.view("ivFavor"), false));
		phone.back().item("lvPushContentInfo", 2);
		assertEquals(R.drawable.img_favor, resOf(phone.view("ivFavor"), false));
		phone.tap("ivFavor");
		assertEquals("取消收藏成功", phone.toast());
		assertEquals(R.drawable.img_unfavor, resOf(phone.view("ivFavor"), false));
		phone.back().item("lvPushContentInfo", 2);
		assertEquals(R.drawable.img_unfavor, resOf(phone.view("ivFavor"), false));
	}

	@Test
	public void articleSharesToWeChatFriendsAndMoments() throws Exception {
		guest();
		String name = rowText("lvPushContentInfo", 0, R.id.tvInfoTitle);
		phone.item("lvPushContentInfo", 0);
		// The toast count is taken before a guest's favourite tap to prove that the tap adds no
		// toast.
		int toasts = ShadowToast.shownToastCount();
		phone.tap("ivFavor");
		assertEquals("a guest's favourite tap is silent", toasts, ShadowToast.shownToastCount());
		// The loaded page URL is captured here, because the share lines must carry it.
		String url = webUrl("wvInfoIntr");
		phone.tap("ivForward");
		// A share is seen on standard output: the friends button prints a fixed title, the row's
		// article title as the description, and the page URL.
		String line = printedBy("tvWeChatFriend");
		assertTrue(line, line.contains("to friends: title=心脏康复, description=" + name + ", url=" + url));
		assertEquals("分享成功", phone.toast());
		assertTrue(phone.top() instanceof InfoIntrActivity);
		// Toasts are cleared so the Moments check cannot pass on the friends share's toast.
		ShadowToast.reset();
		line = printedBy("tvWeChat");
		assertTrue(line, line.contains("to Moments: title=心脏康复, description=" + name + ", url=" + url));
		assertEquals("分享成功", phone.toast());
		assertTrue(phone.top() instanceof InfoIntrActivity);
	}

	@Test
	public void searchByKeywordOrHotWordOpensAResultWithItsChecks() throws Exception {
		guest();
		phone.tap("ivSearch");
		assertTrue(phone.top() instanceof HomeSearchActivity);
		// A search opened from the home tab carries the index_full search type.
		assertEquals("index_full", phone.top().getIntent().getStringExtra("searchType"));
		phone.tap("ivSearch");
		assertEquals("请输入您想搜索的内容", phone.toast());
		// Toasts are cleared so the whitespace-only check sees a fresh toast; three spaces count
		// as an empty field.
		ShadowToast.reset();
		phone.type("etSearch", "   ").tap("ivSearch");
		assertEquals("请输入您想搜索的内容", phone.toast());
		phone.type("etSearch", "冠心病").tap("ivSearch");
		// The result count is compared with a direct server search for the same word, which must
		// find more than one entry.
		int found = new RetrieveInformation().full_Search("冠心病", "index_full").getArray().size();
		assertTrue(found > 1);
		assertEquals(found, rows("lvSearchContent"));
		String url = new RetrieveInformation().full_Search("冠心病", "index_full").getArray().get(0).getUrl();
		phone.item("lvSearchContent", 0);
		assertTrue(phone.top() instanceof SearchIntrActivity);
		// The result page replaces the first /disk/resource/ in the result URL with /external/ and
		// puts the server address in front.
		assertEquals(SoldeNiaApp.getServer() + url.replaceFirst("/disk/resource/", "/external/"), webUrl("wvDietIntr"));
		phone.back();
		// A word that finds nothing shows a toast and leaves the earlier results in the list, so
		// the row count stays at found.
		phone.type("etSearch", "没有这个词").tap("ivSearch");
		assertEquals("抱歉没有找到你想要的内容", phone.toast());
		assertEquals(found, rows("lvSearchContent"));
		// The third chip is the hot word 心绞痛, and clicking it replaces the results with that
		// word's server results.
		TextView chip = (TextView) ((ViewGroup) phone.view("xcflHotWords")).getChildAt(2);
		assertEquals("心绞痛", chip.getText().toString());
		chip.performClick();
		phone.settle();
		assertEquals(new RetrieveInformation().full_Search("心绞痛", "index_full").getArray().size(), rows("lvSearchContent"));
		// With the server stopped, a chip search gives the failure toast; the finally block
		// restarts the server even if that assertion fails.
		Server.stop();
		try {
			chip.performClick();
			phone.settle();
			assertEquals("抱歉没有您想要的结果", phone.toast());
		} finally {
			Server.start();
		}
	}

	@Test
	public void homeHotWordChipsOpenTheDiseaseSummary() {
		guest();
		DiseaseListL1 hot = new RetrieveInformation().get_Keywords_List("");
		ViewGroup chips = (ViewGroup) phone.view("xcflHotWords");
		// At most seven chips are shown: ten hot words give 7 chips, and three give 3.
		assertEquals(Math.min(7, hot.getArray().size()), chips.getChildCount());
		TextView chip = (TextView) chips.getChildAt(1);
		assertEquals(hot.getArray().get(1).getName(), chip.getText().toString());
		// A chip click opens the disease summary with that keyword's id as diseaseL2Id and its
		// name in the title bar.
		chip.performClick();
		phone.settle();
		assertTrue(phone.top() instanceof Disease2ndSummaryActivity);
		Intent i = phone.top().getIntent();
		assertEquals(hot.getArray().get(1).getID(), i.getStringExtra("diseaseL2Id"));
		assertEquals(hot.getArray().get(1).getName(), phone.text("tvDiseaseTitleBar"));
	}

	@Test
	public void personalDataBackReturnsToTheMeTab() {
		logOn();
		phone.tap("tabMe").tap("rlProfile");
		assertTrue(phone.top() instanceof Tab4ProfileActivity);
		phone.tap("tvEdit");
		assertTrue(phone.top() instanceof Submit2Activity);
		// Back from the edit screen returns to the tabs with currTab "3" in the intent, and the Me
		// tab is selected.
		phone.tap("ivBack");
		assertTrue(phone.top() instanceof TabsActivity);
		assertEquals("3", phone.top().getIntent().getStringExtra("currTab"));
		assertTabSelected(3);
	}
}
