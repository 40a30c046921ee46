package com.aldezo.boboservice;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import com.aldezo.boboservice.ui.MainActivity;

/**
 * The start command: the API stand-in on 127.0.0.1, the app's settings pointed at it, then the
 * host's part (BoboServiceApp and MainActivity under Robolectric). Prints the texts of the main
 * window and saves a picture of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(StartApp.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		System.out.println("API stand-in: http://127.0.0.1:" + server.port() + "/");
		// Native graphics sets up its JNI class references on first use; done here on the main
		// thread, as image loader threads can't (they abort the JVM with "Class not found").
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.Lvreservation);
		waitFor(() -> list.getAdapter().getCount() > 1);
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		printTexts(root);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bmp));
		File png = new File("target/start/main-window.png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main window saved to " + png);
	}

	static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
