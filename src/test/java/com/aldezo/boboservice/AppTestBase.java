package com.aldezo.boboservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

/**
 * Starts the API stand-in afresh for each test class, points the app's settings at it and clears the
 * app's process-wide singletons before every test, as a fresh process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ApiServer server;
	static Class<?> serverFor;

	@Before
	public void pointAppAtServer() throws Exception {
		// Each test class starts on the seed's state; its tests share what they change.
		if (serverFor != getClass()) {
			if (server != null) {
				server.stop();
			}
			server = ApiServer.start(0);
			serverFor = getClass();
		}
		configure(RuntimeEnvironment.getApplication(), server.port());
	}

	/** Lets requests still under way answer here, not in the next test's app. */
	@After
	public void finishRequests() {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpUtils")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes the server settings that Cfgman reads and drops the cached singletons. */
	public static void configure(Context ctx, int port) throws Exception {
		String base = "http://127.0.0.1:" + port + "/";
		ctx.getSharedPreferences("boboservicecfg", Context.MODE_PRIVATE).edit()
				.putString("serverAddr", base)
				.putString("ServerAddrImgShow", base + "img/")
				.putString("QiniuDomain", base + "img/")
				.putString("ServerAddrImgUpload", "127.0.0.1:" + port)
				.commit();
		setStatic(com.aldezo.boboservice.data.Cfgman.class, "cfgman", null);
		setStatic(com.aldezo.boboservice.data.DataHelper.class, "mHelper", null);
	}

	/** Saves the seed's registered user as logged in, as LoginFragment does after a login. */
	public static void logIn() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("boboservicecfg", Context.MODE_PRIVATE).edit()
				.putString("uid", "1001").putString("cell", "13800000001").putString("nickname", "测试用户")
				.putString("logo", "").commit();
		setStatic(com.aldezo.boboservice.data.Cfgman.class, "cfgman", null);
	}

	/** The SMS code the stand-in "sent" (type 0 register, 1 reset password). */
	public static String smsCode(int type, String cell) throws Exception {
		Field f = ApiServer.class.getDeclaredField("smsCodes");
		f.setAccessible(true);
		return (String) ((java.util.Map<?, ?>) f.get(server)).get(type + ":" + cell);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds (requests answer on background threads). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
