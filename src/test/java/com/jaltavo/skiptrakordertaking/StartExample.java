package com.jaltavo.skiptrakordertaking;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.skiptrakordertaking.configuration.ConfigDBHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import queryengine.QueryEngineStub;

/**
 * The app's start, under Robolectric as its Android host: starts the activity that the manifest
 * names as launcher, as Android's launcher does, and opens the screen that it starts.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		// The query engine's stand-in with its sample rows, on a free port of 127.0.0.1.
		HttpServer engine = QueryEngineStub.start(0, "stubs/sample.sql");
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		try {
			Activity options = launch();
			// As the user does on a fresh install: point the app at the stand-in, then Save.
			((EditText) options.findViewById(R.id.item_host)).setText("http://127.0.0.1");
			((EditText) options.findViewById(R.id.item_port)).setText(String.valueOf(engine.getAddress().getPort()));
			((NavigationView) options.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_save, 0);
			opened(shadowOf(options).getNextStartedActivity());

			// The next start, in a new process.
			ConfigDBHandler.freshInstall = false;
			launch();
		} finally {
			engine.stop(0);
		}
	}

	private Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(app, launcher.activityInfo.name);
		Activity started = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		System.out.println("Launcher: " + started.getClass().getName());
		return opened(shadowOf(started).getNextStartedActivity());
	}

	private Activity opened(Intent intent) throws Exception {
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		System.out.println("Opened: " + screen.getClass().getSimpleName());
		return screen;
	}
}
