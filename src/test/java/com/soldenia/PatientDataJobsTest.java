/*
 * Robolectric tests that walk the personal-data, head-picture, diagnosis and picker screens the
 * way the app reaches them, then check what was actually stored. patient, json and bytes read the
 * server's JSON and files straight from the base URL in a system property rather than through the
 * app's client, so a value the app shows but never sent makes the test fail. Most tests start from
 * the seeded phone account and its stored record. The registration test starts from a fresh
 * account instead, and one test signs up through the intro.
 */
package com.soldenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import host.AppTest;
import lorrafen.com.fuwai.android.activity.LogInRegisterActivity;

/**
 * Personal data (Submit2), head picture (CutActivity), diagnosis data and submit (Submit3) with its pickers:
 * hospital (SubmitHospital, SubmitCity), diseases, department and ward, doctor. Reached as the app
 * does: Me tab → 个人资料 → 编辑.
 */
public class PatientDataJobsTest extends AppTest {

	/**
	 * Id of the patient behind the seeded phone account, whose stored record the diagnosis tests
	 * overwrite and read back.
	 */
	private static final String SEEDED = "d4d9d447b0744abf9919efa4e83b3281";

	@Test
	public void personalDataIsEditedAndSentWithTheDiagnosis() throws Exception {
		openPersonalData("13800000000", "123456");
		// The form opens filled from the stored record, with height shown with its cm unit.
		assertEquals("张建国", phone.text("etName"));
		assertEquals("172cm", phone.text("etHeight"));
		phone.tap("radioRelationFamily").tap("radioSexFemale").type("etName", "张建军");
		phone.tap("etBirth").date(1960, 3, 4);
		assertEquals("1960-03-04", phone.text("etBirth"));
		// The wheels set hundreds, tens and ones: 1,6,8 gives 168 and 0,6,8 gives 68.
		wheels("etHeight", 1, 6, 8);
		wheels("etWeight", 0, 6, 8);
		assertEquals("168cm", phone.text("etHeight"));
		assertEquals("68kg", phone.text("etWeight"));

		phone.tap("btnNextStep");
		assertTrue(phone.top() instanceof Submit3Activity);
		assertEquals("北京东城心血管病医院", phone.text("etDiagHospital"));
		phone.tap("etDiagHospitalDate").date(2017, 2, 3);
		phone.tap("etDiagPrimaryOperationDate").date(2017, 2, 10);
		phone.tap("radioSmokingYes").tap("btnComplete");

		assertTrue(phone.top() instanceof TabsActivity);
		// The server keeps height and weight without units, and the relation and sex choices as
		// codes, here both "1".
		JsonObject p = patient(SEEDED);
		assertEquals("张建军", s(p, "name"));
		assertEquals("1", s(p, "familyMemeber"));
		assertEquals("1", s(p, "gender"));
		assertEquals("1960-03-04", s(p, "birthday"));
		assertEquals("168", s(p, "height"));
		assertEquals("68", s(p, "weight"));
		assertEquals("2017-02-03", s(p, "admitDate"));
		assertEquals("2017-02-10", s(p, "surgeryDate"));
		assertEquals("0", s(p, "smoke"));
		assertEquals("1", s(p, "joinPlan"));
	}

	@Test
	public void newPatientMustGiveNameBirthdayHospitalDiseaseAndAdmissionDate() throws Exception {
		// Registers a fresh account first, so the patient has no stored data and every
		// required-field check fires.
		String id = new LogInRegisterActivity().Register_User("13900000001", "小李", "654321").getPatient();
		openPersonalData("13900000001", "654321");
		phone.tap("btnNextStep");
		// The personal data needs a name, then a birthday, in that order, before the next step
		// opens.
		assertEquals("请输入患者姓名", phone.toast());
		phone.type("etName", "李明").tap("btnNextStep");
		assertEquals("请选择生日日期", phone.toast());
		phone.tap("etBirth").date(1970, 1, 2).tap("btnNextStep");
		assertTrue(phone.top() instanceof Submit3Activity);

		// The department picker waits for a hospital, and the doctor picker waits for a ward.
		phone.tap("etDiagDepartment");
		assertEquals("请先选择医院", phone.toast());
		phone.tap("etDiagDoctor");
		assertEquals("请先选择病区", phone.toast());
		phone.tap("btnComplete");
		// The submit checks come in order: hospital, disease, then admission date.
		assertEquals("请选择就诊医院", phone.toast());
		phone.tap("etDiagHospital").item("lvHospital", 1);
		assertEquals("北京东城心血管病医院", phone.text("etDiagHospital"));
		phone.tap("btnComplete");
		assertEquals("请选择疾病名称", phone.toast());
		phone.tap("etDiagDisease").tap("tvComplete");
		// Completing the disease picker with nothing chosen is refused.
		assertEquals("请选择至少一种疾病", phone.toast());
		phone.item("elvDiseaseList", 1).tap("tvComplete");
		assertEquals("冠心病", phone.text("etDiagDisease"));
		phone.tap("btnComplete");
		assertEquals("请选择入院日期", phone.toast());
		phone.tap("etDiagHospitalDate").date(2018, 5, 6).tap("btnComplete");

		assertTrue(phone.top() instanceof TabsActivity);
		JsonObject p = patient(id);
		assertEquals("李明", s(p, "name"));
		assertEquals("1970-01-02", s(p, "birthday"));
		// The chosen list row is stored as that hospital's id.
		assertEquals("0a5c8973af2240d18c8685967b71829f", s(p, "hospitalId"));
		assertEquals("冠心病", s(p, "diseaseName"));
		assertEquals("2018-05-06", s(p, "admitDate"));
	}

	/** The intro's join-plan tick box goes with the details of a registration. */
	@Test
	public void introJoinPlanChoiceGoesWithARegistrationsDetails() throws Exception {
		// Page 2 of the intro pager holds the join-plan box, which starts checked.
		phone.launch().page("viewPager", 2);
		assertTrue(((CheckBox) phone.view("cbJoinPlan")).isChecked());
		phone.tap("btnSubmit").type("etPhoneNum", "13900000002");
		phone.type("etVerifyCode", tapForSms("btnGetCode", "13900000002"));
		phone.type("etNickName", "小王").type("etPass", "abcdef").tap("btnSubmit");
		assertTrue(phone.top() instanceof TabsActivity);
		assertFalse(((SoldeNiaApp) phone.app()).isLogOn());
		// No screen opens the personal data while logged off; the registration branch of Submit3 is started directly.
		phone.top().startActivity(new Intent(phone.top(), Submit2Activity.class));
		phone.settle();
		phone.type("etName", "王芳").tap("etBirth").date(1980, 8, 9).tap("btnNextStep");
		phone.tap("etDiagHospital").item("lvHospital", 1).tap("etDiagDisease").item("elvDiseaseList", 1).tap("tvComplete");
		phone.tap("etDiagDisease");
		// Reopening the picker keeps the one disease already chosen, as a single chip.
		assertEquals(1, ((ViewGroup) phone.view("xcflDiseases")).getChildCount());
		phone.tap("tvComplete");
		phone.tap("etDiagHospitalDate").date(2018, 5, 6).tap("btnComplete");

		assertTrue(phone.top() instanceof TabsActivity);
		// Completing the details after registration sets the log-on flag that registration alone
		// left false.
		assertTrue(((SoldeNiaApp) phone.app()).isLogOn());
		JsonObject p = patient(((SoldeNiaApp) phone.app()).getUserId_2());
		assertEquals("王芳", s(p, "name"));
		// The box's checked state reaches the server as joinPlan "1".
		assertEquals("1", s(p, "joinPlan"));
	}

	@Test
	public void headPictureFromTheGalleryIsCroppedSavedAndUploaded() throws Exception {
		openPersonalData("13800000000", "123456");
		phone.tap("tvUpload").tap("tvPhotos");
		// The gallery choice leaves the app with ACTION_PICK, and the picked file is the red test
		// picture.
		assertEquals(Intent.ACTION_PICK, phone.external().getAction());
		phone.pick(picture());
		assertTrue(phone.top() instanceof CutActivity);
		phone.tap("tvComplete");

		assertTrue(phone.top() instanceof Submit2Activity);
		// After cropping, the photo chooser is closed.
		assertFalse(phone.shows("tvPhotos"));
		// The crop is saved in the head-picture folder as the patient id plus .jpg.
		File saved = new File(((SoldeNiaApp) phone.app()).getHeadPicPath(), SEEDED + ".jpg");
		assertRed(BitmapFactory.decodeFile(saved.getPath()));
		JsonArray files = json("/soldenia/attachment/list.do?resType=patients&resId=" + SEEDED).get("attachments")
				.getAsJsonArray();
		// Exactly one attachment is listed for the patient, and its bytes must equal the saved
		// file's.
		assertEquals(1, files.size());
		assertArrayEquals(Files.readAllBytes(saved.toPath()), bytes(s(files.get(0).getAsJsonObject(), "name")));
		// the Me tab and the profile show the person's own picture
		launchLoggedOn().page("home_view_page", 3);
		assertRed(picture(phone.view("civHeadPic")));
		phone.tap("rlProfile");
		assertRed(picture(phone.view("civHeadPic")));
	}

	@Test
	public void headPictureFromTheCameraGoesToTheCropAndCancelKeepsNothing() throws Exception {
		openPersonalData("13800000000", "123456");
		phone.tap("tvUpload").tap("tvCamera");
		// The camera choice leaves the app with the image-capture action.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, phone.external().getAction());
		phone.pick(picture());
		assertTrue(phone.top() instanceof CutActivity);
		phone.tap("tvCancel");

		assertTrue(phone.top() instanceof Submit2Activity);
		// Cancelling the crop leaves neither a saved file nor an upload.
		assertFalse(new File(((SoldeNiaApp) phone.app()).getHeadPicPath(), SEEDED + ".jpg").exists());
		assertEquals(0, json("/soldenia/attachment/list.do?resType=patients&resId=" + SEEDED).get("attachments")
				.getAsJsonArray().size());
	}

	@Test
	public void hospitalByCurrentLocationAndItsCityMarked() throws Exception {
		// The location is set before the picker opens, so the located hospital and city come from
		// it.
		phone.gps(39.9219, 116.4551);
		openDiagnosis();
		phone.tap("etDiagHospital");
		assertEquals("北京朝阳心肺医院", phone.text("tvLocatedHospital"));
		assertEquals("北京", phone.text("tvCity"));
		// Four hospitals are listed for the located city.
		assertEquals(4, ((ListView) phone.view("lvHospital")).getCount());
		// the city screen marks the located city
		phone.tap("tvCity");
		// The located city's row comes first in the city list, with its location icon visible.
		View beijing = ((ListView) phone.view("lvCity")).getChildAt(0);
		assertEquals("北京", ((TextView) beijing.findViewById(R.id.tvCityChildName)).getText().toString());
		assertEquals(View.VISIBLE, beijing.findViewById(R.id.ivLocation).getVisibility());
		// Cancelling the city screen goes back to the hospital picker, where the located hospital
		// can be tapped.
		phone.tap("tvCancel").tap("tvLocatedHospital");

		assertTrue(phone.top() instanceof Submit3Activity);
		assertEquals("北京朝阳心肺医院", phone.text("etDiagHospital"));
		phone.tap("btnComplete");
		assertEquals("195001283cf965731d59a8ace4878a83", s(patient(SEEDED), "hospitalId"));
	}

	@Test
	public void hospitalByCity() throws Exception {
		openDiagnosis();
		// Opens the city screen and picks city group 3, whose first city is checked next.
		phone.tap("etDiagHospital").tap("tvCity").item("lvCityGroup", 3);
		assertEquals("上海", ((TextView) ((ListView) phone.view("lvCity")).getChildAt(0)
				.findViewById(R.id.tvCityChildName)).getText().toString());
		phone.item("lvCity", 0);
		assertTrue(phone.top() instanceof SubmitHospitalActivity);
		assertEquals("上海", phone.text("tvCity"));
		// Picking the city lists three hospitals.
		assertEquals(3, ((ListView) phone.view("lvHospital")).getCount());
		phone.item("lvHospital", 2);

		assertEquals("上海浦江医院", phone.text("etDiagHospital"));
		phone.tap("btnComplete");
		assertEquals("e404e459d48f8055b7589e6e7f1b3dfd", s(patient(SEEDED), "hospitalId"));
	}

	@Test
	public void upToThreeDiseases() throws Exception {
		openDiagnosis();
		// The seeded record starts with two diseases, shown joined by a slash and as two chips.
		assertEquals("冠心病/心房颤动", phone.text("etDiagDisease"));
		phone.tap("etDiagDisease");
		ViewGroup chips = (ViewGroup) phone.view("xcflDiseases");
		assertEquals(2, chips.getChildCount());
		phone.item("elvDiseaseList", 2);
		assertEquals(3, chips.getChildCount());
		phone.item("elvDiseaseList", 3);
		// A fourth pick is refused with a toast and adds no chip.
		assertEquals("您最多只能选取3种疾病", phone.toast());
		assertEquals(3, chips.getChildCount());
		// Tapping a chosen disease removes it, taking the chips from 3 to 2.
		phone.item("elvDiseaseList", 1);
		assertEquals(2, chips.getChildCount());
		phone.tap("tvComplete");

		String shown = phone.text("etDiagDisease");
		// Only which diseases are present is checked, not their order.
		assertTrue(shown, shown.contains("心绞痛") && shown.contains("心房颤动") && !shown.contains("冠心病"));
		phone.tap("btnComplete");
		JsonObject p = patient(SEEDED);
		// The server spreads the diseases over three fields, which are joined so the check does
		// not depend on which field holds which.
		String sent = s(p, "diseaseName") + "/" + s(p, "diseaseName2") + "/" + s(p, "diseaseName3");
		assertTrue(sent, sent.contains("心绞痛") && sent.contains("心房颤动") && !sent.contains("冠心病"));
	}

	@Test
	public void departmentAndWardOfTheChosenHospital() throws Exception {
		openDiagnosis();
		phone.tap("etDiagDepartment");
		// The chosen hospital has three department groups, and group 2 has two wards.
		assertEquals(3, ((ListView) phone.view("lvDepartmentGroup")).getCount());
		phone.item("lvDepartmentGroup", 2);
		ListView wards = (ListView) phone.view("lvDistrict");
		assertEquals(2, wards.getCount());
		phone.item("lvDistrict", 1);

		// the tapped ward is the one highlighted
		int blue = phone.app().getResources().getColor(R.color.blue_4a);
		// The tapped ward is drawn in the highlight colour and the other ward is not.
		assertEquals(blue, rowText(wards, 1).getCurrentTextColor());
		assertTrue(blue != rowText(wards, 0).getCurrentTextColor());
		assertTrue(phone.top() instanceof Submit3Activity);
		// The field shows department and ward joined by a slash.
		assertEquals("心脏康复科/心脏康复二病区", phone.text("etDiagDepartment"));
		phone.tap("btnComplete");
		JsonObject p = patient(SEEDED);
		assertEquals("8dc3d69b8810eee8c10de80924fdb7f5", s(p, "departmentId"));
		assertEquals("2ed12987a11820dd79dbf2cc9453be50", s(p, "wardId"));
	}

	@Test
	public void doctorOfTheWardWithTheCurrentOneMarked() throws Exception {
		openDiagnosis();
		phone.tap("etDiagDoctor");
		// The doctor list opens on the stored ward's group.
		assertEquals("心内一病区", phone.text("tvDoctorGroupName"));
		// the current doctor is marked
		int blue = phone.app().getResources().getColor(R.color.blue_4a);
		// The current doctor is drawn in the highlight colour and another doctor is not.
		assertEquals(blue, shownText("王建华").getCurrentTextColor());
		assertTrue(blue != shownText("李志强").getCurrentTextColor());
		phone.item("elvDoctorList", 2);

		// Row 2 of the doctor list becomes the chosen doctor, and its id is stored on submit.
		assertEquals("李志强", phone.text("etDiagDoctor"));
		phone.tap("btnComplete");
		assertEquals("e911dc5f9d2d989fcc73045545e1e0a2", s(patient(SEEDED), "doctorId"));
	}

	// ---- helpers ----

	/** Logs on as the launcher does and opens the personal data: Me tab → 个人资料 → 编辑. */
	private void openPersonalData(String cellPhone, String passWord) {
		// The Me tab is page 3 of the home pager, and from there the profile and then its edit
		// button open the form.
		launchLoggedOn(cellPhone, passWord).page("home_view_page", 3).tap("rlProfile").tap("tvEdit");
		assertTrue(phone.top() instanceof Submit2Activity);
	}

	/** The seeded patient's diagnosis data, the step after the personal data. */
	private void openDiagnosis() {
		openPersonalData("13800000000", "123456");
		phone.tap("btnNextStep");
		assertTrue(phone.top() instanceof Submit3Activity);
	}

	/** Opens the three-wheel picker of that field, sets hundreds, tens and ones, and confirms. */
	private void wheels(String field, int hundreds, int tens, int ones) {
		phone.tap(field);
		phone.wheel("npHundred", hundreds).wheel("npTen", tens).wheel("npOne", ones).tap("button1");
	}

	/** The picture's middle is the picked picture's red. */
	private static void assertRed(Bitmap b) {
		// The middle pixel must be clearly red (red over 200, green and blue under 60), which
		// leaves room for changes when the crop is stored as JPEG.
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		assertTrue(Integer.toHexString(c), Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60);
	}

	/** A small picture in the test's temp folder, for the gallery or the camera to hand back. */
	private String picture() throws Exception {
		File f = File.createTempFile("photo", ".png");
		f.deleteOnExit();
		// A 40 by 30 picture filled with red, written as PNG to a temp file that is removed when
		// the JVM exits.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	private TextView rowText(ListView list, int n) {
		// Builds the row afresh from the adapter, so its colour reflects the adapter's current
		// state and not a row already on screen.
		return (TextView) list.getAdapter().getView(n, null, list).findViewById(R.id.tvDistrictName);
	}

	/** The shown TextView with that text, in the top window. */
	private TextView shownText(String text) {
		// Searches the whole window of the top activity, so the text is found wherever the picker
		// draws it.
		TextView t = find(phone.top().getWindow().getDecorView(), text);
		assertNotNull(text, t);
		return t;
	}

	/**
	 * Depth-first search that returns the first TextView, in child order, whose text equals the
	 * given text, or null when there is none.
	 */
	private static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	private static JsonObject patient(String id) throws Exception {
		// The record comes wrapped under the key patients.
		return json("/soldenia/patients/getById.do?patient=" + id).getAsJsonObject("patients");
	}

	private static JsonObject json(String path) throws Exception {
		InputStream in = new URL(System.getProperty("soldenia.api") + path).openStream();
		try {
			// The \A delimiter makes next() return the whole stream as one token.
			return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	private static byte[] bytes(String path) throws Exception {
		InputStream in = new URL(System.getProperty("soldenia.api") + path).openStream();
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reading stops when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		// A missing or JSON-null field reads as "", so assertions compare text instead of failing
		// on null.
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
