/*
 * Checks the disease side of the app under Robolectric: category and disease lists, disease
 * summaries and the expandable group list, disease and diet pages, the two disease search screens,
 * and the favourite icon on those pages. Tests enter as a guest or as the seeded patient, navigate
 * through the inherited phone, and compare list counts, texts, web page URLs and the favourite
 * icon's resource id with the seed data. One test reseeds the server with an edited group, and one
 * stops the server partway through to check the failure toasts.
 */
package tab2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldenia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import host.AppTest;
import host.Server;
import lorrafen.com.fuwai.android.bean.FullSearch;
import tab1.DietIntrActivity;
import tab1.Disease2ndSummaryActivity;
import tab1.HomeSearchActivity;
import tab1.SearchIntrActivity;

/**
 * Diseases by category, a disease summary, a disease page, diet guides, the disease tab, the disease search
 * screen, and favourites (F_A) on the disease, diet and search pages.
 */
public class DiseaseJobsTest extends AppTest {

	private void guest() {
		phone.launch().page("viewPager", 2).tap("btnLookAround");
	}

	private void logOn() {
		launchLoggedOn();
	}

	/**
	 * Counts adapter items for any AdapterView, so it also works on the expandable list, where
	 * groups and shown children are counted together.
	 */
	private int rows(String list) {
		return ((AdapterView<?>) phone.view(list)).getAdapter().getCount();
	}

	/** The row of a search result list whose summary is that text. */
	private static int result(AdapterView<?> list, String summary) {
		// Scans the adapter items as FullSearch.SearchDetail and returns the first position whose
		// summary equals the text; if none matches, the test fails with the summary in the
		// message.
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (((FullSearch.SearchDetail) a.getItem(i)).getSummary().equals(summary))
				return i;
		throw new AssertionError("no result " + summary);
	}

	private void openResult(String summary) {
		phone.item("lvSearchContent", result((AdapterView<?>) phone.view("lvSearchContent"), summary));
	}

	/** Types the word into the search field, with the focus on it as a person's typing puts it, and searches. */
	private void search(String word) {
		// The search field is made the top activity's current focus on its shadow before the word
		// is typed and the search icon tapped.
		shadowOf(phone.top()).setCurrentFocus(phone.view("etSearch"));
		phone.type("etSearch", word).tap("ivSearch");
	}

	private int icon() {
		return shadowOf(((ImageView) phone.view("ivFavor")).getDrawable()).getCreatedFromResId();
	}

	private String page(String webView) {
		return ((WebView) phone.view(webView)).getUrl();
	}

	/**
	 * Makes one tap, then checks the latest toast and the icon; passing a null toast expects that
	 * no toast was shown.
	 */
	private void tapFavor(String toast, int icon) {
		phone.tap("ivFavor");
		assertEquals(toast, phone.toast());
		assertEquals(icon, icon());
	}

	@Test
	public void diseaseCategoriesShowTheChosenGroupAndHighlightTheTappedDisease() {
		guest();
		phone.tap("tvSearchingDisease");
		// The first category view shows six groups, and three diseases for the first group;
		// choosing group 1 replaces the disease list.
		assertEquals(6, rows("lvDiseaseGroup"));
		assertEquals(3, rows("lvDisease"));
		phone.item("lvDiseaseGroup", 1);
		ListView diseases = (ListView) phone.view("lvDisease");
		assertEquals("二尖瓣狭窄", ((TextView) diseases.getChildAt(0).findViewById(R.id.tvDiseaseName)).getText().toString());

		phone.item("lvDisease", 1);
		assertTrue(phone.top() instanceof Disease2ndSummaryActivity);
		assertEquals("主动脉瓣关闭不全", phone.text("tvSummaryTitle"));
		assertEquals("主动脉瓣关闭不严，血液反流入左心室。", phone.text("tvSummary"));
		phone.back();
		// After returning, the tapped row 1 has the blue_ed background and row 0 has gray_fb.
		int blue = ContextCompat.getColor(phone.app(), R.color.blue_ed), gray = ContextCompat.getColor(phone.app(), R.color.gray_fb);
		assertEquals(blue, ((ColorDrawable) diseases.getChildAt(1).getBackground()).getColor());
		assertEquals(gray, ((ColorDrawable) diseases.getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void diseaseSummaryListsItsSubEntriesThatOpenTheirPage() {
		guest();
		phone.tap("tvSearchingDisease").item("lvDisease", 0);
		assertEquals("冠心病", phone.text("tvDiseaseTitleBar"));
		assertEquals(2, rows("lvDisease"));
		phone.item("lvDisease", 1);
		assertTrue(phone.top() instanceof DiseaseIntrActivity);
		// The disease page URL starts with the soldenia.web system property, then the disease page
		// path, then the fs parameter.
		assertTrue(page("wvDiseaseIntr"), page("wvDiseaseIntr").startsWith(
				System.getProperty("soldenia.web") + "/external/disease/f5382ab92222828a296e7d93c8a42c3a.html?fs="));
	}

	@Test
	public void diseaseTabOfFiveGroupsLeavesTheSixthTileEmpty() throws Exception {
		// Changing one group's parent from empty to "none" leaves five groups on the tab, so tile
		// 6 is blank and tapping it opens nothing (depth stays 1).
		seedWith("\"parent\": \"\", \"name\": \"大血管疾病\"", "\"parent\": \"none\", \"name\": \"大血管疾病\"");
		guest();
		phone.page("home_view_page", 1);
		assertEquals("心力衰竭", phone.text("tvDiseaseGroup5Name"));
		assertEquals("", phone.text("tvDiseaseGroup6Name"));
		phone.tap("rlDiseaseGroup6");
		assertEquals(1, phone.depth());
	}

	@Test
	public void diseaseTabShowsSixGroupsAndAGroupsExpandableList() {
		guest();
		phone.page("home_view_page", 1);
		assertEquals("冠状动脉疾病", phone.text("tvDiseaseGroup1Name"));
		assertEquals("大血管疾病", phone.text("tvDiseaseGroup6Name"));
		phone.tap("rlDiseaseGroup6");
		assertTrue(phone.top() instanceof DiseaseExpandableListActivity);
		assertEquals("大血管疾病", phone.text("tvDiseaseELVTitleBar"));
		// two groups (主动脉夹层, 主动脉瘤), two children shown each until toggled; 主动脉瘤 has three
		assertEquals(6, rows("elvDiseaseList"));
		// The expand icon toggles between 6 and 7 rows, and tapping the group row at position 3
		// expands it to 7 as well.
		phone.tap("ivExpand");
		assertEquals(7, rows("elvDiseaseList"));
		phone.tap("ivExpand");
		assertEquals(6, rows("elvDiseaseList"));
		phone.item("elvDiseaseList", 3);
		assertEquals(7, rows("elvDiseaseList"));

		phone.item("elvDiseaseList", 6);
		assertTrue(phone.top() instanceof DiseaseIntrActivity);
		assertEquals("大血管疾病", phone.text("tvDiseaseTitle"));
		assertTrue(page("wvDiseaseIntr").contains("/external/disease/2bfc82cde555e57395c0ac80e6f6f253.html?fs="));
	}

	@Test
	public void dietGuideOpensItsPageAndIsAddedAndRemovedInFavourites() {
		logOn();
		phone.tap("tvSearchingDiet");
		assertEquals(5, rows("lvDiet"));
		phone.item("lvDiet", 1);
		assertTrue(phone.top() instanceof DietIntrActivity);
		assertTrue(page("wvDietIntr").contains("/external/diet/8f7427480faa203c411a159f10d048a4.html?fs="));
		assertEquals(R.drawable.img_unfavor, icon());
		tapFavor("添加收藏成功", R.drawable.img_favor);
		phone.back().item("lvDiet", 1);
		assertEquals(R.drawable.img_favor, icon());
		tapFavor("取消收藏成功", R.drawable.img_unfavor);
		phone.back().item("lvDiet", 1);
		assertEquals(R.drawable.img_unfavor, icon());
	}

	@Test
	public void diseasePageIsRemovedAndAddedInFavourites() {
		logOn();
		// In the seed, row 2 of group 1's list is already a favourite, so the first tap removes it
		// and the second adds it back.
		phone.page("home_view_page", 1).tap("rlDiseaseGroup1").item("elvDiseaseList", 2);
		assertEquals("f5382ab92222828a296e7d93c8a42c3a", phone.top().getIntent().getStringExtra("diseaseIntrId"));
		assertEquals(R.drawable.img_favor, icon());
		tapFavor("取消收藏成功", R.drawable.img_unfavor);
		tapFavor("添加收藏成功", R.drawable.img_favor);
	}

	@Test
	public void searchResultIsRemovedAndAddedInFavourites() {
		logOn();
		phone.page("home_view_page", 1).tap("ibtnSearch");
		assertTrue(phone.top() instanceof HomeSearchActivity);
		// A search opened from the disease tab carries index_disease; the first result starts
		// unfavoured, and the second is a favourite in the seed.
		assertEquals("index_disease", phone.top().getIntent().getStringExtra("searchType"));
		search("心房颤动");
		openResult("心房颤动");
		assertTrue(phone.top() instanceof SearchIntrActivity);
		assertEquals(R.drawable.img_unfavor, icon());
		phone.back();
		openResult("心房颤动的病因与症状");
		assertEquals(R.drawable.img_favor, icon());
		tapFavor("取消收藏成功", R.drawable.img_unfavor);
		tapFavor("添加收藏成功", R.drawable.img_favor);
	}

	@Test
	public void guestIsToldToLogOnFirstOrNothingHappens() {
		guest();
		phone.tap("tvSearchingDiet").item("lvDiet", 0);
		tapFavor("请先登录，游客无法使用此功能", R.drawable.img_unfavor);
		phone.back().back().page("home_view_page", 1).tap("ibtnSearch");
		search("心房颤动");
		phone.item("lvSearchContent", 0);
		tapFavor("请先登录，游客无法使用此功能", R.drawable.img_unfavor);
		phone.back().back().tap("rlDiseaseGroup1").item("elvDiseaseList", 2);
		// On the disease page a guest's tap shows no toast, so toasts are cleared and null is
		// expected.
		ShadowToast.reset();
		tapFavor(null, R.drawable.img_unfavor);
	}

	@Test
	public void listsAndFavouritesSayWhenTheServerFails() throws Exception {
		logOn();
		// With the server down, the category and diet screens show different failure wordings and
		// empty lists.
		Server.stop();
		phone.tap("tvSearchingDisease");
		assertEquals("网络链接异常", phone.toast());
		assertEquals(0, rows("lvDiseaseGroup"));
		phone.back().tap("tvSearchingDiet");
		assertEquals("网络连接异常", phone.toast());
		assertEquals(0, rows("lvDiet"));
		// The diet list is loaded while the server is up and the server is then stopped, so
		// opening a row and tapping favourite both fail, and the icon stays unfavoured.
		Server.start();
		phone.back().tap("tvSearchingDiet");
		Server.stop();
		ShadowToast.reset();
		phone.item("lvDiet", 0);
		assertEquals("网络连接异常", phone.toast());
		tapFavor("收藏操作失败", R.drawable.img_unfavor);
		Server.start();
	}

	@Test
	public void diseaseSearchScreenListsMatchesAndHandsTheIdToTheResultPage() {
		// The search screen is built directly with the keyword extra; the row click is given a
		// null view, and the next activity is read from the shadow without being started.
		Intent i = new Intent(phone.app(), DiseaseSearchListActivity.class).putExtra("strKeyWord", "心房颤动");
		Activity a = Robolectric.buildActivity(DiseaseSearchListActivity.class, i).setup().get();
		phone.settle();
		ListView list = (ListView) a.findViewById(R.id.lvSearchContent);
		int row = result(list, "心房颤动的病因与症状");
		list.performItemClick(null, row, row);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchIntrActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("deb691aa7a9c711bb306cd000466af01", next.getStringExtra("diseaseIntrId"));
		assertTrue(next.getStringExtra("searchIntrUrl").endsWith("deb691aa7a9c711bb306cd000466af01.html"));

		// The same intent is reused with a keyword that matches nothing, which shows the not-found
		// toast.
		i.putExtra("strKeyWord", "没有这种病");
		Robolectric.buildActivity(DiseaseSearchListActivity.class, i).setup();
		phone.settle();
		assertEquals("抱歉没有找到你想要的内容", phone.toast());
	}
}
