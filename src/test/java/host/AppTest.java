/*
 * Gives each Robolectric test a started replacement server and a new Phone before it runs, and
 * stops the server after it. The helpers preset the ShareData keys that the launcher reads to take
 * the logged-on route, and read back the bitmap an ImageView shows.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import dto.ShareData;

/** Each test: a fresh replacement server with the seed data, and the phone around the app, drawing as ./run does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	protected Phone phone;

	@Before
	public void startPhone() throws Exception {
		// The server starts first, so it is already up when the test's first launch() makes the
		// app connect.
		Server.start();
		phone = new Phone();
	}

	/** The launcher logs on with the saved phone and password (as after an earlier log-on) and opens the main tabs. */
	protected Phone launchLoggedOn(String cellPhone, String passWord) {
		// All three keys are written before launch() because the launcher reads them while it
		// starts; keys written afterwards would only count at the next launch.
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
		// Throws ClassCastException if the view is not an ImageView or its drawable is not a
		// BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	@After
	public void stopServer() {
		// Stopping after every test lets the next test's start() begin again with the seed data.
		Server.stop();
	}
}
