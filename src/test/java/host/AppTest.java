package host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test: a fresh replacement server with the seed data, and the phone around the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Phone phone;

	@Before
	public void startPhone() throws Exception {
		Server.start();
		phone = new Phone();
	}

	@After
	public void stopServer() {
		Server.stop();
	}
}
