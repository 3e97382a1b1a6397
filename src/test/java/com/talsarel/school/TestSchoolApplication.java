package com.talsarel.school;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import com.bumptech.glide.request.target.ViewTarget;
import com.talsarel.school.service.AlarmManagerBroadcastReceiver;
import com.talsarel.school.util.PrivacyManager;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.shadows.ShadowApplication;
import org.tbbj.framework.utils.ConfigManager;

/**
 * The app under test (robolectric.properties): SchoolApplication itself, plus what one process per
 * test needs when Robolectric runs many in one JVM. Glide takes its view tag id once per process, the
 * settings singletons would keep the last test's preferences, and the message timer that InitActivity
 * starts would outlive the test and broadcast into the next one. The receivers registered before
 * onCreate are Robolectric's objects for the manifest's receivers: ManifestReceiverShadow gives each
 * broadcast to them a new object, as Android does.
 */
public class TestSchoolApplication extends SchoolApplication {

    final Set<BroadcastReceiver> manifestReceivers = new HashSet<>();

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
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onTerminate();
    }
}
