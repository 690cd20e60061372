/*
 * Builds a storage API URL by prefixing the given URI with the server of the data center passed to
 * the constructor, e.g. TW and "a/b" give the TW server followed by "a/b".
 */
package com.syvitia.sdk;

public class IGGStorage {
	private IGGSDKConstant.IGGIDC IDC;
	
	public IGGStorage(IGGSDKConstant.IGGIDC IDC)  {
		this.IDC = IDC;
	}
	
	public IGGSDKConstant.IGGIDC getNode() {
		return this.IDC;
	}
	
	public String getAPIURL(String URI) {
		String server = "";
	
		switch (this.IDC) {
			case SND:
				server = "http://snd-storage.gamesdk.example/";
				break;
			case TW:
				server = "http://tw-storage.gamesdk.example/";
				break;
			case SG:
				server = "http://sg-storage.gamesdk.example/";
				break;
			case NL:
				server = "http://nl-storage.gamesdk.example/";
				break;
			default:
				break;
		}
		
		return server + URI;
	}
}
