package com.aldezo.boboservice.utlity;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Random;

public class BoboUtility {

	/**
	 * The app's folder sub, created when missing: on writable external storage, else in the
	 * temp folder (the app's own cache folder on Android).
	 */
	public static String GetApplicationRootPath(String sub) {
		File root = Environment.getExternalStorageDirectory();
		if (root == null || !root.canWrite())
			root = new File(System.getProperty("java.io.tmpdir"));
		File dir = new File(new File(root, "boboservice"), sub);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * A string of the given number of random digits.
	 */
	public static String getRandomNumber(int digits) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	/**
	 * Reformats a date string; a date that does not parse is returned as it is.
	 */
	public static String FormatDateTime(String date, String fromPattern, String toPattern) {
		if (date == null)
			return "";
		try {
			return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Two decimals, as prices show: 12.5 gives "12.50".
	 */
	public static String SetTwo(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
