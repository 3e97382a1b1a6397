/*
 * Background task whose only work is passing its context to EventReporter.init. connectDevice
 * starts it even with a null context, and it always returns null.
 */
package com.hpplay.link;

import android.content.Context;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.event.EventReporter;

class InitContextTask extends BackgroundTask {
    final ConnectControl connectControl;
    final Context context;

    InitContextTask(ConnectControl connectControl, ResultListener listener,
                    int requestId, Context context) {
        super(listener, requestId);
        this.connectControl = connectControl;
        this.context = context;
    }

    @Override
    public Object computeResult() {
        EventReporter.init(context);
        return null;
    }
}
