/*
 * Shared helpers for the UI tests. tapLogo starts MainActivity and stores it both as act, which
 * every view helper reads, and as main. find reads one record from the ApiServer's private JSON
 * arrays. request turns a DataHelper callback into a status that the test waits for.
 */
package com.aldezo.boboservice.ui;

import android.view.View;
import android.widget.*;
import java.lang.reflect.Field;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import com.aldezo.boboservice.AppTestBase;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.utlity.AsynHelper.OnResultListener;

/** Shared view and request helpers of the UI tests (not a test class). */
public abstract class UiTestBase extends AppTestBase {
	android.app.Activity act;
	MainActivity main;

	/** Starts the app and taps the side menu's logo. */
	MainActivity tapLogo() {
		// act must be set before any view helper runs, since they all look views up in it.
		act = main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(R.id.imvLogo);
		return main;
	}

	/** A field of the stand-in's record whose key has the value, from its state array. */
	static String find(String array, String key, String value, String field) {
		try {
			Field f = server.getClass().getDeclaredField(array);
			f.setAccessible(true);
			JSONArray a = (JSONArray) f.get(server);
			for (int i = 0; i < a.length(); i++)
				if (a.getJSONObject(i).optString(key).equals(value)) return a.getJSONObject(i).optString(field);
			// Returns null when no record matches.
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	View v(int id) { return act.findViewById(id); }
	void type(int id, String s) { ((EditText) v(id)).setText(s); }
	String text(int id) { return ((TextView) v(id)).getText().toString(); }
	void click(int id) { v(id).performClick(); waitFor(() -> true); }

	void toast(String expected) {
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	void clickToast(int id, String expected) {
		// The reset keeps a toast left from an earlier step from satisfying the wait.
		ShadowToast.reset();
		click(id);
		toast(expected);
	}

	int request(java.util.function.Consumer<OnResultListener> send) {
		// -9 marks no reply yet, so a reply whose status is itself -9 would never end the wait.
		int[] st = { -9 };
		send.accept(p -> st[0] = p.mStatus);
		waitFor(() -> st[0] != -9);
		return st[0];
	}

	int login(String cell, String pwd) {
		return request(l -> DataHelper.Instance(act).Login(cell, pwd, l));
	}
}
