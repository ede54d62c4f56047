package hk.vellelio.citycose_dsyhjy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Starts the app: mvn -B -q test -Dtest=StartExample (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		// Started first, so requests the app makes at launch get an answer on port 8888.
		StandInServer server = new StandInServer(Files.createTempDirectory("site").toFile());
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		show(Robolectric.buildActivity(launcher, launch).setup().get().findViewById(android.R.id.content), "");
		server.stop();
	}

	/**
	 * Walks the tree depth first. Each visible view prints one line: two spaces per level of
	 * depth, its simple class name, its id's entry name if it has one, and for a TextView its text
	 * in quotes. A view that is not visible is skipped together with all its children.
	 */
	private void show(View view, String indent) {
		if (view.getVisibility() == View.VISIBLE) {
			System.out.println(indent + view.getClass().getSimpleName()
					+ (view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId()))
					+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
