/*
 * Callback with a parameterless refreshLocation that carries no location data.
 */
package com.talsarel.school.modules.base.location.listener;

public interface RefreshCallback {
    void refreshLocation();
}
