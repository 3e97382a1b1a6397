package com.talsarel.school;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import androidx.core.content.FileProvider;
import com.bumptech.glide.request.target.ViewTarget;
import com.talsarel.school.util.PrivacyManager;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.shadows.ShadowApplication;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.utils.ConfigManager;

/**
 * The app under test (robolectric.properties): SchoolApplication itself, plus what one process per
 * test needs when Robolectric runs many in one JVM. Glide takes its view tag id once per process,
 * FileProvider keeps the folders of the first test that used it, the settings singletons would keep
 * the last test's preferences, and the message timer that InitActivity
 * starts would outlive the test and broadcast into the next one. So would any other timer (a screen's
 * polling, a broadcast's connection check) and a request still on its way: as the process would end,
 * each timer stops (what Timer.cancel does) and the requests are answered before Robolectric drops
 * what they posted to the main looper. The receivers registered before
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
        try {
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    private static void reset(Class<?> owner, String name, Object value) {
        try {
            field(owner, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Whether every request the app has sent has been answered (its answer is posted to the main looper). */
    public static boolean requestsAnswered() {
        try {
            ThreadPoolExecutor requests = (ThreadPoolExecutor) field(ClientSession.class, "executor").get(ClientSession.getInstance());
            return requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onTerminate() {
        try {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!thread.getClass().getName().equals("java.util.TimerThread")) continue;
                Object queue = field(thread.getClass(), "queue").get(thread);
                synchronized (queue) {
                    field(thread.getClass(), "newTasksMayBeScheduled").set(thread, false);
                    Method clear = queue.getClass().getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    clear.invoke(queue);
                    queue.notify();
                }
            }
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end && (!requestsAnswered()
                || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().equals("java.util.TimerThread")))) {
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        super.onTerminate();
    }
}
