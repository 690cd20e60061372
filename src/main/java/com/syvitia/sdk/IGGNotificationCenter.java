/*
 * Lazily created singleton that keeps a list of observers for each notification name. It hands
 * each posted IGGNotification to the observers registered under its name, in registration order.
 * An observer already in a name's list is not added again, and removing or clearing an unknown
 * name does nothing.
 */
package com.syvitia.sdk;

import java.util.ArrayList;
import java.util.HashMap;

public class IGGNotificationCenter {	
	private static IGGNotificationCenter instance;
	private HashMap<String, ArrayList<Observer>> observers = new HashMap<String, ArrayList<Observer>>();
	
	public static IGGNotificationCenter sharedInstance() {	
		if(instance == null) {
			instance = new IGGNotificationCenter();
		}
		
		return instance;
	}
	
	public void addObserver(String notificationName, Observer observer) {		
		if(!this.observers.containsKey(notificationName)) {
			this.observers.put(notificationName, new ArrayList<Observer>());
		}
		
		if(!this.observers.get(notificationName).contains(observer)) {
			this.observers.get(notificationName).add(observer);
		}
	}
	
	public void removeObserver(String notificationName, Observer observer) {		
		if(this.observers.containsKey(notificationName)) {
			if(this.observers.get(notificationName).contains(observer)) {
				this.observers.get(notificationName).remove(observer);
			}
		}
	}
	
	/**
	 * The whole list for the name is dropped, so a later addObserver starts a new one.
	 */
	public void clearObservers(String notificationName) {
		if(this.observers.containsKey(notificationName)) {
			this.observers.remove(notificationName);
		}
	}
	
	public void postNotification(IGGNotification notification) {
		if(this.observers.containsKey(notification.getName())) {		
			// Observers run synchronously on the posting thread; a name with no list is ignored.
			for(Observer observer : this.observers.get(notification.getName())) {
				observer.onNotification(notification);
			}	
		}
	}
	
	public interface Observer {
		public void onNotification(IGGNotification notification);
	}
}
