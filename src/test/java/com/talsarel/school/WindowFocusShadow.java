package com.talsarel.school;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Android gives the window focus to the window on top: a window that can take it (a dialog, the wait
 * dialog of each request among them) takes it from its screen's window while it shows, and the screen
 * gets it back when the last such window goes. Robolectric moves no focus. A screen shown with focus
 * (AppStart) loses and regains it here as on Android; a screen without focus is left as it is.
 */
@Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
public class WindowFocusShadow extends ShadowWindowManagerImpl {

    /** The windows that hold a screen's focus, and how many hold each screen's (weakly: no test keeps another's screens). */
    private static final Set<View> over = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Map<Activity, Integer> covered = new WeakHashMap<>();

    @Implementation
    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        super.addView(view, params);
        Activity screen = screen(view.getContext());
        if (screen == null || view == screen.getWindow().getDecorView() || !(params instanceof WindowManager.LayoutParams)
            || (((WindowManager.LayoutParams) params).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0
            || !(covered.containsKey(screen) || screen.hasWindowFocus())) return;
        over.add(view);
        if (covered.merge(screen, 1, Integer::sum) == 1) focus(screen, false);
    }

    @Implementation
    @Override
    public void removeView(View view) {
        super.removeView(view);
        gone(view);
    }

    @Implementation
    @Override
    protected void removeViewImmediate(View view) {
        super.removeViewImmediate(view);
        gone(view);
    }

    private static void gone(View view) {
        if (!over.remove(view)) return;
        Activity screen = screen(view.getContext());
        if (covered.merge(screen, -1, Integer::sum) > 0) return;
        covered.remove(screen);
        focus(screen, true);
    }

    private static Activity screen(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void focus(Activity screen, boolean has) {
        ViewRootImpl root = screen.getWindow().getDecorView().getViewRootImpl();
        if (root != null) ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(has);
    }
}
