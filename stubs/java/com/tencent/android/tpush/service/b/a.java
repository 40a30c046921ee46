// Stand-in for the XG push SDK's internal class service.b.a: only the accessor that
// CallbackRunnable calls; there is no callback work to run here.
package com.tencent.android.tpush.service.b;

class a {
	static void access$1000(Object d, Object b, Object c) {
	}
}
