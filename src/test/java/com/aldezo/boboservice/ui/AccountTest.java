/*
 * Drives the login, register and password reset screens through MainActivity under Robolectric
 * against the test API server, checking toasts, saved settings and the server's stored rows.
 * Countdowns run without real time: the owner's mTimer field is replaced by Ticks, which captures
 * the scheduled task so a test runs each one-second tick by hand. SMS codes are read from the
 * server with smsCode, and logins made outside the UI check which passwords the server accepts
 * after each flow.
 */
package com.aldezo.boboservice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.*;
import com.aldezo.boboservice.ui.Fragment.*;

public class AccountTest extends UiTestBase {

	/** Captures the countdown task so a test can tick its seconds. */
	static class Ticks extends Timer {
		TimerTask task;
		long period;
		/**
		 * Overriding schedule means no timer thread starts; the task runs only when the test calls
		 * it, and period keeps the interval that was asked for.
		 */
		@Override public void schedule(TimerTask t, long delay, long p) { task = t; period = p; }
	}

	/**
	 * The owner must have a field named mTimer, and the swap has to happen before the click that
	 * schedules the countdown.
	 */
	static Ticks ticks(Object owner) throws Exception {
		Field f = owner.getClass().getDeclaredField("mTimer");
		f.setAccessible(true);
		Ticks t = new Ticks();
		f.set(owner, t);
		return t;
	}

	void loginScreen() {
		tapLogo();
		assertTrue(main.mCurFramgent instanceof LoginFragment);
	}

	// Logo while logged out -> login; the user is saved, my center shows and the phone is bound for push.
	@Test
	public void loginSavesUserShowsMyCenterAndBindsPhone() throws Exception {
		loginScreen();
		// The device id must be known first, because the last check looks up the devices row by
		// that id.
		waitFor(() -> Cfgman.Instance(main).deviceId > 0);
		type(R.id.loginPhone, "13800000001");
		type(R.id.loginPwd, "abc123");
		click(R.id.btnLogin);
		waitFor(() -> main.mCurFramgent instanceof MyCenterFragment);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1001", main.getSharedPreferences("boboservicecfg", 0).getString("uid", ""));
		waitFor(() -> text(R.id.edtName).equals("测试用户"));
		// The phone binding lands after the screen switch, so it is polled rather than asserted
		// once.
		waitFor(() -> "13800000001".equals(find("devices", "id", "" + Cfgman.Instance(main).deviceId, "cell")));
	}

	// Login rules: phone under 11, password under 6, wrong password.
	@Test
	public void loginRejectsShortPhoneShortPasswordAndWrongPassword() {
		loginScreen();
		type(R.id.loginPhone, "1380000000");
		type(R.id.loginPwd, "abc123");
		clickToast(R.id.btnLogin, "手机号码格式不正确！");
		type(R.id.loginPhone, "13800000001");
		type(R.id.loginPwd, "abc12");
		clickToast(R.id.btnLogin, "密码不能少于6位！");
		type(R.id.loginPwd, "abc124");
		// abc124 passes every local rule, so only the server can reject it; the seed password is
		// abc123.
		clickToast(R.id.btnLogin, "账号密码错误或未注册！");
		assertNull(Cfgman.Instance(main).usrInfo);
		assertTrue(main.mCurFramgent instanceof LoginFragment);
		// A reply that comes after another menu entry replaced the login screen is dropped.
		type(R.id.loginPwd, "abc123");
		// The click is sent without waiting for the reply, so the login request is still under way
		// when the screen is replaced.
		v(R.id.btnLogin).performClick();
		main.switchContent(new AboutFragment());
		main.getSupportFragmentManager().executePendingTransactions();
		// This lets the late reply arrive; the assertion below fails if that reply brings up
		// another screen.
		finishRequests();
		assertTrue(main.mCurFramgent instanceof AboutFragment);
	}

	// Code sent, 60 one-second ticks on the button, register makes the account and shows the login tab.
	@Test
	public void registerWithSmsCodeAndCountdown() throws Exception {
		loginScreen();
		((RadioGroup) v(R.id.rgTab)).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, v(R.id.PanelRegister).getVisibility());
		Ticks t = ticks(main.mCurFramgent);
		type(R.id.registerPhone, "13900000006");
		clickToast(R.id.btnGetRegisterCode, "验证码短信已发送到您的手机，请注意查收！");
		Button b = (Button) v(R.id.btnGetRegisterCode);
		assertEquals(1000, t.period);
		// Ticks 1 to 60 show 59 down to 0 with the button disabled; the 61st tick re-enables it
		// with its first label.
		for (int i = 59; i >= 0; i--) {
			t.task.run();
			assertFalse(b.isEnabled());
			assertEquals("" + i, b.getText());
		}
		t.task.run();
		assertTrue(b.isEnabled());
		assertEquals("获取验证码", b.getText());
		// The code is taken from the server's record for type 0 and this phone.
		type(R.id.registerCode, smsCode(0, "13900000006"));
		type(R.id.registerPwd, "Pass123");
		clickToast(R.id.btnRegister, "注册成功");
		assertTrue(((RadioButton) v(R.id.rbLogin)).isChecked());
		assertEquals(View.VISIBLE, v(R.id.PanelLogin).getVisibility());
		assertEquals(1, login("13900000006", "Pass123"));
	}

	// Register rules: phone, password length and letters/digits, empty and wrong code, registered phone.
	@Test
	public void registerRules() throws Exception {
		loginScreen();
		((RadioGroup) v(R.id.rgTab)).getChildAt(1).performClick();
		type(R.id.registerPhone, "1390000000");
		clickToast(R.id.btnGetRegisterCode, "手机号码格式不正确！");
		clickToast(R.id.btnRegister, "手机号码格式不正确！");
		type(R.id.registerPhone, "13800000001");
		// 13800000001 is the seed user's phone, so the request fails, and the enabled button shows
		// that no countdown began.
		clickToast(R.id.btnGetRegisterCode, "发送验证码短信失败，该手机号已注册");
		assertTrue(v(R.id.btnGetRegisterCode).isEnabled());
		type(R.id.registerPhone, "13900000007");
		type(R.id.registerPwd, "Pass1");
		clickToast(R.id.btnRegister, "密码不能少于6位！");
		type(R.id.registerPwd, "Pass12!");
		// Pass12! is long enough but has a symbol, so it hits the letters-and-digits rule.
		clickToast(R.id.btnRegister, "密码不符合规则，请使用英文字母(区分大小写)和数字作为密码！");
		type(R.id.registerPwd, "Pass123");
		clickToast(R.id.btnRegister, "请输入验证码！");
		type(R.id.registerCode, "x");
		clickToast(R.id.btnRegister, "验证码错误");
		// None of the rejected attempts created a user row for this phone.
		assertNull(find("users", "cell", "13900000007", "uid"));
	}

	FindPwdActivity findPwd() {
		click(R.id.btnForgetPwd);
		// The forgot-password click only starts an intent; the test builds FindPwdActivity from it
		// itself and continues on that screen.
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(FindPwdActivity.class.getName(), i.getComponent().getClassName());
		FindPwdActivity f = Robolectric.buildActivity(FindPwdActivity.class, i).setup().get();
		act = f;
		return f;
	}

	// "忘记密码" -> code -> new password; the new one logs in, the old one no longer does.
	@Test
	public void resetPasswordWithCode() throws Exception {
		loginScreen();
		String cell = "13900000008";
		// The account is made through DataHelper directly, so the reset starts from a known old
		// password.
		assertEquals(1, request(l -> DataHelper.Instance(main).GetRegCode(cell, 0, l)));
		String code = smsCode(0, cell);
		assertEquals(1, request(l -> DataHelper.Instance(main).Register(code, "n", "", -1, cell, "Old123", l)));
		FindPwdActivity f = findPwd();
		Ticks t = ticks(f);
		type(R.id.edtFindPhone, cell);
		clickToast(R.id.btnGetRegisterCode, "验证码短信已发送到您的手机，请注意查收！");
		// One tick is enough to show the countdown began, since the button stays disabled.
		t.task.run();
		assertFalse(v(R.id.btnGetRegisterCode).isEnabled());
		type(R.id.edtFindCode, smsCode(1, cell));
		type(R.id.edtFindPwd, "New123");
		clickToast(R.id.btnSave, "密码修改成功！");
		assertTrue(f.isFinishing());
		assertEquals(1, login(cell, "New123"));
		// The old password now fails, which shows the reset replaced it rather than adding one.
		assertEquals(0, login(cell, "Old123"));
	}

	// Reset rules: phone, unregistered phone, password length and letters/digits, empty and wrong code.
	@Test
	public void resetPasswordRules() throws Exception {
		loginScreen();
		FindPwdActivity f = findPwd();
		type(R.id.edtFindPhone, "1380000000");
		clickToast(R.id.btnGetRegisterCode, "手机号码格式不正确！");
		clickToast(R.id.btnSave, "手机号码格式不正确！");
		type(R.id.edtFindPhone, "13900000009");
		clickToast(R.id.btnGetRegisterCode, "发送验证码短信失败，该手机号未注册");
		type(R.id.edtFindPhone, "13800000001");
		type(R.id.edtFindPwd, "abc12");
		clickToast(R.id.btnSave, "密码不能少于6位！");
		// abc 123 is long enough but contains a space, so it fails the character rule.
		type(R.id.edtFindPwd, "abc 123");
		clickToast(R.id.btnSave, "密码不符合规则，请使用英文字母(区分大小写)和数字作为密码！");
		type(R.id.edtFindPwd, "abc1234");
		clickToast(R.id.btnSave, "请输入验证码");
		type(R.id.edtFindCode, "x");
		clickToast(R.id.btnSave, "验证码错误");
		assertFalse(f.isFinishing());
		// After all the rejected resets, the seed user's password still logs in.
		assertEquals(1, login("13800000001", "abc123"));
	}
}
