package com.FYT.fyaudioplay;

public class publickey {

	// the interstitial's ad unit id
	public static String getCpKey2() {
		return "ca-app-pub-0000000000000000/0000000000";
	}
}
