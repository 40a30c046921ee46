// Stand-in for the Baidu map SDK's MKAddrInfo: a geocoded address and its coordinates.
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public String strAddr;
	public double lat;
	public double lon;
}
