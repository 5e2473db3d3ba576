/*
 * Acts as an entry screen that loads the connection parameters into Parameters and then sends the
 * user on. If loading fails, it shows a dialog that cannot be dismissed by tapping outside, and
 * pressing OK finishes this activity. Otherwise it opens Options when the params table had to be
 * seeded, and the main screen when it did not, finishing itself in both cases.
 */
package com.jaltavo.skiptrakordertaking.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jaltavo.skiptrakordertaking.Options;
import com.jaltavo.skiptrakordertaking.SkiptrakOrderTaking;
import com.jaltavo.skiptrakordertaking.configuration.ConfigDBHandler;
import com.jaltavo.skiptrakordertaking.configuration.Parameters;
import com.jaltavo.skiptrakordertaking.handlers.DBManager;

public class JaltavoBaseActivity extends Activity {

	protected Context context;
	protected DBManager db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// get a database handler object reference

		context = this;

		// Create db manager object
		db = new DBManager(context);
		// Only constructs the helper, so the database is created or upgraded when it is first
		// opened, inside loadConfig.
		new ConfigDBHandler(context);
		// Load Configuration
		try {
			if (!Parameters.loadConfig(context)) {
				// Configuration parameters could not be loaded.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("There was an error loading the Parameters Table")
						.setCancelable(false);

				builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						JaltavoBaseActivity.this.finish();
					}
				});
				builder.show();
				// Returns so the activity stays up behind the dialog until OK finishes it.
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set by getConfig during loadConfig above when the table was empty. It is static, so it
		// keeps its value for the rest of the process.
		if (ConfigDBHandler.freshInstall){
			Intent i = new Intent(context, Options.class);
			context.startActivity(i);
			this.finish();
		} else {
			Intent i = new Intent(context, SkiptrakOrderTaking.class);
			context.startActivity(i);
			this.finish();
		}
	}


}
