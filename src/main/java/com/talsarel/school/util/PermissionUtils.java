/*
 * Static helpers that check Android runtime permissions and, when any are missing, launch the
 * system request and return false at once. False only means a request or settings screen was
 * started; the user's answer reaches the calling Activity later, through its permission or
 * activity-result callback, matched by the request code each method uses. The Context must be an
 * Activity whenever a request may be needed, since it is cast before requesting.
 */
package com.talsarel.school.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static boolean getPermissionFloatingWindow(Activity activityReqMusic) {
        // Code 4444 comes back through the Activity's onActivityResult, not the permission
        // callback, because a settings screen is started rather than a permission request.
        final int REQUEST_OVERLAY_PERMISSION_CODE = 4444;
        // Below API 23 there is no overlay permission to check, so true is returned directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(activityReqMusic)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activityReqMusic.getPackageName()));
                activityReqMusic.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION_CODE);
                Toast.makeText(activityReqMusic, "需要取得权限以使用悬浮窗", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        return true;
    }

    public static boolean getPhotoPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Code 300 is also used by getWriteReadPermission, so a shared callback cannot tell
            // the two apart by code alone.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 300);
            return false;
        }
        return true;
    }


    /**
     * True only when camera and audio are both granted; camera requests (with audio too when both
     * are missing) use code 400, audio-only requests 500.
     */
    public static boolean getPhotoPermissionAndAUDIO(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] requested = new String[]{Manifest.permission.CAMERA};
            // Audio joins the same request only when it is missing too, so an already granted
            // audio permission is not asked again.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requested = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            }
            ActivityCompat.requestPermissions((Activity) context, requested, 400);
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 500);
                return false;
            }
            return true;
        }
    }


    public static boolean getWriteReadPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Only the write permission is checked, but write and read are requested together.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 300);
            return false;
        } else {
            return true;
        }
    }

    private static String [] REQUIRED_PERMISSIONS = new String []{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO};

    /**
     * Shared static list, cleared at the start of every getAUDIOPermission call; it holds the
     * denied entries of REQUIRED_PERMISSIONS in array order.
     */
    private static List<String> missingPermissions = new ArrayList<>();

    public static boolean getAUDIOPermission(Context context) {
        missingPermissions.clear();

        for (String permission : REQUIRED_PERMISSIONS){
            if(ContextCompat.checkSelfPermission(
                    context, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if(missingPermissions.size() > 0){
            // Only the missing entries are requested, all under code 101; with storage granted and
            // audio denied the array is just RECORD_AUDIO.
            ActivityCompat.requestPermissions((Activity) context,
                    missingPermissions.toArray(new String[0]), 101);
            return false;
        } else
            return true;
    }

    /**
     * Returns true when the permission is granted, the same test the other methods negate.
     */
    public static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
