package starts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.platform.TestSupport;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The launchers' shared part: let the screen settle, then print what it shows. */
class ScreenPrinter {

	/** Starts the platform stand-in, opens the screen, lets it settle and prints it. */
	static void run(Class<? extends Activity> screen) throws Exception {
		TestSupport.startPlatform();
		try {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			settle();
			print(activity);
		} finally {
			TestSupport.stopPlatform();
		}
	}

	/** Runs the main looper while the requests' worker threads answer (about 3 s). */
	private static void settle() throws InterruptedException {
		// Each of the 30 rounds advances the main looper's clock by 100 ms, running what is due,
		// then really sleeps 100 ms so other threads can post results for the next round to run;
		// 30 rounds give about 3 s of each.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private static void print(Activity activity) {
		System.out.println("===== screen: " + activity.getClass().getName());
		texts(activity.getWindow().getDecorView(), "  ");
		System.out.println("===== toasts (" + org.robolectric.shadows.ShadowToast.shownToastCount() + ")");
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// The toast text is read from the shadow's "text" field by reflection; when that is
			// null, the toast's own view, if it has one, is walked instead.
			Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
			if (text != null) System.out.println("  toast: " + text);
			else if (t.getView() != null) texts(t.getView(), "  toast: ");
		}
		System.out.println("===== dialogs");
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs in the shown list that are no longer showing are skipped.
			if (!d.isShowing()) continue;
			System.out.println("  dialog " + d.getClass().getName());
			if (d instanceof AlertDialog) {
				ShadowAlertDialog s = Shadow.extract(d);
				System.out.println("    title: " + s.getTitle() + " / message: " + s.getMessage());
			}
			texts(d.getWindow().getDecorView(), "    ");
		}
		System.out.println("=====");
	}

	private static void texts(View v, String indent) {
		// A view that is not VISIBLE stops the walk for its whole subtree, so texts inside a
		// hidden container are never printed.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// An empty text falls back to the hint, so an empty input field prints its
			// placeholder; a view with neither prints nothing.
			CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (s != null && s.length() > 0)
				System.out.println(indent + v.getClass().getSimpleName() + ": " + s);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
		}
	}
}
