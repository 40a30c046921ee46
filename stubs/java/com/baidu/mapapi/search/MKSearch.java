// Stand-in for the Baidu map SDK's MKSearch geocoding: answers from baidu/geocode.txt on the class
// path (lines "address<TAB>lat<TAB>lon"); an address matches when it holds a line's address. The
// answer is posted to the main thread, as the SDK answers.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MKSearch {
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	MKSearchListener mListener;

	public boolean init(BMapManager bmapMan, MKSearchListener listener) {
		mListener = listener;
		return bmapMan != null;
	}

	// The city is not needed to search: every line of the data file names its city.
	public void geocode(String strAddr, String city) {
		MKAddrInfo found = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					MKSearch.class.getResourceAsStream("/baidu/geocode.txt"), "UTF-8"));
			String line;
			while (found == null && (line = in.readLine()) != null) {
				String[] f = line.split("\t");
				if (f.length == 3 && strAddr.contains(f[0])) {
					found = new MKAddrInfo();
					found.strAddr = strAddr;
					found.lat = Double.parseDouble(f[1]);
					found.lon = Double.parseDouble(f[2]);
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final MKAddrInfo res = found;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetAddrResult(res, res == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}
}
