/*
 * Result callback for a download, given either the resulting Uri or the failure cause.
 */
package com.talsarel.school.modules.classroom.live.callback;

import android.net.Uri;

public interface DownloadCallback {
    void onDownLoadSuccess(Uri uri);

    void onDownLoadFailure(Throwable cause);
}
