package com.talsarel.school;

import com.bumptech.glide.request.target.ViewTarget;
import com.talsarel.school.service.AlarmManagerBroadcastReceiver;
import java.lang.reflect.Field;

/**
 * The app under test (robolectric.properties): SchoolApplication itself, plus what one process per
 * test needs when Robolectric runs many in one JVM. Glide takes its view tag id once per process, and
 * the message timer that InitActivity starts would outlive the test and broadcast into the next one.
 */
public class TestSchoolApplication extends SchoolApplication {

    @Override
    public void onCreate() {
        try {
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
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
