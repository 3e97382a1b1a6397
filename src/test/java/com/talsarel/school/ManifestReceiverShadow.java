package com.talsarel.school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Robolectric registers one object per manifest receiver and hands it every broadcast; Android makes a
 * new object for each broadcast to a manifest receiver. A broadcast to one of the objects
 * TestSchoolApplication recorded as the manifest's goes to a new object of its class; a receiver the
 * app registers itself keeps its object.
 */
@Implements(BroadcastReceiver.class)
public class ManifestReceiverShadow extends ShadowBroadcastReceiver {

    @RealObject private BroadcastReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        Object app = RuntimeEnvironment.getApplication();
        if (!(app instanceof TestSchoolApplication) || !((TestSchoolApplication) app).manifestReceivers.contains(receiver)) {
            super.onReceive(context, intent, abort);
            return;
        }
        BroadcastReceiver fresh;
        try {
            fresh = receiver.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // the broadcast's result goes with it; the new object is no manifest one, so it receives as before
        fresh.setPendingResult(receiver.getPendingResult());
        receiver.setPendingResult(null);
        ((ShadowBroadcastReceiver) Shadow.extract(fresh)).onReceive(context, intent, abort);
    }
}
