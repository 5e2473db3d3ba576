/*
 * Starts the app through its launcher activity and checks where it goes: first the Options screen,
 * then the order screen once local tables exist, or an error dialog when the stored parameters
 * can't be read.
 */
package com.jaltavo.skiptrakordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.jaltavo.skiptrakordertaking.base.JaltavoBaseActivity;
import com.jaltavo.skiptrakordertaking.configuration.ConfigDBHandler;
import com.jaltavo.skiptrakordertaking.configuration.Parameters;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTestBase {

	@Test
	public void freshInstallOpensOptionsThenOrderScreen() throws Exception {
		ConfigDBHandler.freshInstall = false;
		Activity first = launch();
		assertTrue(first instanceof Options);
		// The address joins host, a colon, port, "/" and the engine path, so the engine's leading
		// slash gives the double slash, and the query parameter follows.
		assertEquals("http://10.0.0.1:8080//skiptrak/query.php?query=", Parameters.getQueryEngine());
		localTables();
		Activity next = launch();
		assertEquals(SkiptrakOrderTaking.class, next.getClass());
	}

	@Test
	public void unreadableParametersAreReportedAndNothingOpens() throws Exception {
		File file = app.getDatabasePath("parameters");
		file.getParentFile().mkdirs();
		// A parameters database is made by hand whose PARAMS table holds only column X, so the
		// app's read of it fails.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE PARAMS(X TEXT)");
		db.setVersion(3);
		db.close();

		Activity launcher = Robolectric.buildActivity(JaltavoBaseActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("There was an error loading the Parameters Table", shadowOf(dialog).getMessage().toString());
		// Nothing may be started after the error, and only the dialog's button ends the launcher.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(launcher::isFinishing);
	}
}
