/*
 * Persists the IGG id and the push registration id under the keys "iggId" and "regId" of a
 * LocalStorage named "getui_push_message". The storage is bound to the SDK application when the
 * object is created. Both setters store null as an empty string.
 */
package com.syvitia.sdk.push;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.util.LocalStorage;

public class IGGGeTuiPushStorageService {

	public final static String storagePushName = "getui_push_message";
	
	private LocalStorage storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), storagePushName);


	public String currentIGGId() {
		return storage.readString("iggId");
	}
	
	public synchronized void setIGGId(String IGGID) {
		if (IGGID==null) {
			IGGID = "";
		}
		storage.writeString("iggId", IGGID);
	}
	
	public String currentRegId(){
		return storage.readString("regId");
	}
	
	public synchronized void setRegId(String regId){
		if (regId==null) {
			regId = "";
		}
		storage.writeString("regId", regId);
	}


}
