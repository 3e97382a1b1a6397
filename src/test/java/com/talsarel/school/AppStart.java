package com.talsarel.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.talsarel.school.modules.bluetooth.BluetoothLeService;
import com.talsarel.school.modules.course.downvideo.DownloadVideoService;
import com.talsarel.school.modules.init.InitActivity;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.service.LiveChatService;
import com.talsarel.school.util.PrivacyManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.tbbj.framework.utils.ConfigManager;
import server.SchoolServer;

/**
 * Starts the app as a tap on its icon does (SchoolApplication.onCreate, then InitActivity) against the
 * stand-in of the school platform, and follows the screens it opens. Used by the start command
 * (LaunchApp), the start tests and the tests that reach a job from the start (with the SchoolServiceURL
 * setting pointed at their own stand-in).
 */
public final class AppStart {

    private static SchoolServer server;

    /** The stand-in on the port of the shipped SchoolServiceURL setting; started once per JVM. */
    static synchronized void startServer() throws IOException {
        if (server != null) return;
        Properties shipped = new Properties();
        try (InputStream in = new java.io.FileInputStream("src/main/assets/config.properties")) {
            shipped.load(in);
        }
        int port = URI.create(shipped.getProperty("SchoolServiceURL")).getPort();
        try {
            server = SchoolServer.start(port, new File("stubs/server/data"));
        } catch (BindException e) {
            System.out.println("the platform stand-in already runs on port " + port);
        }
    }

    /** Stores an account as a successful login leaves it, so that InitActivity logs in by itself. */
    public static void storeAccount(String phone, String password) {
        Context ctx = RuntimeEnvironment.getApplication();
        ConfigManager config = ConfigManager.getInstance(ctx);
        config.putString("phone", phone);
        config.putString("password", password);
        // the school picked at login: the stand-in serves the platform, its VE and master services
        String server = config.loadString("SchoolServiceURL");
        SchoolApplication.getInstance().sp_school.edit().putBoolean("isVerifiedAndRegisted", true)
            .putString("school_domain", server).putString("school_veurl", server + "/ve/")
            .putString("schoolMasterServiceURL", server + "/").commit();
        config.putString("ifAkc", "1"); // the shipped school's (school_list): its students choose courses in 爱生选课
        PrivacyManager.getInstance().setAgreeSecret(true);
    }

    /** Starts the app with a stored account against the stand-in at the given address (the SchoolServiceURL setting), up to the given screen. */
    public static Activity startAt(String server, String phone, Class<? extends Activity> until) throws Exception {
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).putString("SchoolServiceURL", server);
        storeAccount(phone, "123456");
        return new AppStart(false).run(until, 8000);
    }

    /** The screens and dialogs reached, in order. */
    final List<Object> reached = new ArrayList<>();
    private final boolean print;

    public AppStart(boolean print) {
        this.print = print;
    }

    /**
     * Launches InitActivity and follows each activity it starts, answering the agreement dialog with
     * "agree", until the given screen opens or nothing new happens for the given time.
     */
    public Activity run(Class<? extends Activity> until, long quietMillis) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Robolectric binds no service by itself: hand each service the screens bind its own binder as Android would
        for (Class<? extends Service> bound : List.of(DownloadVideoService.class, DownloadHandoutsService.class,
                LiveChatService.class, BluetoothLeService.class)) {
            Intent bind = new Intent(ctx, bound);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), Robolectric.setupService(bound).onBind(bind));
        }
        // Robolectric hands out the platform's adaptive default icon; Android gives the manifest's, a bitmap
        shadowOf(ctx.getPackageManager()).setApplicationIcon(ctx.getPackageName(), ctx.getDrawable(R.mipmap.ic_launcher));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(ctx, InitActivity.class);
        // the screen shown gets its window's focus and the one under it loses it, as Android gives it to the window on top
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(InitActivity.class, main).setup().windowFocusChanged(true);
        Activity current = shown.get();
        reach(current);
        List<Dialog> seen = new ArrayList<>();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (seen.contains(dialog) || !dialog.isShowing()) continue;
                seen.add(dialog);
                reach(dialog);
                View agree = dialog.findViewById(R.id.okButton);
                if (dialog.getClass().getSimpleName().equals("AgreementDialog") && agree != null) {
                    log("tap " + ((TextView) agree).getText());
                    agree.performClick();
                }
                quietSince = System.currentTimeMillis();
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown.windowFocusChanged(false);
                shown = Robolectric.buildActivity(cls, next).setup().windowFocusChanged(true);
                current = shown.get();
                reach(current);
                quietSince = System.currentTimeMillis();
            }
            if (until != null && until.isInstance(current)) break;
            Thread.sleep(20);
        }
        // the first requests of the screen answered (1.5 s at least, as each answer may ask the next); a permission request they make is passed over, as above
        for (long start = System.currentTimeMillis(); ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (asked != null && asked.getComponent() == null) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            long spent = System.currentTimeMillis() - start;
            if (spent > 1500 && TestSchoolApplication.requestsAnswered() && shadowOf(Looper.getMainLooper()).isIdle() || spent > 6500) break;
        }
        if (print) {
            log("screen " + current.getClass().getName());
            dump(current.findViewById(android.R.id.content), "  ");
        }
        return current;
    }

    private void reach(Object screen) throws Exception {
        reached.add(screen);
        if (!print) return;
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
            : ((Dialog) screen).getWindow().getDecorView();
        log((screen instanceof Activity ? "activity " : "dialog ") + screen.getClass().getName());
        dump(root, "  ");
        File png = new File("target/launch/" + reached.size() + "-" + screen.getClass().getSimpleName() + ".png");
        capture(root, png);
        log("  -> " + png.getPath());
    }

    private static void log(String line) {
        System.out.println(line);
    }

    /** Draws a view into a PNG file. */
    static void capture(View root, File out) throws IOException {
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    static void dump(View v, String indent) {
        if (v == null || v.getVisibility() == View.GONE) return;
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " @id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        log(indent + v.getClass().getSimpleName() + id + text
            + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
