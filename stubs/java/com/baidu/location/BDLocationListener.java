// Stand-in for the Baidu location SDK (not served by any registry here): hands on to Android's LocationManager.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
