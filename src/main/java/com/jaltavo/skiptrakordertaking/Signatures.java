package com.jaltavo.skiptrakordertaking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.FileOutputStream;

/**
 * Signature capture, started for a result by the order screen. The signer draws on a white pad;
 * with the extra "print" true a printed name is asked for too. Save writes the drawing to
 * cache/output.jpg and returns result code 1 with the name under "PRINT_NAME".
 */
public class Signatures extends Activity implements OnClickListener, OnTouchListener {

	private ImageView signature;
	private EditText item_print_name;
	private Button btnSave;

	private Bitmap bitmap;
	private Canvas canvas;
	private final Paint paint = new Paint();
	private float lastX, lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.signatures);

			signature = findViewById(R.id.signature);
			item_print_name = findViewById(R.id.item_print_name);
			btnSave = findViewById(R.id.btn_save_signature);

			if (!getIntent().getBooleanExtra("print", false)) {
				item_print_name.setVisibility(View.GONE);
			}

			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(6);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);

			signature.setOnTouchListener(this);
			btnSave.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The pad is a white bitmap the size of the view, made at the first touch or at Save.
	 */
	private void preparePad() {
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			canvas = new Canvas(bitmap);
			signature.setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		preparePad();
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			// Each move of the stroke is drawn as a line from the last point.
			canvas.drawLine(lastX, lastY, x, y, paint);
			signature.invalidate();
		}
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view.equals(btnSave)) {
			try {
				preparePad();
				try (FileOutputStream out = new FileOutputStream(getCacheDir() + "/output.jpg")) {
					bitmap.compress(CompressFormat.JPEG, 100, out);
				}
				Intent data = new Intent();
				data.putExtra("PRINT_NAME", item_print_name.getText().toString());
				setResult(1, data);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
