package host;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import dto.ShareData;

/** Each test: a fresh replacement server with the seed data, and the phone around the app, drawing as ./run does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	protected Phone phone;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void startPhone() throws Exception {
		Server.start();
		phone = new Phone();
	}

	/** The launcher logs on with the saved phone and password (as after an earlier log-on) and opens the main tabs. */
	protected Phone launchLoggedOn(String cellPhone, String passWord) {
		ShareData.saveData(phone.app(), "isLastLogOn", "1");
		ShareData.saveData(phone.app(), "cellPhone", cellPhone);
		ShareData.saveData(phone.app(), "passWord", passWord);
		return phone.launch();
	}

	/** The same with the seeded patient. */
	protected Phone launchLoggedOn() {
		return launchLoggedOn("13800000000", "123456");
	}

	/** The picture an ImageView shows. */
	protected static Bitmap picture(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	/** The replacement server again, from the seed with one text replaced (same port). */
	protected void seedWith(String from, String to) throws Exception {
		String seed = new String(Files.readAllBytes(new File("stubs/data/seed.json").toPath()), StandardCharsets.UTF_8);
		assertTrue(seed.contains(from));
		File f = new File(tmp.getRoot(), "seed.json");
		Files.write(f.toPath(), seed.replace(from, to).getBytes(StandardCharsets.UTF_8));
		Server.stop();
		System.setProperty("backend.seed", f.getPath());
		try {
			Server.start();
		} finally {
			System.clearProperty("backend.seed");
		}
	}

	/** Runs the tap and returns what it printed on standard output. */
	protected String printedBy(String tapId) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		System.setOut(new PrintStream(got, true, "UTF-8"));
		try {
			phone.tap(tapId);
		} finally {
			System.setOut(out);
		}
		return got.toString("UTF-8");
	}

	/** Taps that button and returns the code the server's SMS to that phone carries, or null. */
	protected String tapForSms(String id, String to) throws Exception {
		Matcher m = Pattern.compile("SMS to " + to + ": 您的验证码是(\\d+)").matcher(printedBy(id));
		return m.find() ? m.group(1) : null;
	}

	@After
	public void stopServer() {
		Server.stop();
	}
}
