/*
 * Robolectric tests that drive the app's plan tab through the shared phone helper from AppTest,
 * either logged on as PATIENT or as a guest from the intro. They check the lists, pages, web views
 * and toasts the app shows, then read server state back through LogInRegisterActivity and
 * RetrieveDisease to confirm what the app sent. Task statuses live on the server, so within a
 * test, opening or completing a task changes what later assertions and taskPercent see. Tests that
 * call seedWith do so before launching, and tests that stop the Server restart it in a finally
 * block.
 */
package tab3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.soldenia.R;
import com.soldenia.SoldeNiaApp;
import com.soldenia.Submit1Activity;
import com.soldenia.Submit2Activity;
import com.soldenia.TabsActivity;

import host.AppTest;
import host.Server;
import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;
import lorrafen.com.fuwai.android.activity.RetrieveDisease;
import tab1.DietIntrActivity;
import tab1.customized.CircleTextViewProgressBar;
import tab4.Tab4PatientFileActivity;

/** The plan tab, its stage pages, task pages, the follow-up plan and patient-file uploads. */
public class PlanJobsTest extends AppTest {
	/**
	 * Patient id of the logged-on account; expected task URLs carry it as the patient parameter,
	 * and server lookups use it to read the profile and task statuses.
	 */
	private static final String PATIENT = "d4d9d447b0744abf9919efa4e83b3281";

	private SoldeNiaApp app() {
		return (SoldeNiaApp) phone.app();
	}

	/** Logged on, the plan tab. */
	private void logOn() {
		// Page 2 of home_view_page is the plan tab in every test here.
		launchLoggedOn();
		phone.page("home_view_page", 2);
	}

	/** The intro's 随便看看, then the plan tab. */
	private void asGuest() {
		// Page 2 of the intro pager holds the look-around button; guests land on the home pager
		// and then turn to the plan tab.
		phone.launch().page("viewPager", 2).tap("btnLookAround").page("home_view_page", 2);
	}

	private AdapterView<?> list(String id) {
		return (AdapterView<?>) phone.view(id);
	}

	/** Row n of a list as its adapter shows it now. */
	private View row(String id, int n) {
		// Passing a null convertView builds a fresh row from the adapter's current data, so rows
		// added by tapping More are readable even if they are not laid out.
		AdapterView<?> l = list(id);
		return l.getAdapter().getView(n, null, l);
	}

	private String name(String id, int n) {
		return ((TextView) row(id, n).findViewById(R.id.tvTaskName)).getText().toString();
	}

	private boolean shownDone(View row) {
		// Both conditions are required: a guest preview row shows neither the check nor the
		// waiting label, so it counts as neither done nor waiting.
		return row.findViewById(R.id.ivTaskStatusComplete).getVisibility() == View.VISIBLE
				&& row.findViewById(R.id.tvTaskStatusWait).getVisibility() != View.VISIBLE;
	}

	private String waiting(View row) {
		TextView t = (TextView) row.findViewById(R.id.tvTaskStatusWait);
		// Null means the label is hidden, as opposed to shown with some text such as 待阅读 or 待完成.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	/** The progress text of a group header of the evaluation and exercise tree. */
	private String progress(int group) {
		ExpandableListView l = (ExpandableListView) phone.view("elvEvaPracticeList");
		// Builds the header as expanded; its progress text reads done/total, for example "0/2"
		// before any task in the group is completed.
		View g = l.getExpandableListAdapter().getGroupView(group, true, null, l);
		return ((TextView) g.findViewById(R.id.tvEvaPracticeProgress)).getText().toString();
	}

	private String loaded(String webView) {
		// The shadow records the last URL handed to loadUrl; it stays null when the page never
		// loaded one, as with the server stopped.
		return shadowOf((WebView) phone.view(webView)).getLastLoadedUrl();
	}

	private String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// The \A delimiter makes next() return the whole body in one token; UTF-8 keeps the
			// Chinese text intact for contains checks.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private String taskPercent() {
		// Asks the server for the profile's done/total count, for example "3/14", independent of
		// what the app displays.
		return new LogInRegisterActivity().get_User_Info(PATIENT).patientsProfile.getTaskPercent();
	}

	@Test
	public void guestPreviewsTheListsOpensATaskAndIsSentToRegister() {
		asGuest();
		assertTrue(phone.shows("tvCompleteProfile"));
		assertEquals("提前感受", phone.text("tvPreFeelTitle"));
		// Guests get three preview rows per list until More is tapped.
		assertEquals(3, list("lvPreFeel").getCount());
		assertEquals(3, list("lvPreEval").getCount());
		assertEquals(3, list("lvPrePrac").getCount());
		assertEquals("认识心脏手术", name("lvPreFeel", 0));
		assertEquals(null, waiting(row("lvPreFeel", 0)));
		assertFalse(shownDone(row("lvPreFeel", 0)));

		phone.tap("tvPreFeelMore");
		assertEquals("收起", phone.text("tvPreFeelMore"));
		assertEquals(4, list("lvPreFeel").getCount());
		assertEquals("病友经验分享", name("lvPreFeel", 3));
		phone.tap("tvPreFeelMore");
		assertEquals("更多", phone.text("tvPreFeelMore"));
		assertEquals(3, list("lvPreFeel").getCount());

		phone.item("lvPreEval", 1);
		assertTrue(phone.top() instanceof TaskIntrActivity);
		assertEquals("提前评估", phone.text("tvTaskTitle"));
		// Guest task URLs use the placeholder GUEST_PATIENT_ID instead of a real patient id.
		assertTrue(loaded("wvTaskIntr"), loaded("wvTaskIntr").contains(
				"/external/task/7a5b1d3fe3f125afde3b5a4f28b60664.html?patient=GUEST_PATIENT_ID&taskid=7a5b1d3fe3f125afde3b5a4f28b60664&fs="));
		phone.back();
		assertTrue(phone.top() instanceof TabsActivity);

		phone.tap("tvCompleteProfile");
		// A guest completing the profile starts at Submit1Activity, whereas a patient without a
		// disease is sent to Submit2Activity.
		assertTrue(phone.top() instanceof Submit1Activity);
	}

	@Test
	public void guestSeesTheEvaluationAndExerciseTree() {
		asGuest();
		ExpandableListView tree = (ExpandableListView) phone.view("elvEvaPracticeList");
		assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
		assertEquals(2, tree.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2, tree.getExpandableListAdapter().getChildrenCount(1));
		assertTrue(tree.isGroupExpanded(0) && tree.isGroupExpanded(1));
		// flat rows: group 0, its two children, group 1, its two children
		phone.item("elvEvaPracticeList", 4);
		// Position 4 counts group 0 as 0, its children as 1 and 2, and group 1 as 3, so it is
		// group 1's first child.
		assertTrue(phone.top() instanceof TaskIntrActivity);
		assertEquals("评估练习", phone.text("tvTaskTitle"));
		assertTrue(loaded("wvTaskIntr"), loaded("wvTaskIntr").contains("/external/task/000794348961169d7fa1e2abfb86b8d2.html?patient=GUEST_PATIENT_ID"));
	}

	@Test
	public void patientWithoutADiseaseIsSentToThePersonalData() throws Exception {
		// Runs before launchLoggedOn, so the served profile has an empty diseaseId in place of the
		// seeded one.
		seedWith("\"diseaseId\": \"0d8c8a18424c459f9e9a21ba9e227717\"", "\"diseaseId\": \"\"");
		launchLoggedOn();
		// the profile, loaded after the tabs were made, says no disease: the plan tab follows it,
		// drawn where the pager has turned to
		phone.tap("tabPlan");
		// getGlobalVisibleRect checks the view is actually on screen, not just flagged VISIBLE.
		assertTrue(phone.view("tvCompleteProfile").getGlobalVisibleRect(new Rect()));
		assertEquals("待阅读", waiting(row("lvPreFeel", 2)));
		phone.tap("tvCompleteProfile");
		assertTrue(phone.top() instanceof Submit2Activity);
	}

	@Test
	public void patientFollowsThePreOperationTasksWithTheirStatus() {
		logOn();
		// The indicator's first child holds one tab view per stage; the default profile has five.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) phone.view("indicator")).getChildAt(0);
		assertEquals(5, tabs.getChildCount());
		String[] titles = { "术前", "手术", "ICU", "病房", "出院" };
		for (int i = 0; i < 5; i++)
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		assertEquals(0, ((ViewPager) phone.view("pager")).getCurrentItem());

		assertEquals(3, list("lvPreFeel").getCount());
		assertTrue(shownDone(row("lvPreFeel", 0)));
		assertEquals("待阅读", waiting(row("lvPreFeel", 2)));
		assertEquals("待完成", waiting(row("lvPreEval", 0)));
		assertTrue(shownDone(row("lvPrePrac", 0)));
		phone.tap("tvPreEvalMore");
		assertEquals(5, list("lvPreEval").getCount());
		assertEquals("冠脉造影前准备", name("lvPreEval", 4));

		tabs.getChildAt(3).performClick();
		// Lets the pager finish scrolling before its current item is read; the app also records
		// the chosen page as its tab 3 index.
		phone.settle();
		assertEquals(3, ((ViewPager) phone.view("pager")).getCurrentItem());
		assertEquals(3, app().getTab3Index());
	}

	@Test
	public void planOpensOnThePatientsCurrentStage() throws Exception {
		// A current stage of O_H opens the pager on page 4, the discharge page, which holds
		// lvReminder.
		seedWith("\"currentStage\": \"B_S\"", "\"currentStage\": \"O_H\"");
		logOn();
		assertEquals(4, ((ViewPager) phone.view("pager")).getCurrentItem());
		assertTrue(phone.shows("lvReminder"));
	}

	@Test
	public void planOfATwoStageProfileHasTheWardAndDischargePages() throws Exception {
		// With only I_H and O_H the pager has two pages, and O_H is index 1 rather than 4.
		seedWith("\"currentStage\": \"B_S\", \"stages\": \"B_S,A_S,ICU,I_H,O_H\"", "\"currentStage\": \"O_H\", \"stages\": \"I_H,O_H\"");
		logOn();
		ViewPager pager = (ViewPager) phone.view("pager");
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("出院", pager.getAdapter().getPageTitle(1));
		assertEquals(1, pager.getCurrentItem());
		assertTrue(phone.shows("lvReminder"));
	}

	@Test
	public void operationPageShowsTheStagesWebPage() throws Exception {
		logOn();
		phone.page("pager", 1);
		String url = loaded("wvOperation");
		// The operation page URL carries the real patient id; fetching it checks that the server
		// serves that stage's content.
		assertTrue(url, url.contains("/external/task/5a7c8a9eacb9cfb7bd32a223a9b51894.html?patient=" + PATIENT + "&fs="));
		assertTrue(fetch(url).contains("手术日须知"));
	}

	@Test
	public void plansPagesSayWhenTheServerIsDown() throws Exception {
		launchLoggedOn();
		// Stopped after logging on but before the plan tab is opened, so only the plan's own loads
		// fail.
		Server.stop();
		try {
			phone.page("home_view_page", 2);
			assertEquals("网络连接异常", phone.toast());
			assertEquals(0, list("lvPreFeel").getCount());
			assertNull(loaded("wvOperation"));
		} finally {
			// Restarted in finally so a failed assertion does not leave later tests without a
			// server.
			Server.start();
		}
	}

	@Test
	public void icuPageShowsItsTreeRemindersAndDiet() {
		logOn();
		phone.page("pager", 2);
		assertEquals("0/2", progress(0));
		assertEquals("0/2", progress(1));
		ExpandableListView icu = (ExpandableListView) phone.view("elvICUReminderList");
		// The ICU reminder tree has a single group, separate from the two-group evaluation and
		// exercise tree.
		assertEquals(1, icu.getExpandableListAdapter().getGroupCount());
		phone.item("elvEvaPracticeList", 4);
		assertTrue(phone.top() instanceof TaskIntrActivity);
		assertEquals("评估练习", phone.text("tvTaskTitle"));
		assertTrue(loaded("wvTaskIntr").contains("taskid=000794348961169d7fa1e2abfb86b8d2"));
		phone.back();
		phone.tap("rlSuggestedDiet");
		assertTrue(phone.top() instanceof DietIntrActivity);
		// The diet page receives a server-relative path, not a full URL.
		assertEquals("/external/task/148fb1ae5ea2c0c42f9e6234ffee47ca.html", phone.top().getIntent().getStringExtra("dietUrl"));
	}

	@Test
	public void wardPageListsDietCautionsAndExercise() {
		logOn();
		// swiped to, page by page, so the ICU page is alive beside it
		phone.page("pager", 1).page("pager", 2).page("pager", 3);
		// The ward page reuses the three list ids of the pre-operation page with different titles
		// and rows.
		assertEquals("术后饮食", phone.text("tvPreFeelTitle"));
		assertEquals("注意事项", phone.text("tvPreEvalTitle"));
		assertEquals("康复练习", phone.text("tvPrePracTitle"));
		assertEquals("低盐低脂饮食", name("lvPreFeel", 1));
		assertEquals("预防跌倒", name("lvPreEval", 1));
		assertEquals("待阅读", waiting(row("lvPreEval", 1)));
		assertEquals("伤口护理", name("lvPrePrac", 1));
		assertEquals("待完成", waiting(row("lvPrePrac", 1)));
		assertFalse(phone.shows("tvPreFeelMore"));

		phone.item("lvPrePrac", 1);
		assertEquals("康复练习", phone.text("tvTaskTitle"));
		assertTrue(loaded("wvTaskIntr").contains("taskid=3f72f8759374c5e97816e58177255fcb"));
		phone.tap("ivBack");
		// After the task page is opened and left with ivBack, the row that showed 待完成 now shows
		// done.
		assertTrue(shownDone(row("lvPrePrac", 1)));
	}

	@Test
	public void dischargeRemindersOpenTheirTaskPage() {
		logOn();
		phone.page("pager", 4);
		assertEquals("注意事项", phone.text("tvReminderTitle"));
		assertEquals(5, list("lvReminder").getCount());
		assertEquals("按时复查", ((TextView) row("lvReminder", 0).findViewById(R.id.tvTaskName)).getText().toString());
		phone.item("lvReminder", 1);
		assertTrue(phone.top() instanceof TaskIntrActivity);
		assertTrue(loaded("wvTaskIntr"), loaded("wvTaskIntr").contains("taskid=d6f473417f25db8539bb59682d7c5683"));
		// Opening a reminder's task page marks it on the server, so its status reads "1".
		assertEquals("1", new RetrieveDisease().get_Task_Status(PATIENT, "d6f473417f25db8539bb59682d7c5683"));
	}

	private int joinPlanIcon() {
		// Compares by the resource id the shown drawable was created from, which the shadow
		// records.
		return shadowOf(((ImageView) phone.view("ivJoinPlan")).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void patientLeavesAndJoinsTheFollowUpPlan() throws Exception {
		logOn();
		phone.page("pager", 4);
		assertTrue(phone.shows("rlJoinPlan"));
		assertEquals(R.drawable.img_joinplan_selected, joinPlanIcon());
		// Each tap flips both the icon and the server's joinPlan between "1" and "0".
		phone.tap("rlJoinPlan");
		assertEquals(R.drawable.img_joinplan_unselect, joinPlanIcon());
		assertEquals("0", new LogInRegisterActivity().get_User_Info(PATIENT).patientsProfile.getJoinPlan());
		phone.tap("rlJoinPlan");
		assertEquals(R.drawable.img_joinplan_selected, joinPlanIcon());
		assertEquals("1", new LogInRegisterActivity().get_User_Info(PATIENT).patientsProfile.getJoinPlan());
	}

	@Test
	public void patientUploadsAPhotoThatThenShowsInThePatientFiles() throws Exception {
		File png = tmp.newFile("summary.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap picked = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.BLUE);
		// An 8 by 8 solid blue PNG, so the centre pixel checked later is blue wherever it is
		// sampled.
		picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		logOn();
		phone.page("pager", 4).tap("rlAttachFile");
		assertTrue(phone.shows("rlAddDiagnosis"));
		// with the server down the upload gives up and says so; the popup stays for another try
		Server.stop();
		phone.tap("rlAddSummary").pick(png.getPath());
		assertEquals("上传资料出错，请重新上传", phone.toast());
		Server.start();
		phone.tap("rlAddSummary");
		// Once the server is back, the second tap asks for any image through ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, phone.external().getAction());
		assertEquals("image/*", phone.external().getType());
		phone.pick(png.getPath());
		assertEquals("恭喜您资料上传成功", phone.toast());
		// The upload popup closes only after a successful upload.
		assertFalse(phone.shows("rlAddSummary"));

		// Page 3 of the home pager leads through the disease documents to the summary files.
		phone.page("home_view_page", 3).tap("rlDiseaseDoc").tap("rlSummary");
		assertTrue(phone.top() instanceof Tab4PatientFileActivity);
		assertEquals(1, list("gridview").getCount());
		// the photo itself shows in the grid and on its page
		assertBlue(list("gridview").getChildAt(0).findViewById(R.id.ivThumbnail));
		phone.item("gridview", 0);
		assertBlue(phone.view("imgFile"));
	}

	private static void assertBlue(View image) {
		// Samples the centre pixel of the image as drawn by the view, which must match the
		// uploaded blue.
		Bitmap b = picture(image);
		assertEquals(Color.BLUE, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
	}

	@Test
	public void taskTheAppMarksIsDoneOnTheServerAndShowsDone() {
		logOn();
		assertEquals("3/14", taskPercent());
		assertEquals("术前心理准备", name("lvPreFeel", 2));
		phone.item("lvPreFeel", 2);
		assertTrue(loaded("wvTaskIntr"), loaded("wvTaskIntr").contains(
				"/external/task/77882c5dc52a242b2874bc00f1d67fc2.html?patient=" + PATIENT + "&taskid=77882c5dc52a242b2874bc00f1d67fc2&fs="));
		// The count goes from 3/14 to 4/14 while the task page is still open, so this kind of task
		// is marked on opening.
		assertEquals("4/14", taskPercent());
		phone.tap("ivBack");
		assertTrue(phone.top() instanceof TabsActivity);
		assertTrue(shownDone(row("lvPreFeel", 2)));
		assertFalse(app().isTaskUpdated());
		// the Home card follows, its rings at done/total
		phone.tap("tabHome");
		assertEquals("今日完成任务4/14", phone.text("tvTaskProcess"));
		// Integer division gives 4 * 100 / 14 = 28 for both rings.
		assertEquals(4 * 100 / 14, ((CircleTextViewProgressBar) phone.view("ctvTaskProcess")).getProgress());
		assertEquals(4 * 100 / 14, ((CircleTextViewProgressBar) phone.view("civProfile")).getProgress());
	}

	@Test
	public void taskThePageMarksIsAskedForOnLeavingAndTheCountsMove() throws Exception {
		logOn();
		// Indicator tab 2 is the ICU page with the evaluation and exercise tree.
		phone.tap("indicator", 2);
		assertEquals("0/2", progress(0));
		// 呼吸功能评估: the page marks it
		phone.item("elvEvaPracticeList", 2);
		String url = loaded("wvTaskIntr");
		assertTrue(url, url.contains("taskid=ebdd1a344e0c602026a47cff1b291388"));
		// Status "0" after opening: tasks the page marks are not marked by merely viewing them.
		assertEquals("0", new RetrieveDisease().get_Task_Status(PATIENT, "ebdd1a344e0c602026a47cff1b291388"));
		// shared, it is the page a guest sees, whose link marks nothing of this patient
		phone.tap("ivForward");
		// The text that sharing to a WeChat friend produces; its link must use the guest id.
		String shared = printedBy("tvWeChatFriend");
		assertTrue(shared, shared.contains("?patient=GUEST_PATIENT_ID&taskid=ebdd1a344e0c602026a47cff1b291388&"));
		assertFalse(shared, shared.contains(PATIENT));
		completeOnItsPage(url);
		phone.tap("ivBack");
		assertTrue(phone.top() instanceof TabsActivity);
		// Completing one task in group 0 moves its header to 1/2 and leaves group 1 at 0/2.
		assertEquals("1/2", progress(0));
		assertEquals("0/2", progress(1));
	}

	@Test
	public void taskThePageMarksLeftWithoutItsLinkStaysUndone() throws Exception {
		logOn();
		// one completed on its page and left with the phone's Back key shows done
		phone.item("lvPreEval", 1);
		completeOnItsPage(loaded("wvTaskIntr"));
		// The phone's Back key refreshes the row just as ivBack does.
		phone.back();
		assertTrue(shownDone(row("lvPreEval", 1)));
		// the next one, left without its link, stays undone
		phone.item("lvPreEval", 0);
		phone.tap("ivBack");
		assertTrue(phone.top() instanceof TabsActivity);
		assertEquals("待完成", waiting(row("lvPreEval", 0)));
		assertFalse(app().isTaskUpdated());
		// The earlier completion moved 3/14 to 4/14; the task left without its link adds nothing.
		assertEquals("4/14", taskPercent());
	}

	/** Follows the task page's own 我已完成 link, as the page would (Robolectric's WebView loads no pages). */
	private void completeOnItsPage(String url) throws Exception {
		// Captures the href of the anchor whose text is 我已完成 in the fetched page.
		Matcher link = Pattern.compile("href=\"([^\"]*)\">我已完成").matcher(fetch(url));
		assertTrue(link.find());
		// The href is server-relative and HTML-escaped, so the server prefix is added and &amp; is
		// turned back into &.
		fetch(SoldeNiaApp.getServer() + link.group(1).replace("&amp;", "&"));
	}
}
