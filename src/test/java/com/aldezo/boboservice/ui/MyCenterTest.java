/*
 * Drives the personal centre screen of MainActivity through Robolectric: myCenter logs in, opens
 * the screen from the side menu's logo and waits for the user's phone number, and each test then
 * works the screen's controls. Results are checked on screen, in the app's Cfgman user record and
 * in the ApiServer's "users" array read through find. menu opens the avatar dialog and returns the
 * activity the chosen entry starts for a result. The avatar test answers each such activity by
 * hand to walk camera or album, then crop, then upload.
 */
package com.aldezo.boboservice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.ui.Fragment.*;

public class MyCenterTest extends UiTestBase {
	void myCenter() throws Exception {
		logIn();
		tapLogo();
		assertTrue(main.mCurFramgent instanceof MyCenterFragment);
		// The cell number arrives with the profile load, so it is polled with waitFor rather than
		// asserted at once.
		waitFor(() -> text(R.id.txvCell).equals("13800000001"));
	}

	IntentForResult menu(int item) {
		click(R.id.myLogo);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.buttonGroup)).getChildAt(item).performClick();
		return shadowOf(main).getNextStartedActivityForResult();
	}

	// The profile loads; Save sends nickname and sex and reloads; log out clears the user and shows login.
	@Test
	public void profileLoadsSavesAndLogsOut() throws Exception {
		myCenter();
		assertEquals("测试用户", text(R.id.edtName));
		assertTrue(((RadioButton) v(R.id.boy)).isChecked());
		type(R.id.edtName, "");
		clickToast(R.id.btnSave, "请输入昵称！");
		// The ampersand and "sex=0" check that the nickname travels as one value: after Save the
		// server's sex for user 1001 is "1" from the girl button, not 0, and the nickname comes
		// back whole.
		type(R.id.edtName, "小波&sex=0");
		v(R.id.girl).performClick();
		clickToast(R.id.btnSave, "保存成功！");
		waitFor(() -> "小波&sex=0".equals(Cfgman.Instance(main).usrInfo.nickname));
		assertEquals(1, Cfgman.Instance(main).usrInfo.sex);
		assertEquals("1", find("users", "uid", "1001", "sex"));
		click(R.id.btnExit);
		assertNull(Cfgman.Instance(main).usrInfo);
		assertEquals("", main.getSharedPreferences("boboservicecfg", 0).getString("uid", ""));
		assertTrue(main.mCurFramgent instanceof LoginFragment);
	}

	// Avatar: camera and album answers go to the crop; its bitmap is uploaded through Qiniu, shown, and Save keeps the key.
	@Test
	public void avatarIsCroppedUploadedShownAndSaved() throws Exception {
		myCenter();
		IntentForResult cam = menu(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Uri file = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A camera answer carries no data intent, so the crop must be started on the EXTRA_OUTPUT
		// uri that the capture intent supplied.
		shadowOf(main).receiveResult(cam.intent, Activity.RESULT_OK, null);
		assertEquals(file, shadowOf(main).getNextStartedActivityForResult().intent.getData());
		IntentForResult album = menu(1);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		Uri pic = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(pic));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(pic, crop.intent.getData());
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		ImageView logo = (ImageView) v(R.id.myLogo);
		// The logo's tag becomes the uploaded key, which ends in ".jpg", before the new picture is
		// shown.
		waitFor(() -> String.valueOf(logo.getTag()).endsWith(".jpg"));
		String key = (String) logo.getTag();
		waitFor(() -> logo.getDrawable() instanceof TransitionDrawable
				&& ((BitmapDrawable) ((TransitionDrawable) logo.getDrawable()).getDrawable(1)).getBitmap().getWidth() == 8);
		clickToast(R.id.btnSave, "保存成功！");
		waitFor(() -> key.equals(Cfgman.Instance(main).usrInfo.orgLogo));
		assertEquals(key, find("users", "uid", "1001", "logo"));
	}
}
