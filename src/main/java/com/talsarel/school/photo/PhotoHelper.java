/*
 * Starts camera capture or gallery selection for images, and turns the results into file paths
 * under APP_DIR/IMAGE_DIR on external storage; it also grabs and saves video frames and opens
 * videos in an external player. doTakePhoto chooses a timestamp file name, keeps it in
 * mCameraPicNameString and passes it to the camera as EXTRA_OUTPUT. After the REQUEST_CAMERA
 * result arrives, getCameraPath rebuilds the path from that field, so the same instance must be
 * used and saveBitmap must not run in between. For REQUEST_GALLERY, getGalleryPath turns a file
 * URI into a MediaStore URI, reads the image's file path, scales and rotates it, and saves a copy
 * into the image folder. Results go to the fragment when one is set, otherwise to the activity.
 */
package com.talsarel.school.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.util.PermissionUtils;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ImageUtils;
import com.talsarel.school.modules.base.dialog.SelectPicDialog;
import com.talsarel.school.modules.base.toast.ToastHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.tbbj.framework.utils.FileUtil;

public class PhotoHelper {

    /**
     * Request codes the caller matches in onActivityResult to tell gallery results from camera
     * results.
     */
    public static final int REQUEST_GALLERY = 3021;
    public static final int REQUEST_CAMERA = 3023;
    public static final String APP_DIR = "Tbbj";
    public static final String IMAGE_DIR = "image";
    public static final String CAMERA_TMP_NAME = "cameraTmp.jpg";
    /**
     * Read once when the class loads; all image paths here are built on it.
     */
    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Timestamp base name of the last camera shot or saved bitmap, without ".jpg"; it is null
     * until one of those runs.
     */
    public String mCameraPicNameString;
    private Fragment fragment;
    private Activity mActivity;

    public PhotoHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Leaves mActivity null, so methods that use it need the Activity constructor.
     */
    public PhotoHelper() {

    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void doPickPhotoAction() {
        SelectPicDialog.getUpSelectPicDialog(mActivity).setCameraOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = Environment.getExternalStorageState();
                // The camera is only offered when external storage is mounted, because the shot is
                // written there.
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    doTakePhoto(mActivity);
                } else {
                    ToastHelper.getHandlerToastUI(mActivity,
                            mActivity.getResources().getString(R.string.NoSDcard));
                }
            }
        }).setGalleryOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPickPhotoFromGallery();
            }
        }).show();

    }

    public void doPickPhotoFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // A set fragment receives the result in its own onActivityResult instead of the
            // activity.
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_GALLERY);
            } else {
                mActivity.startActivityForResult(intent,
                        REQUEST_GALLERY);
            }
        } catch (ActivityNotFoundException e) {
            ToastHelper.getHandlerToastUI(mActivity, "R.string.photoPickerNotFoundText");
        }
    }

    @SuppressLint("LongLogTag")
    public void doTakePhoto(Context context) {
        // Returns without starting the camera when the permission check fails.
        if (!PermissionUtils.getPhotoPermission(context)) {
            return;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // The name has one-second resolution, so two captures within the same second share a
            // file name.
            mCameraPicNameString = sdf.format(new Date());
            Log.e("doTakePhoto mCameraPicNameString", mCameraPicNameString);
            File newfolder = new File(EXTERNAL_ROOT + "/" + APP_DIR);
            if (!newfolder.exists()) {
                newfolder.mkdirs();
            }
            File imageFolder = new File(newfolder.getAbsolutePath() + "/" + IMAGE_DIR);
            if (!imageFolder.exists()) {
                imageFolder.mkdirs();
            }
            File filename = new File(imageFolder.getAbsolutePath() + "/", mCameraPicNameString + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(filename);
            // From Android N a content URI with a write grant is needed so the camera app can
            // write the target file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.talsarel.school.fileprovider", filename);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                mActivity.startActivityForResult(intent,
                        REQUEST_CAMERA);
            }
        } catch (ActivityNotFoundException e) {
            ToastHelper.getHandlerToastUI(mActivity, "R.string.photoPickerNotFoundText");
        }

    }

    @SuppressLint("LongLogTag")
    public void doTakePhoto() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            mCameraPicNameString = sdf.format(new Date());
            File newfolder = new File(EXTERNAL_ROOT + "/" + APP_DIR);
            if (!newfolder.exists()) {
                newfolder.mkdirs();
            }
            File imageFolder = new File(newfolder.getAbsolutePath() + "/" + IMAGE_DIR);
            if (!imageFolder.exists()) {
                imageFolder.mkdirs();
            }
            File filename = new File(imageFolder.getAbsolutePath() + "/", mCameraPicNameString + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(filename);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mActivity, "com.talsarel.school.fileprovider", filename);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                mActivity.startActivityForResult(intent,
                        REQUEST_CAMERA);
            }
        } catch (ActivityNotFoundException e) {
            ToastHelper.getHandlerToastUI(mActivity, "R.string.photoPickerNotFoundText");
        }
    }

    /**
     * 得到视频的一帧图
     */
    public Bitmap getVideoThumbnail(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An invalid path or unreadable file is caught and the method returns null; release
            // runs in every case.
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 根据传入的宽高, 提取出视频的缩略图
     */
    public Bitmap getVideoThumbnail(String path, int width, int height) {
        // The frame is scaled to the requested size, and the recycle-input option is passed along.
        Bitmap bitmap = getVideoThumbnail(path);
        // 提取出缩略图
        return ThumbnailUtils2.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Rebuilds the path written by the last doTakePhoto or saveBitmap; before either runs, the
     * name part is "null.jpg".
     */
    public String getCameraPath() {
        return EXTERNAL_ROOT + "/" + APP_DIR
                + "/" + IMAGE_DIR + "/" + mCameraPicNameString + ".jpg";

    }

    /**
     * Turns gallery result data into the path of the processed copy that saveGalleryImage writes.
     */
    public String getGalleryPath(Intent data) {
        return saveGalleryImage(geturi(data));
    }

    private Bitmap getCameraBitmap() {
        Bitmap retBitmap = null;

        // Same path as getCameraPath; the image is loaded to fit 480x800 and then turned by its
        // stored rotation.
        String srcPath = EXTERNAL_ROOT + "/"
                + APP_DIR + "/" + IMAGE_DIR + "/" + mCameraPicNameString + ".jpg";
        int picDegree = ImageUtils.readPictureDegree(srcPath);
        retBitmap = ThumbnailUtils2.setThumbnailBitmap(new File(srcPath), 480, 800);
        if (Math.abs(picDegree) > 0) {
            retBitmap = ImageUtils.rotaingImageView(picDegree, retBitmap);
        }

        return retBitmap;
    }

    /**
     * Returns the text after the last '/'. Example: "/a/b/c.jpg" gives "c.jpg"; a string without
     * '/' is returned unchanged.
     */
    public String getPhotoName(String realPath) {
        String[] name = realPath.split("/");
        return name[name.length - 1];
    }

    /**
     * 从本地选择的图片生成缩略图
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row to get the image's file path, which the scaled
        // bitmap is loaded from.
        Cursor cursor = mActivity.managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String str = cursor.getString(column_index);
        String filename = str.substring(str.lastIndexOf("/") + 1);
        String type = str.substring(str.lastIndexOf(".") + 1);
        String path = EXTERNAL_ROOT + "/" + APP_DIR + "/" + IMAGE_DIR + "/" + filename;
        Bitmap retBitmap = ThumbnailUtils2.setThumbnailBitmap(new File(str), 480, 800);
        return retBitmap;
    }

    public Uri geturi(Intent data) {
        Uri uri = data.getData();
        String type = data.getType();
        // Only file URIs with an image MIME type are rewritten; every other URI is returned as is.
        if (uri.getScheme().equals("file") && type != null && (type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (path != null) {
                // getEncodedPath keeps escapes such as %20, and MediaStore stores decoded paths,
                // so it is decoded before the lookup.
                path = Uri.decode(path);
                ContentResolver cr = mActivity.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                // If several rows match, the ID from the last row wins; 0 means no match, and the
                // original URI is kept.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri
                            .parse("content://media/external/images/media/" + index);
                    if (u != null) {
                        uri = u;
                    }
                }
            }
        }
        return uri;
    }

    /**
     * 获得本地图库转换后的图片路径
     */
    private String saveGalleryImage(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mActivity.managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String str = cursor.getString(column_index);
        String filename = str.substring(str.lastIndexOf("/") + 1);
        String type = str.substring(str.lastIndexOf(".") + 1);
        // The copy keeps the source file name inside the image folder, replacing any earlier file
        // of that name.
        String path = EXTERNAL_ROOT + "/" + APP_DIR + "/" + IMAGE_DIR + "/" + filename;
        Bitmap retBitmap = getBitmapFromUri(uri);
        // The bitmap is rotated by the angle stored in the source file so the copy is upright.
        int picDegree = ImageUtils.readPictureDegree(str);
        if (Math.abs(picDegree) > 0) {
            retBitmap = ImageUtils.rotaingImageView(picDegree, retBitmap);
        }
        File newfolder = new File((path.substring(0, path.lastIndexOf("/"))));
        if (!newfolder.exists()) {
            newfolder.mkdirs();
        }
        String format = "JPG";
        // PNG is chosen only for a "png" extension in any case; every other extension is written
        // as JPEG while keeping its original name. Example: "a.PNG" stays PNG, "b.webp" is JPEG
        // data in a file named b.webp.
        if (!type.equalsIgnoreCase("JPG") && !type.equalsIgnoreCase("JPEG") && type.equalsIgnoreCase("PNG")) {
            format = "PNG";

        }
        String result = path;
        FileUtil.saveBitmap(retBitmap, path, format.equals("JPG") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG);
        return result;
    }

    public void openVideo(String videoPath, Context mContext) {
        Intent intent = new Intent("android.intent.action.VIEW");
        String type = "";
        // The extension sets the MIME subtype; an unlisted extension gives "video/" with an empty
        // subtype.
        if (videoPath.toLowerCase().endsWith(".mp4")) {
            type = "mp4";
        } else if (videoPath.toLowerCase().endsWith(".3gp")) {
            type = "3gp";
        } else if (videoPath.toLowerCase().endsWith(".mov")) {
            type = "mov";
        } else if (videoPath.toLowerCase().endsWith(".wmv")) {
            type = "wmv";
        }
        intent.setDataAndType(Uri.parse(videoPath), "video/" + type);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有可用的视频播放器，不打开
        }
    }

    /**
     * 删除视频封面
     */
    public void deleteVideoPic(String videoPicPath) {
        File file = new File(videoPicPath);
        // Only regular files are deleted; directories and missing paths are left as they are.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    @SuppressLint("LongLogTag")
    public String saveBitmap(Bitmap bitmap) {
        String pathName = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // This overwrites mCameraPicNameString, so a later getCameraPath returns this saved
            // file instead of the last camera shot.
            mCameraPicNameString = sdf.format(new Date());
            Log.e("doTakePhoto mCameraPicNameString", mCameraPicNameString);
            File newfolder = new File(EXTERNAL_ROOT + "/" + APP_DIR);
            if (!newfolder.exists()) {
                newfolder.mkdirs();
            }
            File imageFolder = new File(newfolder.getAbsolutePath() + "/" + IMAGE_DIR);
            if (!imageFolder.exists()) {
                imageFolder.mkdirs();
            }
            pathName = new File(imageFolder.getAbsolutePath() + "/", mCameraPicNameString + ".jpg").getAbsolutePath();
            FileUtil.saveBitmap(bitmap, pathName, Bitmap.CompressFormat.JPEG);

        } catch (ActivityNotFoundException e) {
            ToastHelper.getHandlerToastUI(mActivity, "R.string.photoPickerNotFoundText");
            return null;
        }

        return pathName;
    }

    /**
     * 保存视频第一帧
     */
    public String saveVideoPic(String videoPath) {
        Bitmap bitmap = getVideoThumbnail(videoPath);
        if (bitmap == null) {
            return null;
        }
        // The frame goes to the root of external storage under a yyyyMMddHHmmss name, unlike the
        // image folder used by the other methods.
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String file_String = dateFormat.format(date);
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + file_String + ".jpg";
        File file = new File(path);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Writes JPEG at quality 100; null is returned when no frame was extracted or when
            // opening or writing the file fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return path;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
