package com.talsarel.school.modules.base.location.listener;

public interface LocationRefreshListener {
    /**
     * Receives the location on each refresh.
     */
    void refreshLocation(LocationInfo location);
}
