/*
 * Callback that signals a location refresh without passing any data.
 */
package com.talsarel.school.modules.base.locationtimer;

public interface NoArgRefreshListener {

	public void refreshLocation();
}
