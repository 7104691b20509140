/*
 * Checks the Me tab (home pager page 3) and the screens it opens, logged on as the seeded patient
 * or as a guest, against the stub Server. Server-side effects are read back through the app's
 * RetrieveInformation and CollectionAction calls, and local settings through ShareData. slide
 * swipes a SwipeListView row with the phone helper and asserts that it scrolled by the list's
 * right-view width; slideAndDelete then clicks the delete view that this reveals. The last two
 * tests stop the server to check the failure toasts and that nothing is removed.
 */
package tab4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.soldenia.LogonActivity;
import com.soldenia.SoldeNiaApp;
import com.soldenia.Submit2Activity;
import com.soldenia.TabsActivity;

import dto.ShareData;
import host.AppTest;
import host.Server;
import lorrafen.com.fuwai.android.activity.RetrieveInformation;
import tab1.DoctorIntrActivity;
import tab1.HospitalDoctorActivity;
import tab2.DiseaseIntrActivity;
import tab3.TaskIntrActivity;
import tab4.customized.SwipeListView;

/** The Me tab, its profile, health archive, favourites, patient files and settings. */
public class MeJobsTest extends AppTest {
	/**
	 * The logged-on patient's id, used for server-side reads and as the head picture's file name.
	 */
	private static final String PATIENT = "d4d9d447b0744abf9919efa4e83b3281";

	private SoldeNiaApp app() {
		return (SoldeNiaApp) phone.app();
	}

	/** The launcher logs the seeded patient on; then the Me tab. */
	private void logOn() {
		launchLoggedOn().page("home_view_page", 3);
	}

	private void assertTop(Class<? extends Activity> screen) {
		// Compares exact classes, so a subclass of the expected screen does not pass.
		assertEquals(screen, phone.top().getClass());
	}

	private int rows(String id) {
		return ((ListView) phone.view(id)).getAdapter().getCount();
	}

	private String url(String id) {
		return ((WebView) phone.view(id)).getUrl();
	}

	/** Slides row n of a SwipeListView to the left with a finger, as the phone's touch screen would. */
	private void slide(String id, int n) {
		phone.swipe(id, n);
		ListView list = (ListView) phone.view(id);
		// A fully opened row is scrolled left by exactly getRightViewWidth. getChildAt counts only
		// laid-out rows, so the child index is n minus the first visible position; for example,
		// row 5 with row 3 first visible is child 2.
		assertEquals(((SwipeListView) list).getRightViewWidth(), list.getChildAt(n - list.getFirstVisiblePosition()).getScrollX());
	}

	/** Slides row n open and taps its delete area. */
	private void slideAndDelete(String id, int n) {
		slide(id, n);
		ListView list = (ListView) phone.view(id);
		// item_right is the delete area that the slide uncovers; settle lets the delete request
		// and the list refresh finish before the caller checks them.
		list.getChildAt(n - list.getFirstVisiblePosition()).findViewById(com.soldenia.R.id.item_right).performClick();
		phone.settle();
	}

	@Test
	public void guestSeesTheLogOnButtonAndTheRowsIgnoreTaps() {
		// As a guest, taps on the profile, favourite and setting rows leave TabsActivity on top,
		// and only the log-on button opens LogonActivity.
		phone.launch().page("viewPager", 2).tap("btnLookAround").page("home_view_page", 3);
		assertTrue(phone.shows("btnLogonAndSubmit"));
		assertFalse(phone.shows("tvUserName"));
		assertFalse(phone.shows("tvFavorDocProgress"));
		phone.tap("rlProfile").tap("rlFavorDoc").tap("rlSetting");
		assertTop(TabsActivity.class);
		phone.tap("btnLogonAndSubmit");
		assertTop(LogonActivity.class);
	}

	@Test
	public void loggedOnOverviewShowsNameCountsAndOpensEachRow() {
		logOn();
		assertFalse(phone.shows("btnLogonAndSubmit"));
		assertEquals("老张", phone.text("tvUserName"));
		assertEquals("100%", phone.text("tvHealthArchiveProgress"));
		assertEquals("4", phone.text("tvFavorDocProgress"));
		assertEquals("2", phone.text("tvFavorHospitalProgress"));
		assertEquals("2", phone.text("tvFavorDoctorProgress"));
		// Rows and screens are paired by index: each row opens its screen and ivBack returns to
		// the tabs. The two rows tapped after the loop open nothing.
		String[] rowsIds = { "rlProfile", "rlHealthArchive", "rlDiseaseDoc", "rlFavorDoc", "rlFavorHospital",
				"rlFavorDoctor", "rlSetting" };
		Class<?>[] screens = { Tab4ProfileActivity.class, Tab4HealthArchiveActivity.class, Tab4DiseaseDocActivity.class,
				Tab4FavorDocActivity.class, Tab4FavorHospitalActivity.class, Tab4FavorDoctorActivity.class,
				Tab4SettingActivity.class };
		for (int i = 0; i < rowsIds.length; i++) {
			phone.tap(rowsIds[i]);
			assertEquals(screens[i], phone.top().getClass());
			phone.tap("ivBack");
			assertTop(TabsActivity.class);
		}
		phone.tap("rlTaskHistory").tap("rlHelpAndFeedback");
		assertTop(TabsActivity.class);
	}

	@Test
	public void profileShowsTheSavedHeadPictureAndEditsInPersonalData() throws Exception {
		// The directory is made before logon and the 7×5 JPEG named after the patient is written
		// after it. The profile screen loads the picture when it opens, and a width of 7 shows it
		// is this file.
		File dir = new File(app().getHeadPicPath());
		dir.mkdirs();
		logOn();
		Bitmap saved = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(new File(dir, PATIENT + ".jpg"));
		saved.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		phone.tap("rlProfile");
		Drawable head = ((ImageView) phone.view("civHeadPic")).getDrawable();
		assertTrue(head instanceof BitmapDrawable);
		assertEquals(7, ((BitmapDrawable) head).getBitmap().getWidth());
		phone.tap("tvEdit");
		assertTop(Submit2Activity.class);
		// The flag is passed as the string "true", not as a boolean extra.
		assertEquals("true", phone.top().getIntent().getStringExtra("fromTab4Profile"));
		assertEquals("张建国", phone.text("etName"));
	}

	@Test
	public void healthArchiveShowsPatientAndDiagnosisDataAndEdits() {
		logOn();
		phone.tap("rlHealthArchive");
		// The expected name keeps its trailing space.
		assertEquals("张建国 ", phone.text("tvName"));
		assertEquals("先生", phone.text("tvSex"));
		assertEquals("1962-05-12", phone.text("tvAge"));
		assertEquals("172cm", phone.text("tvHeightValue"));
		assertEquals("75kg", phone.text("tvWeightValue"));
		assertEquals("无", phone.text("tvSmoke"));
		assertEquals("有", phone.text("tvHypertension"));
		phone.tap("rlTabDiagnosisMaterial");
		assertEquals(1, ((android.support.v4.view.ViewPager) phone.view("vpHealthArchive")).getCurrentItem());
		assertEquals("北京东城心血管病医院", phone.text("tvHospitalName"));
		assertEquals("心内一病区", phone.text("tvDepartmentName"));
		assertEquals("王建华", phone.text("tvDoctorName"));
		assertEquals("冠心病/心房颤动", phone.text("tvDiseaseName"));
		assertEquals("2015-11-09", phone.text("tvHospitalDate"));
		assertEquals("2015-12-09", phone.text("tvOperationDate"));
		phone.tap("tvEdit");
		assertTop(Submit2Activity.class);
		assertEquals("true", phone.top().getIntent().getStringExtra("fromTab4Health"));
	}

	@Test
	public void shareBoxIsSentToTheServer() throws Exception {
		logOn();
		phone.tap("rlHealthArchive");
		View box = phone.view("cbShareInfo");
		// The box starts ticked, and one tap sends 0 to the server; the box stays clickable after
		// the request.
		assertTrue(((android.widget.CheckBox) box).isChecked());
		phone.tap("cbShareInfo");
		assertEquals("0", new RetrieveInformation().get_Info(PATIENT).patients.getShareInformation());
		assertTrue(box.isClickable());
		// the choice lasts: reopened, the box is unticked and nothing is sent back
		phone.back().tap("rlHealthArchive");
		assertFalse(((android.widget.CheckBox) phone.view("cbShareInfo")).isChecked());
		assertEquals("0", new RetrieveInformation().get_Info(PATIENT).patients.getShareInformation());
		phone.tap("cbShareInfo");
		assertEquals("1", new RetrieveInformation().get_Info(PATIENT).patients.getShareInformation());
	}

	@Test
	public void favouriteArticlesOpenAndDeleteBySliding() {
		logOn();
		phone.tap("rlFavorDoc");
		assertEquals(4, rows("lvFavorDoc"));
		slideAndDelete("lvFavorDoc", 0);
		assertEquals("收藏删除成功", phone.toast());
		assertEquals(3, rows("lvFavorDoc"));
		phone.item("lvFavorDoc", 2);
		assertTop(DiseaseIntrActivity.class);
		assertEquals("1bc9e12c10eb03c54cf3607155b305b3", phone.top().getIntent().getStringExtra("diseaseIntrId"));
		assertTrue(url("wvDiseaseIntr").contains("1bc9e12c10eb03c54cf3607155b305b3.html?fs="));
		phone.back().back();
		// Back on the Me tab, the article count has followed the delete from 4 to 3.
		assertEquals("3", phone.text("tvFavorDocProgress"));
	}

	@Test
	public void aFavouriteAlreadyGoneElsewhereStillLeavesTheList() throws Exception {
		logOn();
		phone.tap("rlFavorDoc");
		// the same favourite is removed on another phone first
		lorrafen.com.fuwai.android.activity.CollectionAction c = new lorrafen.com.fuwai.android.activity.CollectionAction();
		// Takes row 1's id from the adapter and deletes that favourite straight on the server:
		// collection_Check finds the record, and collection_Del removes it and answers "0". The
		// later slide-delete of the same row must still report success and drop it from the list.
		String id = ((tab4.customized.SwipeFavDocAdapter) ((ListView) phone.view("lvFavorDoc")).getAdapter()).getItem(1).getID();
		assertEquals("0", c.collection_Del(c.collection_Check(PATIENT, "F_A", id).getId()));
		slideAndDelete("lvFavorDoc", 1);
		assertEquals("收藏删除成功", phone.toast());
		assertEquals(3, rows("lvFavorDoc"));
	}

	@Test
	public void favouriteHospitalsOpenAndDeleteBySliding() {
		logOn();
		phone.tap("rlFavorHospital");
		assertEquals(2, rows("lvFavorHospital"));
		phone.item("lvFavorHospital", 0);
		assertTop(HospitalDoctorActivity.class);
		assertEquals("北京东城心血管病医院", phone.top().getIntent().getStringExtra("hospitalName"));
		assertEquals("0a5c8973af2240d18c8685967b71829f", phone.top().getIntent().getStringExtra("hospitalId"));
		phone.back();
		slideAndDelete("lvFavorHospital", 1);
		assertEquals("收藏删除成功", phone.toast());
		assertEquals(1, rows("lvFavorHospital"));
		phone.back();
		assertEquals("1", phone.text("tvFavorHospitalProgress"));
	}

	@Test
	public void favouriteDoctorsOpenAndDeleteBySliding() {
		logOn();
		phone.tap("rlFavorDoctor");
		assertEquals(2, rows("lvFavorDoctor"));
		phone.item("lvFavorDoctor", 0);
		assertTop(DoctorIntrActivity.class);
		assertEquals("1c4f7ad647cf4fbd8206fbd9942b08e0", phone.top().getIntent().getStringExtra("doctorIntrId"));
		phone.back();
		slideAndDelete("lvFavorDoctor", 0);
		assertEquals("收藏删除成功", phone.toast());
		assertEquals(1, rows("lvFavorDoctor"));
		phone.back();
		assertEquals("1", phone.text("tvFavorDoctorProgress"));
	}

	@Test
	public void patientFilesShowOpenAndDelete() {
		logOn();
		phone.tap("rlDiseaseDoc").tap("rlSummary");
		assertEquals("出院小结", phone.text("tvTitle"));
		// The summary category has no files and the diagnosis category has one. Deleting that one
		// leaves its grid empty, while the medical form category keeps its own file.
		assertEquals(0, ((android.widget.GridView) phone.view("gridview")).getAdapter().getCount());
		phone.back().tap("rlDiagnosis");
		assertEquals("诊断证明书", phone.text("tvTitle"));
		assertEquals(1, ((android.widget.GridView) phone.view("gridview")).getAdapter().getCount());
		assertEquals("2015-11-09 09:30", phone.text("tvTimestamp"));
		phone.item("gridview", 0);
		assertTop(Tab4PatientFileDetailActivity.class);
		assertEquals("诊断证明书", phone.text("tvTitle"));
		assertEquals("/external/pic/file.png", phone.top().getIntent().getStringExtra("filePath"));
		phone.tap("tvDelete");
		assertEquals("删除文件成功", phone.toast());
		assertTop(Tab4PatientFileActivity.class);
		assertEquals(0, ((android.widget.GridView) phone.view("gridview")).getAdapter().getCount());
		phone.back().tap("rlMedicalForm");
		assertEquals(1, ((android.widget.GridView) phone.view("gridview")).getAdapter().getCount());
	}

	@Test
	public void fontSizeGoesIntoTheArticleAndTaskPages() {
		logOn();
		// Choosing 大 closes the size chooser and stores fontSize "2", which article and task URLs
		// then end with as fs=2. Choosing 小 stores "0".
		phone.tap("rlSetting").tap("tvFontSize").tap("tvLarge");
		assertFalse(phone.shows("tvLarge"));
		assertEquals("大", phone.text("tvFontSize"));
		assertEquals("2", ShareData.loadData(phone.app(), "fontSize"));
		phone.back().tap("rlFavorDoc").item("lvFavorDoc", 0);
		assertTrue(url("wvDiseaseIntr").endsWith("?fs=2"));
		phone.back().back().page("home_view_page", 2).item("lvPreFeel", 0);
		assertTop(TaskIntrActivity.class);
		assertTrue(url("wvTaskIntr").endsWith("&fs=2"));
		phone.back().page("home_view_page", 3).tap("rlSetting").tap("tvFontSize").tap("tvSmall");
		assertEquals("小", phone.text("tvFontSize"));
		assertEquals("0", ShareData.loadData(phone.app(), "fontSize"));
	}

	@Test
	public void logOffSendsTheNextLaunchToTheLogOnScreen() {
		logOn();
		// Log-off keeps TabsActivity on top and empties the user id, and the next launch opens
		// LogonActivity instead of the tabs.
		phone.tap("rlSetting").tap("tvLogoff");
		assertTop(TabsActivity.class);
		assertFalse(app().isLogOn());
		assertEquals("", app().getUserId_2());
		phone.page("home_view_page", 3);
		assertTrue(phone.shows("btnLogonAndSubmit"));
		phone.launch();
		assertTop(LogonActivity.class);
	}

	@Test
	public void accountInformationShowsThePhone() {
		logOn();
		phone.tap("rlSetting").tap("rlAccountSetting");
		assertEquals("13800000000", phone.text("tvAccount"));
		assertEquals("13800000000", phone.text("tvMobileNumber"));
		assertTrue(phone.text("tvSubmitDate").startsWith("注册时间："));
		phone.tap("rlChangingPassword");
		assertTop(Tab4ChangingPasswordActivity.class);
	}

	@Test
	public void changedPasswordLogsOnAndTheOldOneDoesNot() {
		logOn();
		phone.tap("rlSetting").tap("rlAccountSetting").tap("rlChangingPassword");
		// Three attempts fail, each with its own toast: a wrong old password, a new password of 5
		// characters (under 6), and an old password of 111111. The stored password stays 123456
		// until a change succeeds.
		phone.type("etOldPassword", "12345").type("etNewPassword", "654321").tap("btnChangingConfirm");
		assertEquals("旧密码输入错误，请重新输入", phone.toast());
		phone.type("etOldPassword", "123456").type("etNewPassword", "65432").tap("btnChangingConfirm");
		assertEquals("新密码不能少于6位，请重新输入", phone.toast());
		phone.type("etOldPassword", "111111").type("etNewPassword", "654321").tap("btnChangingConfirm");
		assertEquals("密码修改失败", phone.toast());
		assertEquals("123456", ShareData.loadData(phone.app(), "passWord"));
		// Only the old password is retyped; the new-password field still holds 654321 from the
		// last attempt.
		phone.type("etOldPassword", "123456").tap("btnChangingConfirm");
		assertEquals("密码修改成功", phone.toast());
		assertEquals("654321", ShareData.loadData(phone.app(), "passWord"));
		phone.tap("tvCancel");
		assertTop(Tab4AccountSettingActivity.class);
		phone.back().tap("tvLogoff").launch();
		// After log-off the old password is refused and the new one logs on.
		phone.type("etUserName", "13800000000").type("etPass", "123456").tap("btnLogon");
		assertEquals("用户名或密码错误.", phone.toast());
		phone.type("etPass", "654321").tap("btnLogon");
		assertTop(TabsActivity.class);
		assertTrue(app().isLogOn());
	}

	@Test
	public void settingsShowTheManifestVersion() throws Exception {
		logOn();
		phone.tap("rlSetting");
		// The expected text is built from the version name PackageManager reports, so no number is
		// fixed in the test.
		String name = phone.app().getPackageManager().getPackageInfo(phone.app().getPackageName(), 0).versionName;
		assertNotNull(name);
		assertEquals("版本号：" + name, phone.text("tvVersion"));
	}

	@Test
	public void withTheServerDownTheMeScreensSaySo() {
		logOn();
		phone.tap("rlHealthArchive");
		Server.stop();
		// The failed share update keeps the box clickable, and going Back to the Me tab reports
		// that the network cannot be reached.
		phone.tap("cbShareInfo");
		assertEquals("更新信息失败", phone.toast());
		assertTrue(phone.view("cbShareInfo").isClickable());
		phone.back();
		assertEquals("网络无法连接", phone.toast());
		for (String row : new String[] { "rlFavorDoc", "rlFavorHospital", "rlFavorDoctor" }) {
			// The toast is cleared before each row, so every assertion reads the toast from that
			// row's own failed load.
			ShadowToast.reset();
			phone.tap(row);
			assertEquals("网络连接失败", phone.toast());
			phone.back();
		}
		phone.tap("rlDiseaseDoc").tap("rlDiagnosis");
		assertEquals("网络连接失败", phone.toast());
		phone.back().back().tap("rlSetting").tap("rlAccountSetting").tap("rlChangingPassword");
		phone.type("etOldPassword", "123456").type("etNewPassword", "654321").tap("btnChangingConfirm");
		assertEquals("密码修改失败", phone.toast());
	}

	@Test
	public void withTheServerDownDeletingKeepsTheFavouriteAndTheFile() throws Exception {
		logOn();
		phone.tap("rlFavorDoc");
		Server.stop();
		// With the server down, the favourite delete fails and the list keeps its 4 rows. The file
		// delete also fails, the detail screen stays on top, and its delete button stays
		// clickable.
		slideAndDelete("lvFavorDoc", 0);
		assertEquals("收藏删除失败，请稍后再试", phone.toast());
		assertEquals(4, rows("lvFavorDoc"));
		Server.start();
		phone.back().tap("rlDiseaseDoc").tap("rlDiagnosis").item("gridview", 0);
		Server.stop();
		phone.tap("tvDelete");
		assertEquals("删除文件失败，请稍后再试", phone.toast());
		assertTop(Tab4PatientFileDetailActivity.class);
		assertTrue(phone.view("tvDelete").isClickable());
	}
}
