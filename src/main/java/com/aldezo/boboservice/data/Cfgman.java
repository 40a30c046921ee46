/*
 * Process-wide settings holder backed by the private SharedPreferences file boboservicecfg.
 * Instance creates it once and loads stored values over the built-in defaults; callers change the
 * public fields and then call SaveConfig to persist them. A non-null usrInfo marks a logged-in
 * user.
 */
package com.aldezo.boboservice.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Cfgman {
	public String serverAddr = "http://203.0.113.10/";

	public String ServerAddrImgUpload = "";
	public String ServerAddrImgShow = "http://img.example/";
	public String QiniuDomain = "http://img.example/";
	public static String SetImg = "?imageView2/2/w/300";

	public Cfgman(Context c) {
		context = c;
	}

	Context context;
	public UserInfo usrInfo; // 登录用户信息，如果为NULL即为未登陆状态
	public int deviceId; // 为未登录用户分配的一个设备ID

	static Cfgman cfgman = null;

	/**
	 * The first caller's Context is kept for all later loads and saves; after that the argument is
	 * ignored.
	 */
	public static Cfgman Instance(Context ctx) {
		if (cfgman == null) {
			cfgman = new Cfgman(ctx);
			cfgman.LoadConfig();
		}
		return cfgman;
	}

	public boolean LoadConfig() {
		SharedPreferences sp = context.getSharedPreferences("boboservicecfg",
				Context.MODE_PRIVATE);
		// Each stored value overrides the field's current value, which serves as the default when
		// the key is absent.
		serverAddr = sp.getString("serverAddr", serverAddr);
		ServerAddrImgShow = sp.getString("ServerAddrImgShow", ServerAddrImgShow);
		ServerAddrImgUpload = sp.getString("ServerAddrImgUpload", ServerAddrImgUpload);
		QiniuDomain = sp.getString("QiniuDomain", QiniuDomain);
		String uid = sp.getString("uid", "");
		deviceId = sp.getInt("deviceId", 0);
		// An empty or missing uid leaves usrInfo untouched, so a fresh instance stays logged out.
		if (uid.length() > 0)// 保存了登录认证信息
		{
			usrInfo = new UserInfo(); // 生成实例
			usrInfo.uid = uid;
			usrInfo.nickname = sp.getString("nickname", "");
			usrInfo.logo = sp.getString("logo", "");
			usrInfo.sex = sp.getInt("sex", 0);
			usrInfo.cell = sp.getString("cell", "");
			usrInfo.date = sp.getString("date", "");
			usrInfo.kind = sp.getInt("kind", 0);
		}
		return true;
	}

	public void SaveConfig() {
		SharedPreferences sp = context.getSharedPreferences("boboservicecfg",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Server addresses are never written here; only deviceId and the user fields are
		// persisted.
		editor.putInt("deviceId", deviceId);

		if (usrInfo != null) {
			editor.putString("nickname", usrInfo.nickname);
			editor.putString("logo", usrInfo.logo);
			editor.putInt("sex", usrInfo.sex);
			editor.putString("cell", usrInfo.cell);
			editor.putString("uid", usrInfo.uid);
			editor.putString("date", usrInfo.date);
			editor.putInt("kind", usrInfo.kind);
		} else {
			editor.remove("nickname");
			editor.remove("logo");
			editor.remove("sex");
			editor.remove("cell");
			editor.remove("uid");
			editor.remove("date");
			editor.remove("kind");
		}
		editor.commit();
	}

}
