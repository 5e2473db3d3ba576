package com.jaltavo.skiptrakordertaking.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Handler on an activity's "UIHandler" HandlerThread. The activities build it and hand it to their
 * worker threads; nothing is posted to it yet.
 */
public class UIHandler extends Handler {

	public UIHandler(Looper looper, Context context) {
		super(looper);
	}
}
