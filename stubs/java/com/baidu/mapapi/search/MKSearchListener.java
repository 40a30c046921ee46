// Stand-in for the Baidu map SDK's MKSearchListener: the geocoding answer (iError 0: found).
package com.baidu.mapapi.search;

public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo res, int iError);
}
