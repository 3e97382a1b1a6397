/*
 * Callback that receives a LocationData value through refreshLocation.
 */
package com.talsarel.school.modules.base.location.listener;

import com.talsarel.school.modules.base.locationtimer.LocationData;

public interface LocationRefreshListener {
    void refreshLocation(LocationData location);
}
