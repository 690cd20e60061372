/*
 * Keeps two device identifier strings in a LocalStorage file named by storageName: the device UID
 * under "deviceUID" and an additional UID under "IncreasedDeviceUID".
 */
package com.syvitia.sdk;

import android.content.Context;
import android.util.Log;

import com.syvitia.util.LocalStorage;

public class IGGDeviceStorage {
	
	public final static String storageName = "IGGSDK_deviceUID_file";
	
	private LocalStorage storage;
	
	public IGGDeviceStorage(Context activity) {
		// A null context is only logged; construction goes on and passes null to LocalStorage.
		if (activity == null) {
            Log.e("IGGDeviceStorage", "context： null");
		}
		this.storage = new LocalStorage(activity, storageName);
	}
	
	public String currentDeviceUID() {	
	    Log.i("IGGDeviceStorage", "Read current storage DeviceUID： "+this.storage.readString("deviceUID"));
		return this.storage.readString("deviceUID");
	}
	
	public synchronized void setDeviceUID(String deviceUID) {
        // A null UID is written as an empty string.
        if (deviceUID == null) deviceUID = "";
        Log.i("IGGDeviceStorage", "Storage setDeviceUID： "+deviceUID);
        this.storage.writeString("deviceUID", deviceUID);
    }
	
	public String getIncreasedDeviceUID() {
	    return  this.storage.readString("IncreasedDeviceUID");
	}
	
	public synchronized void setIncreasedDeviceUID(String deviceUID) {
        // Unlike setDeviceUID, null leaves the stored value unchanged instead of clearing it.
        if(deviceUID != null){
            this.storage.writeString("IncreasedDeviceUID", deviceUID);
        }
    }
}
