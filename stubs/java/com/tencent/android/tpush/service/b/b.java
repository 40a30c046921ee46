// Stand-in for the XG push SDK's internal class service.b.b: only the fields CallbackRunnable reads.
package com.tencent.android.tpush.service.b;

class b {
	Object d;
	Object b;
	Object c;
}
