/*
 * Registers the device with the XG push service and links the returned token to the account. Any
 * broadcast delivered here runs XGPush. A successful registration hands the token to CommitToken,
 * whose server reply supplies a device id; that id is stored in Cfgman and then sent by BandPhone
 * with the logged-in user's phone number. The default notification style is installed after every
 * successful registration, whether or not a token came back.
 */
package com.aldezo.boboservice;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;
import android.widget.Toast;

import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushServiceBootReceiver extends BroadcastReceiver{
	static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	public Context mContext;

	@Override
	public void onReceive(final Context context, Intent intent) {
		XGPush(context);
	}

	public static void XGPush(final Context  context)
	{
		XGPushConfig.enableDebug(context, true);
		// Registration is skipped entirely when the push service is disabled for this context.
		boolean isService = XGPushManager.isEnableService(context);
		if(isService)
		{
			XGPushManager.registerPush(context, new XGIOperateCallback() {
				
				@Override
				public void onSuccess(Object data, int flag) {
					// A null token skips the server upload, but the notification builder is still
					// set.
					if(data != null)
						CommitToken((String) data, context);
					SetDefaultNotification(context);
					
				}
				
				@Override
				public void onFail(Object data, int errCode, String msg) {
					Log.d("TPush","注册失败，错误码：" + errCode + ",错误信息：" + msg);
				}
			});
		}	
	}
	
	
	static void SetDefaultNotification(Context context)
	{
		XGBasicPushNotificationBuilder build = new XGBasicPushNotificationBuilder();
		// Notifications use the demo drawable as icon, the default alarm ringtone as sound,
		// default vibration, and auto-cancel on tap.
		build.setIcon(R.drawable.demo).setSound(RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_ALARM)).setDefaults(Notification.DEFAULT_VIBRATE) .setFlags(Notification.FLAG_AUTO_CANCEL);
		XGPushManager.setDefaultNotificationBuilder(context,build);
	}
	
	/**
	 * 紀錄Tpush服务器给过来的Token
	 */
	static void  CommitToken(final String Token,final Context mContext)
	{
		DataHelper.Instance(mContext).XGToken(Token, new AsynHelper.OnResultListener() {
			
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				if(mParam.mStatus>0)
				{
					int deviceId = (Integer)mParam.GetData();
					// Only a device id of 1 or more counts as assigned. It is saved before
					// BandPhone runs because BandPhone reads deviceId back from Cfgman.
					if(deviceId>=1)
					{
						Cfgman.Instance(mContext).deviceId = deviceId;
						Cfgman.Instance(mContext).SaveConfig();
						BandPhone(mContext);
					}
				}
				
			}
		});
	}
	
	/**
	 * 将手机号和设备id绑定并记录至服务器
	 */
	public static void BandPhone(final Context mContext){
		// With no stored user, or no uid, there is no phone number to bind, so nothing is sent.
		if(Cfgman.Instance(mContext).usrInfo == null ||
				Cfgman.Instance(mContext).usrInfo.uid == null)
			return;
		DataHelper.Instance(mContext).XGBandPhone(Cfgman.Instance(mContext).deviceId, Cfgman.Instance(mContext).usrInfo.cell, new AsynHelper.OnResultListener() {
			
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				if(mParam.mStatus > 0)
				{
					int Count = (Integer)mParam.GetData();
					// A returned count below 1 is reported to the user as a failed binding.
					if(Count<1)
					{
						Toast.makeText(mContext,"绑定手机号失败",Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	
	

}
