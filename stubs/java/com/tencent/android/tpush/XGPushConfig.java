// Stand-in for the XG push SDK's XGPushConfig: only the debug switch (it logs the token).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static boolean sDebug;

	public static void enableDebug(Context context, boolean debug) {
		sDebug = debug;
	}
}
