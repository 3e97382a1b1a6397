/*
 * Callback that delivers one LocationData value through refreshLocation.
 */
package com.talsarel.school.modules.base.locationtimer;

public interface LocationRefreshCallback {
	
	public void refreshLocation(LocationData locationData);
}
