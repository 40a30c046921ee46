/*
 * Broadcast receiver whose onReceive accepts any delivered intent and performs no action.
 */
package com.aldezo.boboservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
