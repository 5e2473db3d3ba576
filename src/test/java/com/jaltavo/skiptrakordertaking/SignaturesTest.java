/*
 * Captures the two signatures through the Signatures screen and reads the drawn image back from
 * output.jpg in the cache directory, using darkest to tell ink from blank white. Pressing Save
 * between steps shows the checks run in order: carrier signature, then acceptance signature, then
 * customer.
 */
package com.jaltavo.skiptrakordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignaturesTest extends AppTestBase {

	/** The darkest grey level in the picture: 255 for a blank white one. */
	static int darkest(Bitmap picture) {
		// Only the red channel is read, which is enough for a grey image, and an empty picture
		// leaves 255.
		int darkest = 255;
		for (int x = 0; x < picture.getWidth(); x++) {
			for (int y = 0; y < picture.getHeight(); y++) {
				darkest = Math.min(darkest, Color.red(picture.getPixel(x, y)));
			}
		}
		return darkest;
	}

	@Test
	public void carrierAndAcceptanceSignaturesAreCaptured() throws Exception {
		SkiptrakOrderTaking order = orderScreen();
		order.findViewById(R.id.btn_save).performClick();
		assertEquals("Carriers Signature not captured", latestToast());

		Signatures carrier = sign(order, R.id.btn_carrier_signature, "Carl Carrier");
		assertEquals(View.VISIBLE, carrier.findViewById(R.id.item_print_name).getVisibility());
		Bitmap drawn = BitmapFactory.decodeFile(app.getCacheDir() + "/output.jpg");
		// A value below 100 means strokes were drawn, and the pixel 5 in from the bottom-right
		// corner stays near white, so the drawing does not fill the image.
		assertTrue(darkest(drawn) < 100);
		assertTrue(Color.red(drawn.getPixel(drawn.getWidth() - 5, drawn.getHeight() - 5)) > 240);
		order.findViewById(R.id.btn_save).performClick();
		assertEquals("Acceptance Signature not captured", latestToast());

		Signatures acceptance = sign(order, R.id.btn_acceptance_signature, null);
		// Without a printed name, the acceptance screen hides its name field.
		assertEquals(View.GONE, acceptance.findViewById(R.id.item_print_name).getVisibility());
		order.findViewById(R.id.btn_save).performClick();
		assertEquals("Customer Not set", latestToast());
	}

	@Test
	public void leavingWithBackCapturesNothing() throws Exception {
		SkiptrakOrderTaking order = orderScreen();
		order.findViewById(R.id.btn_carrier_signature).performClick();
		Intent request = shadowOf(order).getNextStartedActivityForResult().intent;
		Signatures screen = Robolectric.buildActivity(Signatures.class, request).setup().get();
		// Back's result is passed to the order screen as it is, and the carrier signature must
		// still count as missing.
		screen.onBackPressed();
		shadowOf(order).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		order.findViewById(R.id.btn_save).performClick();
		assertEquals("Carriers Signature not captured", latestToast());
	}
}
