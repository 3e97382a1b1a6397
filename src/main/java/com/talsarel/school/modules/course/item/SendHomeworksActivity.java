/*
 * Lets the user compose and hand in a homework for a scheduled course. The homework has a text or
 * recorded-voice description plus pictures, at most one video and up to four documents. Each
 * attachment is uploaded as soon as it is picked. Upload callbacks post numbered messages to
 * messageHandler, which updates the picture and document lists, the counters that gate further
 * picks, and the scroll views. On finish, the collected server ids are joined into comma-separated
 * strings and sent with the description in one request. A video goes up in two steps: its first
 * frame is saved and uploaded as a JPEG, and only then is the video file itself uploaded.
 */
package com.talsarel.school.modules.course.item;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.entitys.UploadYuXiParam;
import com.talsarel.school.entitys.WordInfo;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.AllVideosActivity;
import com.talsarel.school.modules.course.SelectNoteDialog;
import com.talsarel.school.modules.course.WordTypeActivity;
import com.talsarel.school.modules.course.adapter.UploadImageAdapter;
import com.talsarel.school.modules.course.adapter.UploadWordAdapter;
import com.talsarel.school.modules.course.request.CourseResourceUploadRequest;
import com.talsarel.school.modules.course.request.PicUploadRequest;
import com.talsarel.school.modules.minenotes.BigPictureActivity;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

/**
 * 作业提交页面。
 */
public class SendHomeworksActivity extends BaseRecordActivity implements
		OnClickListener {

	// 语音布局
	private LinearLayout voiceLayout;
	// 录音按键
	private ImageView audioButton;
	// 录音
	private TextView audioTextView;
	// 文字编辑
	private EditText textEdit;
	// 回放布局
	private LinearLayout recordLayout;
	// 回放长度
	private TextView lengthText;
	// 回放删除
	private TextView deleteText;
	// 回放按键
	private ImageView playImageView;
	private long lastTime;
	/**
	 * Read from the launching intent in onCreate; courseId and courseSchedId travel through the
	 * upload param, while upId is passed straight to the submit request.
	 */
	private String courseId;
	private String courseName;
	private String courseSchedId;
	private String upId;
	// 插入图片
	private Button addPicButton;
	// 插入附件
	private Button addFileButton;
	/**
	 * 当前输入模式（语音：1，文字：0）
	 */
	private int inputMode;
	/**
	 * Fetched in onCreate; every use checks it together with floatingView for null before hiding
	 * or removing the floating view.
	 */
	private WindowManager windowManager;
	private View floatingView;
	// 完成按键
	private Button finishButton;
	/**
	 * Set by startVideoCapture; getVideoPath rebuilds the same file path from it, so it only names
	 * a real file after a capture has been started.
	 */
	private String timeStamp;
	/**
	 * Evaluated once when the activity object is constructed.
	 */
	private final String storageRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();// 获取跟目录;
	// pic
	private PhotoHelper photoHelper = null;
	// 定义图片滚动条
	private CustomHorizontalScrollViewInLesson picView;
	// 定义附件滚动条
	private CustomHorizontalScrollViewInLesson fileView;
	// pic adapter
	private UploadImageAdapter picAdapter;
	// file adapter
	private UploadWordAdapter fileAdapter;
	// Pics
	private List<PicInfo> picInfos = new ArrayList<PicInfo>();
	// Files
	private List<WordInfo> wordInfos = new ArrayList<WordInfo>();
	/**
	 * These counters change only when an upload result reaches the handler and when an item is
	 * deleted, so they track what is in the lists, not uploads still in flight.
	 */
	private int picCount = 0;
	private int videoCount = 0;
	private int fileCount = 0;
	/**
	 * Path of the last JPEG written by saveVideoThumbnail; the handler deletes it once the video
	 * upload succeeds or fails.
	 */
	private String photoPath = "";
	/**
	 * Static, so the value is shared by all instances; initViews replaces the raw default with 80
	 * dp converted to pixels.
	 */
	private static int thumbSize = 80;
	/**
	 * Set in onRecordFinished; buildUploadParam turns it into the voice file whenever the playback
	 * layout is visible.
	 */
	private String voiceFilePath;
	/**
	 * Server id of the uploaded video thumbnail; an empty value means none. It is cleared when the
	 * video fails or is removed, and buildUploadParam sends it only when non-empty.
	 */
	private String videoThumbId = "";
	// 请求代码
	public final static int VIDEO_WITH_DATA = 3024;
	/**
	 * VIDEO_SD_WITH_DATA is answered with a "path" extra; FILE_SD_WITH_DATA with "path", "type"
	 * and "name" extras; VIDEO_WITH_DATA only launches the camera.
	 */
	public final static int VIDEO_SD_WITH_DATA = 3025;
	public final static int FILE_SD_WITH_DATA = 3026;

	// message
	private Handler messageHandler = new Handler() {
		// The handler is created on the activity's thread, so every network callback funnels
		// through here before touching lists, counters or views. Codes: 0 picture uploaded, 1
		// submit status, 2 video uploaded, 3 document uploaded, 4 thumbnail uploaded, 5 document
		// failed, 6 submit rejected with a message, 7 video failed.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// upload Picture
				picCount++;
				// The thumbnail is built from the local compressed file whose path uploadPic put
				// on the returned info, so no download is needed.
				PicInfo pictemp = (PicInfo) msg.obj;
				String temppath = pictemp.getAbsultepath();
				Bitmap bitmap = ThumbnailUtils2.setThumbnailBitmap(new File(temppath),
						thumbSize, thumbSize);
				pictemp.setThumbnail(bitmap);
				// Inserting at index 0 shows the newest item first; the click listeners in
				// refreshPicList index into this reordered list.
				picInfos.add(0, pictemp);
				refreshPicList();
				break;
			case 1:
				// submit student
				String status = (String) msg.obj;
				// Only status "0" closes the screen; any other status leaves it open with no
				// message.
				if ("0".equals(status)) {

					ToastUtils.showCustomTextToast(context,"发布成功");

					// The caller receives RESULT_OK here, and also when the title bar's cancel
					// button is pressed.
					setResult(RESULT_OK);
					finish();
				}
				break;
			case 2:
				// upload Video
				videoCount++;
				PicInfo videotemp = (PicInfo) msg.obj;
				String vpath = videotemp.getAbsultepath();
				// The preview comes from a frame of the video file itself; the JPEG at photoPath
				// was only needed for the thumbnail upload, so the next steps delete it.
				Bitmap vbitmap = extractVideoThumb(vpath, thumbSize, thumbSize);
				videotemp.setThumbnail(vbitmap);
				picInfos.add(0, videotemp);
				refreshPicList();
				deleteTempFile(photoPath);
				break;
			case 3:
				// Upload file
				fileCount++;
				WordInfo wordinfo = (WordInfo) msg.obj;
				// Documents are appended at the end, unlike pictures and videos, which go to the
				// front.
				wordInfos.add(wordinfo);
				refreshFileList();
				break;
			case 4:
				// upload videoThumb
				PicInfo thumb = (PicInfo) msg.obj;
				// Second step of a video upload. uploadVideoThumb overwrote this info's path with
				// the video's path, so the call below uploads the video and not the JPEG.
				videoThumbId = thumb.getId();
				uploadVideo(thumb.getAbsultepath());
				break;
			case 5:
				// upload document fail
				ToastUtils.showCustomTextToast(context,"上传文档失败");
				break;
			case 6:
				// post 该学业展示项采集时间已过
				ToastUtils.showCustomTextToast(context,msg.obj.toString());
				break;
			case 7:
				// upload video fail
				videoThumbId = "";
				deleteTempFile(photoPath);
				ToastUtils.showCustomTextToast(context,"上传视频失败");
				break;
			default:
				break;
			}
			;

		}

	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.audio_btn:
			// Toggles between 0 (text) and 1 (voice): 0 becomes 1, and 1 becomes 2 % 2 = 0.
			inputMode = (++inputMode) % 2;
			switchInputMode(inputMode);
			break;
		case R.id.addpic_btn:
			showAddPicDialog();
			break;
		case R.id.finish_btn:
			// 完成记录
			if (validateInput()) {
				// Nothing is sent unless validateInput passes; the param is built from the state
				// of the screen at the moment of the click.
				UploadYuXiParam param = buildUploadParam("2");
				submitHomework(param);
			}
			break;
		case R.id.addfile_btn:
			// fileCount only rises when an upload completes, so the cap of four applies to
			// finished documents.
			if (fileCount >= 4) {
				ToastHelper.getHandlerToastUI(context, "只能上传4个附件");
				break;
			}
			intent = new Intent(context, WordTypeActivity.class);
			startActivityForResult(intent, FILE_SD_WITH_DATA);
			break;
		default:
			break;
		}
	}

	// 是否能提交
	private boolean validateInput() {
		// Passes if any text has been typed, or if a recording exists (the playback layout is not
		// GONE). Attachments alone do not satisfy it. An empty text field with no recording shows
		// a toast and returns false.
		boolean isOk = false;
		String content = textEdit.getText().toString();
		if (TextUtils.isEmpty(content)) {
			if (recordLayout.getVisibility() == View.GONE) {
				ToastUtils.showCustomTextToast(context,"请添加作业说明");
				return false;
			}
		}
		isOk = true;
		return isOk;
	}

	// 组装提交参数
	protected UploadYuXiParam buildUploadParam(String type) {
		// Builds the submission from the current screen. The visible playback layout decides
		// between voice and text, so typed text is dropped whenever a recording is present.
		UploadYuXiParam param = new UploadYuXiParam();
		param.type = type;
		param.courseId = courseId;
		param.courseSchedId = courseSchedId;
		if (recordLayout.getVisibility() == View.VISIBLE) {
			// 语音说明
			param.voicefile = new File(voiceFilePath);
			// Strips the closing quote mark that showRecordPlayback appends to the length, e.g.
			// "12”" becomes "12".
			param.voiceTime = lengthText.getText().toString().replace("”", "");
		} else {
			// 文字说明
			param.content = textEdit.getText().toString();
		}
		// picInfos mixes pictures tagged "1" with videos tagged "2"; any tag other than "1" is
		// collected as a video id.
		if (picInfos.size() > 0) {
			param.picIds = "";
			param.videoIds = "";
			for (PicInfo info : picInfos) {
				if ("1".equals(info.getTag())) {
					param.picIds = param.picIds + info.getId() + ",";
					continue;
				}
				param.videoIds = param.videoIds + info.getId() + ",";
			}
			// 去掉末尾的逗号
			if (param.picIds.length() > 1) {
				String picIds = param.picIds;
				param.picIds = picIds.substring(0, picIds.length() - 1);
			}
			if (param.videoIds.length() > 1) {
				String videoIds = param.videoIds;
				param.videoIds = videoIds.substring(0, videoIds.length() - 1);
			}
		}
		// A non-empty list guarantees at least one trailing comma, so this trim needs no length
		// check.
		if (wordInfos.size() > 0) {
			param.documentIds = "";
			for (WordInfo info : wordInfos) {
				param.documentIds = param.documentIds + info.getId() + ",";
			}
			String documentIds = param.documentIds;
			param.documentIds = documentIds.substring(0, documentIds.length() - 1);
		}
		// videoThumbIds stays unset unless a thumbnail id was recorded.
		if (!"".equals(videoThumbId)) {
			param.videoThumbIds = videoThumbId;
		}
		return param;
	}

	// 上传附件
	private void uploadDocument(String path, final String fileName,
			final String fileType) {
		// Sends the local file under the current user's id. On success, the returned id, url and
		// path are combined with the name and type from the picker into a WordInfo and posted as
		// code 3. An error that carries a response posts code 5.
		PicUploadRequest request = new PicUploadRequest(
				application.sUser.getId(), path, 7, null, null);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				ObjectResponse objectResponse = (ObjectResponse) response;
				PicInfo info = (PicInfo) objectResponse.data;
				WordInfo fileInfo = new WordInfo();
				fileInfo.setId(info.getId());
				fileInfo.setUrl(info.getUrl());
				fileInfo.setAbslutepath(info.getAbsultepath());
				fileInfo.setName(fileName);
				fileInfo.setType(fileType);
				messageHandler.sendMessage(messageHandler
						.obtainMessage(3, fileInfo));
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				if (response != null) {
					messageHandler.sendEmptyMessage(5);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,
				errorListener);
	}

	/**
	 * Thin wrapper over uploadPic, used by both compression callbacks in onActivityResult.
	 */
	private void uploadPicture(String path) {
		uploadPic(path);
	}

	/**
	 * Puts the local compressed path on the returned info for thumbnail and preview use, tags it
	 * "1" as a picture, and posts code 0.
	 */
	private void uploadPic(final String path) {
		PicUploadRequest request = new PicUploadRequest(
				application.sUser.getId(), path, 4, null, null);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				ObjectResponse objectResponse = (ObjectResponse) response;
				PicInfo info = (PicInfo) objectResponse.data;
				info.setAbsultepath(path);
				info.setTag("1");
				messageHandler.sendMessage(messageHandler.obtainMessage(0,
						info));
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener);
	}

	/**
	 * Tags the returned info "2" as a video and keeps the local path for playback. Any error, with
	 * or without a response, posts code 7.
	 */
	private void uploadVideo(final String path) {
		PicUploadRequest request = new PicUploadRequest(
				application.sUser.getId(), path, 6, null, null);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				ObjectResponse objectResponse = (ObjectResponse) response;
				PicInfo info = (PicInfo) objectResponse.data;
				info.setAbsultepath(path);
				info.setTag("2");
				messageHandler.sendMessage(messageHandler
						.obtainMessage(2, info));
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				messageHandler.sendEmptyMessage(7);
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,
				errorListener);
	}

	/**
	 * First step of the video flow. filePath is the JPEG being uploaded and thumbPath is the video
	 * file. The returned info's path is replaced with the video path so handler case 4 can start
	 * the video upload.
	 */
	private void uploadVideoThumb(final String filePath,
			final String thumbPath) {
		PicUploadRequest request = new PicUploadRequest(
				application.sUser.getId(), filePath, 8, null, null);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				ObjectResponse objectResponse = (ObjectResponse) response;
				PicInfo info = (PicInfo) objectResponse.data;
				info.setAbsultepath(thumbPath);
				messageHandler.sendMessage(messageHandler
						.obtainMessage(4, info));
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener);
	}

	// 提交作业
	private void submitHomework(UploadYuXiParam param) {
		// The type argument is fixed to "2" in this call; the remaining fields come from the param
		// built by buildUploadParam.
		CourseResourceUploadRequest request = new CourseResourceUploadRequest(
				application.sUser.getId(),
				upId,
				param.courseId,
				param.courseSchedId,
				param.content,
				param.picIds,
				param.voicefile,
				param.voiceTime,
				param.documentIds,
				param.videoIds,
				param.videoThumbIds, "2");
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
				if (statusInfoResponse != null) {
					// The raw status string goes to the handler, which closes the screen only for
					// "0".
					messageHandler.sendMessage(messageHandler.obtainMessage(1,
							statusInfoResponse.status));

				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				if (response != null) {
					// Only error type 135 becomes a toast, carrying the message built here; other
					// error types and a null response are ignored.
					if(response.getErrorType()==135){//该学业展示项采集时间已过
						String msg = "该学业展示项采集时间已过";
						messageHandler.sendMessage(messageHandler.obtainMessage(6, msg));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,
				errorListener);

	}

	/*
	 * 删除拍照临时文件
	 */
	private void deleteTempFile(String filePath) {
		// Does nothing for a missing path or a directory; the result of delete is not checked.
		File file = new File(filePath);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/*
	 * 拍摄视频
	 */
	private void startVideoCapture() {
		// Names the output file after the current time to the second and makes sure the video
		// folder exists under the storage root.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss");
		timeStamp = timeStampFormat.format(new Date());
		String dirPath = storageRoot + "/Tbbj";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File videodir = new File(dir.getAbsolutePath() + "/video");
		if (!videodir.exists()) {
			videodir.mkdirs();
		}
		Uri mUri = Uri.fromFile(new File(videodir.getAbsolutePath() + "/",
				timeStamp + ".mp4"));
		Intent videoIntent = new Intent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mUri = FileProvider.getUriForFile(this, "com.talsarel.school.fileprovider",
					new File(videodir.getAbsolutePath() + "/", timeStamp + ".mp4"));
			videoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		videoIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
		videoIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// EXTRA_OUTPUT makes the camera write to the prepared file; getVideoPath rebuilds that
		// same path from timeStamp.
		videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(videoIntent, VIDEO_WITH_DATA);
	}

	/*
	 * 本地视频
	 */
	private void pickVideoFromGallery() {
		// The chosen video comes back in onActivityResult as a "path" extra under
		// VIDEO_SD_WITH_DATA.
		Intent intent = new Intent(this, AllVideosActivity.class);
		startActivityForResult(intent, VIDEO_SD_WITH_DATA);
	}
	

	// 显示添加图片对话框
	private void showAddPicDialog() {
		// Offers camera, gallery picture and gallery video. Each choice checks its own limit and
		// the external storage state before launching.
		SelectNoteDialog selectNoteDialog = SelectNoteDialog
				.getUpSelectPicDialog(SendHomeworksActivity.this);

		// 点击拍一页按钮
		selectNoteDialog.setCameraOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pictures and the video share nine slots: with no video, nine pictures are
				// allowed; with one video, picCount stops at 8.
				int count = videoCount == 0 ? 9 : 8;
				if (picCount >= count) {
					ToastHelper.getHandlerToastUI(context, "图片已到达上限");
					return;
				}

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					photoHelper.doTakePhoto(context);
				} else {

					ToastHelper.getHandlerToastUI(SendHomeworksActivity.this,
							getResString(R.string.NoSDcard));
				}
			}
		});

		// 点击图片上传按钮
		selectNoteDialog.setGalleryPicOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = videoCount == 0 ? 9 : 8;
				if (picCount >= count) {
					ToastHelper.getHandlerToastUI(context, "图片已到达上限");
					return;
				}

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					photoHelper.doPickPhotoFromGallery();
				} else {
					ToastHelper.getHandlerToastUI(SendHomeworksActivity.this,
							getResString(R.string.NoSDcard));
				}

			}
		});

		// 视频上传
		selectNoteDialog.setGalleryVideoOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At most one video, counted once its upload has finished.
				if (videoCount >= 1) {
					ToastHelper.getHandlerToastUI(context, "只能上传一个视频");
					return;
				}

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					pickVideoFromGallery();
				} else {
					ToastHelper.getHandlerToastUI(SendHomeworksActivity.this,
							getResString(R.string.NoSDcard));
				}

			}
		});
		selectNoteDialog.setShowText(getResString(R.string.Camera),
				getResString(R.string.ChooseFromAlbum),
				getResString(R.string.Video));

		selectNoteDialog.show();

	}

	private String getVideoPath() {

		// Must match the path built in startVideoCapture: storage root, video subfolder,
		// timestamp, .mp4.
		return storageRoot + "/Tbbj/video/" + timeStamp + ".mp4";
	}

	private Bitmap extractVideoThumb(String path, int width, int height) {
		// Takes a frame from the file and scales it to the given size for the list thumbnail.
		Bitmap bitmap = getVideoThumbnail(path);
		bitmap = ThumbnailUtils2.extractThumbnail(bitmap, width, height, 2);
		return bitmap;
	}

	/**
	 * Writes a frame of the video as a JPEG at quality 100 to the storage root, named by the time
	 * to the second, and records the path in photoPath. Returns false when no frame can be read or
	 * the file cannot be written, in which case onActivityResult uploads nothing.
	 */
	private boolean saveVideoThumbnail(String filePath) {
		boolean isSaved = false;
		Bitmap bitmap = getVideoThumbnail(filePath);
		if (bitmap == null) {
			return isSaved;
		}
		long dateTaken = System.currentTimeMillis();
		Date date = new Date(dateTaken);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String title = dateFormat.format(date);
		photoPath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ title + ".jpg";
		File file = new File(photoPath);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			isSaved = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSaved;
	}

	/**
	 * Binds the still-empty lists; delete and click listeners are attached only when
	 * refreshPicList or refreshFileList rebuilds an adapter.
	 */
	private void setupAdapters() {
		picAdapter = new UploadImageAdapter(context,
				picInfos, picView);
		picView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
		picView.initSelectView(0);
		fileAdapter = new UploadWordAdapter(context,
				wordInfos, fileView);
		fileView.setAdapter(fileAdapter, fileAdapter.getCount(), 0, 0, 0);
	}

	// 初始化组件视图
	private void findViews() {
		voiceLayout = (LinearLayout) findViewById(R.id.yuyin_ll);
		audioButton = (ImageView) findViewById(R.id.audio_btn);
		audioTextView = (TextView) findViewById(R.id.audio_tv);
		textEdit = (EditText) findViewById(R.id.text_et);
		recordLayout = (LinearLayout) findViewById(R.id.luyin_ll);
		lengthText = (TextView) findViewById(R.id.length_tv);
		deleteText = (TextView) findViewById(R.id.delete_tv);
		playImageView = (ImageView) findViewById(R.id.play_iv);
		// 绑定事件
		audioButton.setOnClickListener(this);
		// addNoteActivity自定义dialog
		customDialogView(audioTextView);
	}

	// 界面初始化.

	private void initViews() {
		// The order matters: findViews and the view lookups must run before setupAdapters, which
		// dereferences picView and fileView.
		initTitleBar();
		findViews();
		addPicButton = (Button) findViewById(R.id.addpic_btn);
		addFileButton = (Button) findViewById(R.id.addfile_btn);
		finishButton = (Button) findViewById(R.id.finish_btn);
		addPicButton.setOnClickListener(this);
		addFileButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		// 将dp转换为像素
		thumbSize = ToastUtils.dipToPx(context, 80);
		photoHelper = new PhotoHelper(this);
		picView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.pic_view);
		fileView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.file_view);
		setupAdapters();

	}

	/*
	 * 播放视频android调用系统播放器来播放视频
	 */

	private void playVideo(String path) {
		// Derives the MIME subtype from the extension, e.g. "clip.MOV" gives "video/mov". Any
		// other extension yields "video/" with an empty subtype. If no player accepts the intent,
		// the exception is swallowed and nothing opens.
		Intent video = new Intent(Intent.ACTION_VIEW);
		String tie = "";
		if (path.toLowerCase().endsWith(".mp4")) {
			tie = "mp4";
		} else if (path.toLowerCase().endsWith(".3gp")) {
			tie = "3gp";
		} else if (path.toLowerCase().endsWith(".mov")) {
			tie = "mov";
		} else if (path.toLowerCase().endsWith(".wmv")) {
			tie = "wmv";
		}
		video.setDataAndType(Uri.fromFile(new File(path)), "video/" + tie);
		try {
			startActivity(video);
		} catch (ActivityNotFoundException e) {
			// 没有可用的视频播放器，不打开
		}
	}

	/**
	 * Builds a fresh adapter over the same list on every change and reattaches all listeners, so
	 * the views always mirror picInfos.
	 */
	private void refreshPicList() {
		picAdapter = new UploadImageAdapter(context,
				picInfos, picView);
		picView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
		picAdapter
				.setDeleteOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each item view carries its list position as its tag.
						int pos = (Integer) v.getTag();
						String tag = picInfos.get(pos).getTag();
						// Removing a video also clears its thumbnail id so it is not submitted.
						if ("1".equals(tag)) {
							picCount--;
						} else {
							videoCount--;
							videoThumbId = "";
						}
						picInfos.remove(pos);
						refreshPicList();
					}
				});

		picAdapter.setOnPicClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (application.PreventRepeatedClick()) {

					// The picture viewer receives only pictures, so the clicked position is
					// reduced by one for every video before it. Example: [video, pic, pic] clicked
					// at index 2 gives pos 1, the second picture.
					int clickIndex = (Integer) v.getTag();
					int pos = clickIndex;
					List<Pic> pics = new ArrayList<Pic>();
					for (int i = 0; i < picInfos.size(); i++) {
						PicInfo info = picInfos.get(i);
						if("1".equals(info.getTag())){
							// Pics
							Pic pic = new Pic();
							// id
							pic.setId(info.getId());
							// url
							pic.setUrl("file://" + info.getAbsultepath());
							pics.add(pic);
						} else {
							if(clickIndex > i){
								pos--;
							}
						}
						
					}
					Intent intent = new Intent(context,
							BigPictureActivity.class);
					intent.putExtra("Pics",
							(Serializable) pics);
					intent.putExtra("position", pos);
					startActivity(intent);
				}
			}
		});
		picAdapter.setOnVideoClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				// Plays the local file kept on the info, not the uploaded copy.
				playVideo(picInfos.get(pos).getAbsultepath());
			}
		});
	}

	/**
	 * Rebuilds the adapter and its delete listener on each change, as refreshPicList does;
	 * deleting lowers fileCount before removing the entry.
	 */
	private void refreshFileList() {
		fileAdapter = new UploadWordAdapter(context,
				wordInfos, fileView);
		fileView.setAdapter(fileAdapter, fileAdapter.getCount(), 0, 0, 0);
		fileAdapter.setDeleteOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fileCount--;
				int pos = (Integer) v.getTag();
				wordInfos.remove(pos);
				refreshFileList();
			}
		});
		fileAdapter.setOnWordClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	// 设置自定义标题栏。
	private void initTitleBar() {
		// The cancel button returns RESULT_OK, just as a successful submit does.
		TitleNavBarView titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleBar.setMessage(getResString(R.string.HandInTask));
		titleBar
				.setCancelButton(
						"",
						-1,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								setResult(RESULT_OK);
								finish();
							}
						});
				titleBar.setOkButtonVisibility(View.GONE);
	}

	/** 切换输入模式 */
	private void switchInputMode(int mode) {
		// Switches only the visible input. Text already typed stays in the hidden field and still
		// counts in validateInput.
		switch (mode) {
		case 0:
			// 切换到文字输入
			audioButton.setImageResource(R.drawable.add_note_record);
			textEdit.setVisibility(View.VISIBLE);
			audioTextView.setVisibility(View.GONE);
			break;
		case 1:
			// 切换到语音输入
			audioButton.setImageResource(R.drawable.add_note_key);
			textEdit.setVisibility(View.GONE);
			audioTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/** 显示语音录制按钮 */
	private void showVoiceRecorder() {
		// Hiding the playback layout is what makes validateInput and buildUploadParam fall back to
		// text.
		recordLayout.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.VISIBLE);
		showRecordHint();
	}

	/** 显示录制提示按钮 */
	private void showRecordHint() {
		audioTextView.setText(getResString(R.string.Holddownthetalk));
		audioTextView.setTextColor(getResources().getColor(
				R.color.text_color_green_72D73E));
		audioTextView.setBackgroundResource(R.drawable.add_record_remind);

		if (windowManager != null && floatingView != null) {
			floatingView.setVisibility(View.GONE);
		}

	}

	/** 显示播放录制的音频 */
	private void showRecordPlayback(final AudioRecorder recorder) {
		// A visible playback layout marks that the recording will be submitted in place of the
		// text.
		voiceLayout.setVisibility(View.GONE);
		recordLayout.setVisibility(View.VISIBLE);

		// 播放录制的音频
		ViewGroup layout = (ViewGroup) findViewById(R.id.audio_play_ll);
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping first resets any running animation to frame 0 before playback restarts
				// it.
				stopPlaybackAnimation();
				AnimationDrawable animDrawable = (AnimationDrawable) playImageView
						.getBackground();
				playImageView.setImageDrawable(null);
				animDrawable.start();
				recorder.startPlayback();
			}
		});

		// 删除录制的音频
		deleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the recording and returns to the hold-to-talk state, so the text field
				// is used again.
				recorder.delete();
				showVoiceRecorder();
			}
		});

		// 设置长度
		if (recorder.sampleLength() <= 1) {
			lengthText.setText("1”");
		} else {
			lengthText.setText(recorder.sampleLength() + "”");
		}
		if (windowManager != null && floatingView != null) {
			floatingView.setVisibility(View.GONE);
		}
	}

	/** 停止所有播放动画效果 */
	private void stopPlaybackAnimation() {
		// Assumes the background is an AnimationDrawable. It is reset to its first frame, and then
		// the background resource is set again.
		if (playImageView != null) {
			AnimationDrawable animDrawable = (AnimationDrawable) playImageView
					.getBackground();

			animDrawable.stop();
			animDrawable.selectDrawable(0);

			playImageView.setImageDrawable(null);
			playImageView.setBackgroundResource(R.drawable.anim_play_record);
		}
	}

	@Override
	public void onCompletion() {
		// Called when playback ends; the animation is stopped so the icon returns to rest.
		super.onCompletion();
		Log.e("addNote", "onCompletion");
		stopPlaybackAnimation();
	}

	@Override
	public void onError(int errorCode) {
		super.onError(errorCode);
		Log.e("addNote", "onError");
		stopPlaybackAnimation();
	}

	@Override
	protected void onRecordFinished(AudioRecorder recorder) {
		// The path must be stored before playback is shown, because buildUploadParam reads it once
		// the layout is visible.
		voiceFilePath = recorder.getRecorderFile();
		showRecordPlayback(recorder);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled picker or camera changes nothing.
		String path = "";
		if (resultCode == RESULT_OK) {
			final String picturePath;
			// 图片地址
			Uri uri;
			// 新建uri实例
			final Tiny.FileCompressOptions options;
			switch (requestCode) {
			case VIDEO_WITH_DATA:
				// 拍摄视频
				break;
			case VIDEO_SD_WITH_DATA:
				// 本地视频
				path = data.getStringExtra("path");
				// saveVideoThumbnail sets photoPath, so it must run before photoPath is passed on
				// to uploadVideoThumb.
				if (saveVideoThumbnail(path)) {
					uploadVideoThumb(photoPath, path);
				}
				break;
			case PhotoHelper.REQUEST_CAMERA:
				// 拍照
				picturePath = photoHelper.getCameraPath();
				options = new Tiny.FileCompressOptions();
				options.config = Bitmap.Config.RGB_565;
				Tiny.getInstance().source(picturePath).asFile()
						.withOptions(options)
						.compress(new FileCallback() {
							@Override
							public void callback(boolean isSuccess,
									final String outfile) {
								// return the compressed file path
								if (isSuccess) {
									uploadPicture(outfile);
								}
							}
						});

				break;
			case PhotoHelper.REQUEST_GALLERY:
				// 相册图片
				uri = data.getData();
				picturePath = PicUtils.getInstance().getImageAbsolutePath(
						SendHomeworksActivity.this, uri);
				options = new Tiny.FileCompressOptions();
				options.config = Bitmap.Config.RGB_565;
				// Gallery pictures are also limited to a width of 480 before upload.
				options.width = 480;
				Tiny.getInstance().source(picturePath).asFile()
						.withOptions(options)
						.compress(new FileCallback() {
							@Override
							public void callback(boolean isSuccess,
									final String outfile) {
								// return the compressed file path
								if (isSuccess) {
									uploadPicture(outfile);
								}

							}
						});
				break;
			case FILE_SD_WITH_DATA:
				// 本地文件
				String filePath = data.getStringExtra("path");
				String fileType = data.getStringExtra("type");
				String fileName = data.getStringExtra("name");
				// A null or empty path skips the upload, so fileCount is unchanged.
				if (!(filePath == null || "".equals(filePath))) {
					uploadDocument(filePath, fileName, fileType);
				}
				break;
			default:

				break;

			}
		}
	}

	/**
	 * 容器销毁时调用
	 */
	@Override
	public void onDetachedFromWindow() {
		// Removes the floating view from the window manager if both exist; any failure is logged
		// and ignored.
		super.onDetachedFromWindow();
		if (windowManager != null && floatingView != null) {
			try {
				windowManager.removeViewImmediate(floatingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 生成视频缩略图
	public Bitmap getVideoThumbnail(String videoPath) {
		// Returns null if the file cannot be read. The retriever is released in the finally block
		// whether or not a frame was obtained.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			}catch (RuntimeException | IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set and the intent extras read before initViews looks up views and
		// binds the adapters.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newadd_note);
		courseId = getIntent().getStringExtra("courseId");
		courseSchedId = getIntent().getStringExtra("courseSchedId");
		upId = getIntent().getStringExtra("upId");
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 界面初始化
		initViews();

	}
}
