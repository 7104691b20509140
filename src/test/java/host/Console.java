/*
 * Drives the app by hand or from a script: main() starts the server and then runs the single JUnit
 * test through JUnitCore, so that Robolectric sets up the Android runtime around it. That test
 * reads one command per line and hands each to the matching Phone method, then prints
 * Phone.screen(). A line splits into at most three words, so the last word of type keeps its
 * spaces, while pick and date parse the whole line again. A RuntimeException from a command is
 * printed and the loop goes on; the loop ends on quit, at end of input, or when no Activity is
 * left.
 */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app in the Robolectric host as the phone would, one command a line from standard input:
 * tap ID [N], type ID TEXT, item ID N, swipe ID N, page ID N, wheel ID N, back, shot FILE.png, pick FILE, date Y M D, gps LAT LNG, launch (closes the app and opens it again), quit.
 * After each command it prints the top Activity, the latest toast and each shown view's id with its text.
 * main() starts the replacement server from stubs/ first and points the app's address settings at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {

	public static void main(String[] args) throws Exception {
		Server.start();
		Result r = JUnitCore.runClasses(Console.class);
		if (!r.wasSuccessful())
			System.out.println(r.getFailures().get(0).getTrace());
		Server.stop();
		// The exit status is 0 on success and 1 otherwise, so a calling script can tell the two
		// apart.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// The first screen is printed before any input is read, so the user can see which ids to
		// use.
		Phone phone = new Phone().launch();
		System.out.print(phone.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			// The limit of 3 keeps the rest of the line whole: "type etNote two words" gives
			// ["type", "etNote", "two words"].
			String[] w = line.trim().split("\\s+", 3);
			// Blank lines are skipped without an echo or a screen print.
			if (w[0].isEmpty())
				continue;
			System.out.println("> " + line.trim());
			try {
				switch (w[0]) {
				case "tap":
					if (w.length > 2)
						phone.tap(w[1], Integer.parseInt(w[2]));
					else
						phone.tap(w[1]);
					break;
				case "type":
					// A type command with no text sets the field to the empty string.
					phone.type(w[1], w.length > 2 ? w[2] : "");
					break;
				case "item":
					phone.item(w[1], Integer.parseInt(w[2]));
					break;
				case "swipe":
					phone.swipe(w[1], Integer.parseInt(w[2]));
					break;
				case "wheel":
					phone.wheel(w[1], Integer.parseInt(w[2]));
					break;
				case "page":
					phone.page(w[1], Integer.parseInt(w[2]));
					break;
				case "back":
					phone.back();
					break;
				case "shot":
					phone.shot(w[1]);
					System.out.println("wrote " + w[1]);
					break;
				case "pick":
					// substring(5) drops "pick " so that a path with spaces stays whole.
					phone.pick(line.trim().substring(5).trim());
					break;
				case "date": {
					// date splits again with no limit because it needs three numbers after the
					// command word.
					String[] d = line.trim().split("\\s+");
					phone.date(Integer.parseInt(d[1]), Integer.parseInt(d[2]), Integer.parseInt(d[3]));
					break;
				}
				case "gps":
					phone.gps(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
					break;
				case "launch":
					phone.launch();
					break;
				case "quit":
					return;
				default:
					System.out.println("unknown command: " + w[0]);
					// continue skips the screen print, since an unknown command changed nothing.
					continue;
				}
			} catch (RuntimeException e) {
				// Only runtime errors are caught; an IOException from shot ends run() and main()
				// prints its trace.
				System.out.println("error: " + e);
			}
			System.out.print(phone.screen());
			// Once the last Activity has finished there is nothing left to drive, so the session
			// ends.
			if (phone.top() == null)
				return;
		}
	}
}
