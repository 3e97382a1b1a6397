package com.talsarel.school;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import com.bumptech.glide.request.target.ViewTarget;
import com.talsarel.school.service.AlarmManagerBroadcastReceiver;
import com.talsarel.school.util.PrivacyManager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import org.robolectric.shadows.ShadowApplication;
import org.tbbj.framework.utils.ConfigManager;

/**
 * The app under test (robolectric.properties): SchoolApplication itself, plus what one process per
 * test needs when Robolectric runs many in one JVM. Glide takes its view tag id once per process, the
 * settings singletons would keep the last test's preferences, and the message timer that InitActivity
 * starts would outlive the test and broadcast into the next one. So would a broadcast's timer (the
 * message receiver checks the connection 3 s later) and a request still on its way: at the end the
 * timers are stopped and the requests answered, before Robolectric drops what they posted. The receivers registered before
 * onCreate are Robolectric's objects for the manifest's receivers: ManifestReceiverShadow gives each
 * broadcast to them a new object, as Android does.
 */
public class TestSchoolApplication extends SchoolApplication {

    final Set<BroadcastReceiver> manifestReceivers = new HashSet<>();
    /** The objects ManifestReceiverShadow made for this test's broadcasts. */
    final List<BroadcastReceiver> freshReceivers = new ArrayList<>();

    @Override
    public void onCreate() {
        for (ShadowApplication.Wrapper registered : shadowOf(this).getRegisteredReceivers()) {
            manifestReceivers.add(registered.broadcastReceiver);
        }
        reset(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        reset(PrivacyManager.class, "mInstance", null);
        reset(ConfigManager.class, "instance", null);
        super.onCreate();
    }

    private static void reset(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onTerminate() {
        try {
            Field alarm = SchoolApplication.class.getDeclaredField("alarmReceiver");
            alarm.setAccessible(true);
            ((AlarmManagerBroadcastReceiver) alarm.get(this)).cancelAlarm(this);
            for (BroadcastReceiver receiver : freshReceivers) {
                for (Field field : receiver.getClass().getDeclaredFields()) {
                    if (field.getType() != Timer.class) continue;
                    field.setAccessible(true);
                    Timer timer = (Timer) field.get(receiver);
                    if (timer != null) timer.cancel();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
            .anyMatch(t -> t.getName().equals("ClientSession") && t.getState() == Thread.State.RUNNABLE)) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        super.onTerminate();
    }
}
