package com.talsarel.school;

import com.bumptech.glide.request.target.ViewTarget;
import com.talsarel.school.service.AlarmManagerBroadcastReceiver;
import com.talsarel.school.util.PrivacyManager;
import java.lang.reflect.Field;
import org.tbbj.framework.utils.ConfigManager;

/**
 * The app under test (robolectric.properties): SchoolApplication itself, plus what one process per
 * test needs when Robolectric runs many in one JVM. Glide takes its view tag id once per process, the
 * settings singletons would keep the last test's preferences, and the message timer that InitActivity
 * starts would outlive the test and broadcast into the next one.
 */
public class TestSchoolApplication extends SchoolApplication {

    @Override
    public void onCreate() {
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
