/*
 * Keeps pass and fail device counters and a statsNms timestamp as settings in the current user's
 * UserStore, read and written through SettingEntity. Each method fetches the store from
 * UserStoreHolder on every call; when there is none, writers do nothing and readers return 0.
 * Counters are stored as decimal strings and read back as Integer, while statsNms is written as a
 * Long. resetStatistic zeroes both counters and stamps the current time, and the increase methods
 * each do a read, add one, write back.
 */
package com.dradelio.ist.datastore;

import com.dradelio.ist.datastore.user.UserStore;
import com.dradelio.ist.datastore.user.UserStoreHolder;

public class DeviceValidatorStoreFacade {

	public static void resetStatistic(){
		UserStore userStore = UserStoreHolder.getUserStore();
		if (userStore != null) {
		    userStore.SettingEntity.setValue("failDevices", "0");
		    userStore.SettingEntity.setValue("passDevices", "0");
		    // Records when the counters were last reset, in epoch milliseconds.
		    userStore.SettingEntity.setValue("statsNms", Long.valueOf(System.currentTimeMillis()));
		}
	}

	public static void increaseFailDevices(){
		UserStore userStore = UserStoreHolder.getUserStore();
		if (userStore != null) {
			int failDevices = 0;
			// A missing value counts as 0, so the first increment stores "1"; a stored "4" becomes
			// "5".
			Integer i = userStore.SettingEntity.getValueInt("failDevices");
		    if (i != null){
		    	failDevices = i + 1;
		    }else{
		    	failDevices++;
		    }
		    userStore.SettingEntity.setValue("failDevices", Integer.toString(failDevices));
		}
	}

	public static void increasePassDevices(){
		UserStore userStore = UserStoreHolder.getUserStore();
		if (userStore != null) {
			int passDevices = 0;
			// Same rule as the fail counter: absent means 0, so the first pass stores "1".
			Integer i = userStore.SettingEntity.getValueInt("passDevices");
		    if (i != null){
		    	passDevices = i + 1;
		    }else{
		    	passDevices++;
		    }
		    userStore.SettingEntity.setValue("passDevices", Integer.toString(passDevices));
		}
	}
	
	public static int getTotalDevices(){
		// Reads each counter separately, e.g. 3 failed and 5 passed gives 8.
		return DeviceValidatorStoreFacade.getFailDevices() + DeviceValidatorStoreFacade.getPassDevices();
	}
	
	public static int getFailDevices(){
		UserStore userStore = UserStoreHolder.getUserStore();
		if (userStore != null) {
			Integer i = userStore.SettingEntity.getValueInt("failDevices");
		    if (i != null){
		    	return i.intValue();
		    }
		}
		return 0;
	}
	
	public static int getPassDevices(){
		UserStore userStore = UserStoreHolder.getUserStore();
		if (userStore != null) {
			Integer i = userStore.SettingEntity.getValueInt("passDevices");
		    if (i != null){
		    	return i.intValue();
		    }
		}
		return 0;
	}
	
	public static long getStatsNms(){
		UserStore userStore = UserStoreHolder.getUserStore();
		if (userStore != null) {
			// Returns 0 when no reset has stored a timestamp yet.
			Long i = userStore.SettingEntity.getValueLong("statsNms");
		    if (i != null){
		    	return i.longValue();
		    }
		}
		return 0;
	}
}
