/*
 * Plays the Android system around the app under Robolectric, keeping its own back stack of
 * ActivityControllers and moving each one through pause, stop, restart, resume and destroy in the
 * order a device uses. Every user action ends in settle(), which keeps draining the main looper
 * and the paused AsyncTask executor and calls follow(). follow() turns Activities the app started
 * into new stack entries and closes finished ones, passing their results to the entry below. An
 * Intent with no component is held as the pending outside request until pick() answers it. Views
 * are found by R.id name through the shown windows, from the topmost dialog or popup down to the
 * top Activity's decor.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.soldenia.SoldeNiaApp;

/**
 * The phone, as the host around the app: it starts the launcher Activity that the manifest names, starts each
 * Activity the app asks for, returns results on finish, and answers what the phone's other programs would
 * (gallery, camera, date picker, GPS). Used by the tests and by {@link Console}.
 */
public class Phone {
	/** One Activity on the back stack, with the request code it was started with (-1: none). */
	static class Entry {
		/**
		 * get() returns the same Activity instance for the whole life of the entry.
		 */
		final ActivityController<? extends Activity> controller;
		/**
		 * A value of 0 or more makes close() call onActivityResult on the entry below; launch()
		 * and plain starts pass -1.
		 */
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	/**
	 * Index 0 is the bottom; the last entry is the top Activity, the only one that is resumed.
	 */
	private final List<Entry> mStack = new ArrayList<Entry>();
	/**
	 * AsyncTasks are queued here instead of running on their own, so they run only when settle()
	 * calls runAll().
	 */
	private final PausedExecutorService mTasks = new PausedExecutorService();
	/** An Intent that another program of the phone would answer (gallery, camera), with its asker. */
	private Intent mExternal;
	/**
	 * -1 when the outside request was started without a request code, in which case answer()
	 * delivers nothing.
	 */
	private int mExternalCode;
	/**
	 * answer() delivers only while this Activity is still the top one.
	 */
	private Activity mExternalAsker;

	public Phone() {
		// The executor is swapped before any app code runs, so no AsyncTask can escape the queue.
		ShadowPausedAsyncTask.overrideExecutor(mTasks);
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
		// The app keeps head pictures under /sdcard, which on this phone is its own external storage.
		((SoldeNiaApp) app()).setHeadPicPath(Environment.getExternalStorageDirectory() + "/soldeniaHeadPic/");
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the Activity that the manifest names as MAIN/LAUNCHER, as the phone's launcher does (closing what was open). */
	public Phone launch() {
		// Entries close from the top down, with n fixed before any removal. Only the top entry (k
		// == n-1) is resumed, so it is paused and stopped before destroy(); the ones below were
		// already stopped by start().
		for (int n = mStack.size(), k = n - 1; k >= 0; k--) {
			ActivityController<? extends Activity> c = mStack.remove(k).controller;
			if (!c.get().isDestroyed())
				(k == n - 1 ? c.pause().stop() : c).destroy();
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
		// If the package manager resolves no Activity for the launcher Intent, the name is read
		// from the manifest text instead.
		String name = found.isEmpty() ? launcherFromManifest() : found.get(0).activityInfo.name;
		start(new Intent(main).setClassName(app(), name), -1);
		// settle() lets the launcher's own startActivity and finish calls run, so top() is where
		// the launch ends up.
		settle();
		return this;
	}

	/**
	 * Takes the last <activity tag before the first mention of the LAUNCHER category and returns
	 * its android:name value; 14 is the length of android:name=". Any failure becomes an
	 * IllegalStateException.
	 */
	private String launcherFromManifest() {
		try {
			String xml = new String(java.nio.file.Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
			int at = xml.indexOf("android.intent.category.LAUNCHER");
			String head = xml.substring(0, at);
			head = head.substring(head.lastIndexOf("<activity"));
			int n = head.indexOf("android:name=\"") + 14;
			return head.substring(n, head.indexOf('"', n));
		} catch (Exception e) {
			throw new IllegalStateException("no launcher Activity", e);
		}
	}

	public Activity top() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).controller.get();
	}

	public int depth() {
		return mStack.size();
	}

	/** Intent the app sent to another program of the phone and that waits for its answer, or null. */
	public Intent external() {
		return mExternal;
	}

	private void start(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			// Callers pass only Intents that name a component, since follow() sends those without
			// one to mExternal.
			cls = Class.forName(intent.getComponent().getClassName(), true, Phone.class.getClassLoader()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Same order as a device: the old top pauses, the new Activity is created and resumed, and
		// only then does the old one stop.
		Activity below = top();
		if (below != null)
			mStack.get(mStack.size() - 1).controller.pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		mStack.add(new Entry(c, requestCode));
		c.setup();
		// An Activity that finished during the new one's setup is not stopped here; follow()
		// closes it on the next pass.
		if (below != null && !below.isFinishing())
			mStack.get(mStack.size() - 2).controller.stop();
	}

	/** Lets the main looper, the background tasks and the Activity stack come to rest. */
	public void settle() {
		// Ends after three quiet rounds in a row, or after 2000 rounds at most. Each quiet round
		// sleeps 30 ms of real time so that other threads can post to the looper; one busy round
		// followed by three idle ones ends after four rounds with 90 ms slept.
		for (int quiet = 0, round = 0; quiet < 3 && round < 2000; round++) {
			boolean busy = false;
			shadowOf(Looper.getMainLooper()).idle();
			if (mTasks.hasQueuedTasks()) {
				mTasks.runAll();
				busy = true;
			}
			// A new stack entry's setup can post more messages, so any change from follow() counts
			// as busy.
			busy |= follow();
			// A non-idle main looper after a round also counts as busy, so settle() runs another
			// round.
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				busy = true;
			if (busy) {
				quiet = 0;
			} else {
				quiet++;
				SystemClock.sleep(30);
			}
		}
	}

	/** Starts what the app asked to start and closes what it finished; true when anything changed. */
	private boolean follow() {
		boolean changed = false;
		// Only the top Activity's started Intents are read; if an Activity started here starts
		// another in turn, that one is picked up in a later settle() round.
		Activity t = top();
		if (t == null)
			return false;
		ShadowActivity s = shadowOf(t);
		ShadowActivity.IntentForResult next;
		while ((next = s.getNextStartedActivityForResult()) != null) {
			// startActivityForResult is recorded in the plain list as well, so the whole record is
			// cleared to stop the plain loop below from starting the same Intent twice.
			s.clearNextStartedActivities();
			Intent i = next.intent;
			// An Intent with no component is meant for another program (gallery, camera); only the
			// latest is kept, replacing any earlier one that was not answered.
			if (i.getComponent() == null) {
				mExternal = i;
				mExternalCode = next.requestCode;
				mExternalAsker = t;
			} else {
				start(i, next.requestCode);
			}
			changed = true;
		}
		Intent plain;
		while ((plain = s.getNextStartedActivity()) != null) {
			if (plain.getComponent() == null) {
				mExternal = plain;
				mExternalCode = -1;
				mExternalAsker = t;
			} else {
				start(plain, -1);
			}
			changed = true;
		}
		// The scan goes from the top down so that removing index k does not shift the entries
		// still to be checked.
		for (int k = mStack.size() - 1; k >= 0; k--) {
			Activity a = mStack.get(k).controller.get();
			if (a.isFinishing() || a.isDestroyed()) {
				close(k);
				changed = true;
			}
		}
		return changed;
	}

	private void close(int k) {
		Entry e = mStack.remove(k);
		Activity a = e.controller.get();
		// After the removal, k equals the new size only when the removed entry was the last one.
		boolean wasTop = k == mStack.size();
		if (!a.isDestroyed())
			e.controller.pause();
		// With stack [A, B] and B finishing with request code 5: A restarts, gets
		// onActivityResult(5, B's result code, B's result Intent), then resumes, and only after
		// that is B stopped and destroyed, as on a device.
		if (wasTop && !mStack.isEmpty()) {
			Entry below = mStack.get(mStack.size() - 1);
			below.controller.restart();
			// Entries started with -1 hand back no result.
			if (e.requestCode >= 0)
				shadowOf(below.controller.get()).callOnActivityResult(e.requestCode, shadowOf(a).getResultCode(),
						shadowOf(a).getResultIntent());
			below.controller.resume();
		}
		if (!a.isDestroyed())
			e.controller.stop().destroy();
	}

	// ---- what a person does ----

	public Phone tap(String id) {
		View v = view(id);
		v.performClick();
		settle();
		return this;
	}

	/** Taps child n of that view (a chip; for a ViewPager, its page n): children with no id of their own. */
	public Phone tap(String id, int n) {
		ViewGroup g = (ViewGroup) view(id);
		// Scroll views are unwrapped to their single content child first.
		while (g instanceof HorizontalScrollView || g instanceof ScrollView)
			g = (ViewGroup) g.getChildAt(0);
		// A ViewPager's children are in the order they were added, not in page order, so for it,
		// and whenever there is no direct child n, children are matched by the position field of
		// their layout params.
		View child = g instanceof ViewPager ? null : g.getChildAt(n);
		for (int i = 0; child == null && i < g.getChildCount(); i++)
			if ((Integer) ReflectionHelpers.getField(g.getChildAt(i).getLayoutParams(), "position") == n)
				child = g.getChildAt(i);
		child.performClick();
		settle();
		return this;
	}

	public Phone type(String id, String text) {
		TextView v = (TextView) view(id);
		// Focusing first and telling the shadow makes getCurrentFocus() return this field, as
		// after a real tap into it.
		v.requestFocus();
		shadowOf(top()).setCurrentFocus(v);
		v.setText(text);
		settle();
		return this;
	}

	/** Taps row n of the list (ListView, GridView, ExpandableListView, RecyclerView; a Spinner picks it) with that id. */
	public Phone item(String id, int n) {
		View v = view(id);
		// A Spinner only changes its selection; nothing is clicked.
		if (v instanceof Spinner) {
			((Spinner) v).setSelection(n);
		} else if (v instanceof RecyclerView) {
			RecyclerView r = (RecyclerView) v;
			// Scrolling and settling lay out the holder for row n;
			// findViewHolderForAdapterPosition would return null for a row that is not laid out.
			r.scrollToPosition(n);
			settle();
			r.findViewHolderForAdapterPosition(n).itemView.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v;
			ListAdapter adapter = (ListAdapter) list.getAdapter();
			View row = null;
			// Row n sits at child n - first: with the first visible row at 3, row 5 is child 2. A
			// row that is off screen is built by the adapter only to pass to the click.
			int first = list.getFirstVisiblePosition();
			if (n - first >= 0 && n - first < list.getChildCount())
				row = list.getChildAt(n - first);
			if (row == null)
				row = adapter.getView(n, null, list);
			list.performItemClick(row, n, adapter.getItemId(n));
		}
		settle();
		return this;
	}

	/** Slides row n of that list from right to left with a finger. */
	public Phone swipe(String id, int n) {
		AdapterView<?> list = (AdapterView<?>) view(id);
		// The same offset rule applies, so the row must be on screen.
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		// On a list 1000 px wide the finger goes down at x 800, moves 40 px left five times over
		// 50 ms (to 600), and lifts at 600 at 60 ms, all at the row's vertical middle.
		float x = list.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 40 * i, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
		settle();
		return this;
	}

	/** Turns that number wheel to n. */
	public Phone wheel(String id, int n) {
		((NumberPicker) view(id)).setValue(n);
		settle();
		return this;
	}

	/**
	 * setCurrentItem with false switches at once, without a smooth scroll, so settle() has no
	 * animation to wait for.
	 */
	public Phone page(String id, int n) {
		((ViewPager) view(id)).setCurrentItem(n, false);
		settle();
		return this;
	}

	public Phone back() {
		// Back goes first to a showing dialog, then to any shown window above the top Activity
		// such as a popup, and otherwise to the Activity itself.
		Dialog d = ShadowDialog.getLatestDialog();
		List<View> roots = roots();
		View last = roots.isEmpty() ? null : roots.get(roots.size() - 1);
		if (d != null && d.isShowing()) {
			d.onBackPressed();
		} else if (last != null && top() != null && last != top().getWindow().getDecorView()) {
			last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (top() != null) {
			// The key is sent down and then up because an Activity handles back when the key goes
			// up.
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
		return this;
	}

	// ---- what the phone's other programs answer ----

	/** The gallery or the camera hands back the picture at that path. */
	public Phone pick(String path) {
		Intent asked = mExternal;
		if (asked == null)
			throw new IllegalStateException("nothing asks for a picture");
		// A gallery answer carries a new MediaStoreProvider row for the file as its data Uri.
		Intent data = new Intent().setData(MediaStoreProvider.add(new File(path)));
		// A camera request carries EXTRA_OUTPUT: the file is copied there, replacing what was
		// there before, and the answer has no data Intent.
		Uri out = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		if (out != null) {
			try {
				// A content Uri is resolved through MediaStoreProvider, so it must be one that the
				// provider handed out.
				File to = "content".equals(out.getScheme()) ? MediaStoreProvider.file(out) : new File(out.getPath());
				java.nio.file.Files.copy(new File(path).toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			data = null;
		}
		answer(Activity.RESULT_OK, data);
		return this;
	}

	private void answer(int resultCode, Intent data) {
		Activity asker = mExternalAsker;
		int code = mExternalCode;
		mExternal = null;
		mExternalAsker = null;
		// The pending request is cleared before the check, so a request whose asker is no longer
		// on top is dropped without an answer.
		if (code >= 0 && asker == top()) {
			ActivityController<? extends Activity> c = mStack.get(mStack.size() - 1).controller;
			// The top entry is paused around onActivityResult, as on a device where the result
			// arrives before onResume.
			c.pause();
			shadowOf(asker).callOnActivityResult(code, resultCode, data);
			c.resume();
		}
		settle();
	}

	/** Sets the shown date picker to that day (month 1-12) and presses its OK button. */
	public Phone date(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 1 becomes 0.
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		return this;
	}

	/** The phone's GPS reports that place. */
	public Phone gps(double latitude, double longitude) {
		LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		// The same place is reported by both the GPS and network providers, so the app gets it
		// whichever of the two it listens to.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(provider);
			l.setLatitude(latitude);
			l.setLongitude(longitude);
			l.setTime(System.currentTimeMillis());
			// The provider is enabled before the location is simulated.
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).simulateLocation(l);
		}
		settle();
		return this;
	}

	// ---- what the screen shows ----

	/** The window roots from the top Activity's window up: its decor, then its dialogs and popups. */
	public List<View> roots() {
		// WindowManagerGlobal's private mViews list holds the window roots in the order they were
		// added.
		List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		List<View> out = new ArrayList<View>();
		View decor = top() == null ? null : top().getWindow().getDecorView();
		// Collecting starts at the top Activity's decor, so windows of Activities below it are
		// left out; with no top Activity every shown root is kept.
		boolean from = decor == null;
		for (View v : all) {
			if (v == decor)
				from = true;
			if (from && v.isShown())
				out.add(v);
		}
		return out;
	}

	/** The shown view with that R.id name, from the topmost window down. */
	public View view(String id) {
		int res = ids(id);
		List<View> roots = roots();
		// The last root is searched first, so a view in a dialog wins over a view with the same id
		// beneath it.
		for (int k = roots.size() - 1; k >= 0; k--) {
			View v = find(roots.get(k), res);
			if (v != null)
				return v;
		}
		throw new IllegalArgumentException("no shown view " + id + " on " + top());
	}

	public boolean shows(String id) {
		try {
			view(id);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int ids(String id) {
		// The app's own ids come first, then the framework's (for example button1 of an
		// AlertDialog); a name found in neither throws.
		int res = app().getResources().getIdentifier(id, "id", app().getPackageName());
		if (res == 0)
			res = app().getResources().getIdentifier(id, "id", "android");
		if (res == 0)
			throw new IllegalArgumentException("no R.id." + id);
		return res;
	}

	private static View find(View v, int id) {
		// isShown() is false when the view or any parent is hidden, so whole hidden subtrees are
		// skipped.
		if (!v.isShown())
			return null;
		if (v.getId() == id)
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), id);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	public String toast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	/** The top Activity, the latest toast, and each shown view's id name with its text. */
	public String screen() {
		StringBuilder b = new StringBuilder();
		b.append("screen: ").append(top() == null ? "(none)" : top().getClass().getName()).append('\n');
		if (toast() != null)
			b.append("toast: ").append(toast()).append('\n');
		if (mExternal != null)
			b.append("asks the phone: ").append(mExternal.getAction()).append(" (answer with: pick FILE)\n");
		for (View root : roots())
			dump(root, b);
		return b.toString();
	}

	private void dump(View v, StringBuilder b) {
		if (!v.isShown())
			return;
		if (v.getId() != View.NO_ID) {
			String name = null;
			try {
				Resources r = app().getResources();
				// Framework ids and ids with no entry name are left out of the dump, though their
				// children are still visited.
				name = r.getResourcePackageName(v.getId()).equals("android") ? null : r.getResourceEntryName(v.getId());
			} catch (Resources.NotFoundException e) {
				name = null;
			}
			if (name != null) {
				b.append("  ").append(name);
				// The order of the checks matters: CompoundButton is tested inside TextView, and
				// Spinner comes before the generic AdapterView row count because a Spinner is an
				// AdapterView too.
				if (v instanceof TextView) {
					b.append(": ").append(((TextView) v).getText());
					if (v instanceof CompoundButton)
						b.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
				} else if (v instanceof NumberPicker) {
					b.append(": ").append(((NumberPicker) v).getValue());
				} else if (v instanceof Spinner) {
					b.append(": ").append(((Spinner) v).getSelectedItem());
				} else if (v instanceof ViewPager) {
					b.append(": page ").append(((ViewPager) v).getCurrentItem());
				} else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
					b.append(": ").append(((AdapterView<?>) v).getAdapter().getCount()).append(" rows");
				}
				b.append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				dump(g.getChildAt(i), b);
		}
	}

	/** Draws the top window with its dialogs and popups into a PNG file. */
	public void shot(String file) throws java.io.IOException {
		List<View> roots = roots();
		// The canvas takes the size of the first root, the top Activity's decor, and is at least 1
		// px wide and high because createBitmap rejects 0.
		View base = roots.get(0);
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		for (View v : roots) {
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			int save = c.save();
			// Other windows are drawn at the bottom of the canvas: with a base 1920 px high, a
			// dialog 600 px high is drawn at y 1320. Later roots paint over earlier ones.
			int y = v == base ? 0 : Math.max(0, base.getHeight() - v.getHeight());
			c.translate(0, y);
			v.draw(c);
			c.restoreToCount(save);
		}
		FileOutputStream out = new FileOutputStream(file);
		// Quality 100 is ignored for PNG, which is lossless.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
