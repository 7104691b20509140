/*
 * Captures what two command-line mains print and searches that text for fixed strings; printed()
 * is the shared capture step, and the server runs only around the first test.
 */
package lorrafen;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import host.Server;
import lorrafen.com.fuwai.android.util.Property;

/** Test's main against the server, on a plain JVM, and Property's main reading ./fullsearch.properties. */
public class ToolMainsTest {

	/**
	 * Swaps System.out for a UTF-8 buffer and restores the old stream in finally, so a failing
	 * main cannot leave output redirected; decoding with the same charset keeps the Chinese text
	 * comparable.
	 */
	private static String printed(Runnable main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return b.toString("UTF-8");
	}

	@Test
	public void testMainRegistersDetailsAndPrintsDiseasesAndTasks() throws Exception {
		Server.start();
		try {
			String s = printed(new Runnable() {
				public void run() {
					lorrafen.Test.main(new String[0]);
				}
			});
			assertTrue(s, s.contains("冠状动脉疾病"));
			assertTrue(s, s.contains("心绞痛"));
			assertTrue(s, s.contains("室性早搏"));
			assertTrue(s, s.contains("认识房颤射频消融（术前）"));
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the port bound for later
			// tests.
			Server.stop();
		}
	}

	@Test
	public void propertyMainPrintsTheIndexPath() throws Exception {
		String s = printed(new Runnable() {
			public void run() {
				Property.main(new String[0]);
			}
		});
		assertTrue(s, s.contains("index_path:./index"));
	}
}
