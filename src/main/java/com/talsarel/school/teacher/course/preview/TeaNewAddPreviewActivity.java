/*
 * Screen where a teacher writes one preview or homework item as typed text or a recorded voice
 * clip, attaches pictures, at most one video and up to four documents, then submits it. Each
 * attachment is uploaded as soon as it is picked, through ClientSession's asynchronous requests.
 * The network callbacks post results to messageHandler, which updates picList, wordList and the
 * counters on the UI thread. Submitting builds an UploadYuXiParam from the collected server ids
 * and the text or voice. A video first has a frame saved as a JPEG and uploaded, and only then is
 * the video itself uploaded.
 */
package com.talsarel.school.teacher.course.preview;

import android.content.ActivityNotFoundException;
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
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.entitys.UploadYuXiParam;
import com.talsarel.school.entitys.WordInfo;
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
import com.talsarel.school.modules.course.request.PicUploadRequest;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.teacher.upload.MediaUploadRequest;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * 老师添加预习
 */
public class TeaNewAddPreviewActivity extends BaseRecordActivity implements OnClickListener {
	/**
	 * Starts at 80 raw pixels, then initViews replaces it with 80dp in pixels; it is used as both
	 * width and height for every thumbnail. Being static, the value is shared by all instances.
	 */
	private static int thumbSize = 80;
	private LinearLayout voiceLayout;
	private ImageView audioButton;

	private TextView audioTextView;
	private EditText contentEditText;

	private LinearLayout recordLayout;

	private TextView lengthTextView;
	private TextView deleteTextView;

	private long lastTime;

	/**
	 * 0 shows the text box and 1 shows the hold-to-talk view; onClick toggles it by incrementing
	 * modulo 2.
	 */
	private int audioMode;
	
	/**
	 * windowManager is fetched in onCreate; every use of floatingView checks both fields for null
	 * first.
	 */
	private WindowManager windowManager;
	private View floatingView;

	
	private Button finishButton;

	private LessonCourse lessonCourse;
	/**
	 * Set by onRecordFinished and read by buildUploadParam only while the recorded-clip row is
	 * visible.
	 */
	private String recordFilePath;

	private ImageView playImageView;

	/**
	 * Timestamp name, formatted yyyy-MM-dd-HH-mm-ss, shared by startVideoCapture and getVideoPath
	 * so both build the same .mp4 path.
	 */
	private String videoFileName;
	/**
	 * Taken from LessonCourse when it was passed in; otherwise courseId comes from the "course_id"
	 * extra and courseScheduleId is left empty.
	 */
	private String courseId;
	private String courseScheduleId;

	/**
	 * Request codes that onActivityResult tells apart, alongside PhotoHelper's gallery and camera
	 * codes.
	 */
	public static final int VIDEO_WITH_DATA = 3024;
	public static final int VIDEO_SD_WITH_DATA = 3025;
	public static final int FILE_SD_WITH_DATA = 3026; // 从SD卡文件
	private Button addPicButton;
	private Button addFileButton;

	private CustomHorizontalScrollViewInLesson picScrollView;
	private CustomHorizontalScrollViewInLesson fileScrollView;
	private final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private UploadImageAdapter picAdapter;
	private UploadWordAdapter wordAdapter;
	private PhotoHelper photoPicker = null;

	/**
	 * picList holds pictures (tag "1") and videos (tag "2") together, newest first; wordList keeps
	 * documents in the order they were added.
	 */
	private List<PicInfo> picList = new ArrayList<PicInfo>();
	private List<WordInfo> wordList = new ArrayList<WordInfo>();

	/**
	 * Counters kept in step with the lists: pictures are capped at 9, or 8 once a video is
	 * present, with one video and four documents allowed.
	 */
	private int picCount = 0;
	private int videoCount = 0;
	private int fileCount = 0;

	/**
	 * thumbnailPath is the local JPEG written by saveVideoThumbnail. videoThumbId is the server id
	 * of that JPEG after upload, and an empty string means none.
	 */
	private String thumbnailPath = "";
	private String videoThumbId = "";
	/**
	 * The launch extra; "1" selects the preview label and any other value the homework label. It
	 * is sent unchanged as the submission type.
	 */
	private String type = "";
	private String typeLabel = "";

	/**
	 * Network callbacks post here so list, counter and view updates run on the thread that built
	 * the activity. The message codes are 0 picture uploaded, 1 submit status, 2 video uploaded, 3
	 * document uploaded, 4 video thumbnail uploaded, 5 video upload failed.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Inserting at index 0 shows the newest picture first; the adapter is rebuilt from
				// the whole list each time.
				picCount++;
				PicInfo pic = (PicInfo) msg.obj;
				pic.setThumbnail(ThumbnailUtils2.setThumbnailBitmap(new File(pic.getAbsultepath()), thumbSize, thumbSize));
				picList.add(0, pic);
				refreshPicList();
				break;
			case 1:
				String status = (String) msg.obj;
				// Only status "0" closes the screen with RESULT_OK; any other status leaves it
				// open without a message.
				if ("0".equals(status)) {
					ToastUtils.showCustomTextToast(context, "发布成功");
					TeaNewAddPreviewActivity.this.setResult(RESULT_OK);
					finish();
				}
				break;
			case 2:
				videoCount++;
				PicInfo video = (PicInfo) msg.obj;
                // The thumbnail shown is a fresh frame grabbed from the local video, so the
                // uploaded JPEG is no longer needed and is deleted.
                video.setThumbnail(getScaledVideoThumbnail(video.getAbsultepath(), thumbSize, thumbSize));
				picList.add(0, video);
				refreshPicList();
				deleteLocalFile(thumbnailPath);
				break;
			case 3:
				fileCount++;
				WordInfo wordInfo = (WordInfo) msg.obj;
				wordList.add(wordInfo);
				refreshWordList();
				break;
			case 4:
                PicInfo picInfo = (PicInfo) msg.obj;
                // Step two of the video flow: the thumbnail id is kept for the submission, and the
                // video path carried in absultepath is uploaded next.
                videoThumbId = picInfo.getId();
				uploadVideo(picInfo.getAbsultepath());
				break;
			case 5:
				// Clearing the id keeps a later submission from sending a thumbnail id without its
				// video.
				videoThumbId = "";
				deleteLocalFile(thumbnailPath);
				ToastUtils.showCustomTextToast(context, "上传视频失败");
				break;
			}
		}
	};

   /**
    * Called from the Tiny callbacks with the compressed file's path, so the compressed copy is
    * what gets uploaded.
    */
   private void onImageCompressed(String path) {
		uploadPic(path);
   }
		
	/**
	 * Only an existing regular file is removed; a missing path or a directory is left alone, and
	 * the delete result is not checked.
	 */
	private void deleteLocalFile(String filePath) {
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Creates <external storage>/Tbbj/video if needed and asks a camera app to record into
	 * <timestamp>.mp4. From Android N on, a FileProvider content URI with write permission is
	 * passed instead of a file URI, because the platform rejects file URIs shared with other apps.
	 */
	private void startVideoCapture() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		videoFileName = formatter.format(new Date());
		String path = sdCardPath + "/Tbbj";
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File videoFolder = new File(folder.getAbsolutePath() + "/" + "video");
		if (!videoFolder.exists()) {
			videoFolder.mkdirs();
		}

		Uri mTempUri = Uri.fromFile(new File(videoFolder.getAbsolutePath() + "/", videoFileName + ".mp4"));
		Intent mIntent = new Intent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mTempUri = FileProvider.getUriForFile(this, "com.talsarel.school.fileprovider",
					new File(videoFolder.getAbsolutePath() + "/", videoFileName + ".mp4"));
			mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		mIntent.setAction("android.media.action.VIDEO_CAPTURE");
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// set the video file name
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTempUri);
		startActivityForResult(mIntent, VIDEO_WITH_DATA);
	}

	/**
	 * 图片，视频选择
	 */
	private void showPicSelectDialog() {
		SelectNoteDialog actionSheet = SelectNoteDialog.getUpSelectPicDialog(this);
		actionSheet.setCameraOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The limit is worked out at tap time: with picCount 8 and one video the limit is
				// 8, so the tap is refused; with no video it is 9, so the tap is allowed.
				int limit = (videoCount == 0) ? 9 : 8;
				if (picCount >= limit) {
					ToastHelper.getHandlerToastUI(context, "图片已到达上限");
				} else {
					photoPicker.doTakePhoto(context);
				}
			}
		});
		actionSheet.setGalleryPicOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				int limit = (videoCount == 0) ? 9 : 8;
				if (picCount >= limit) {
					ToastHelper.getHandlerToastUI(context, "图片已到达上限");
				} else {
					photoPicker.doPickPhotoFromGallery();
				}
			}
		});
		actionSheet.setGalleryVideoOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (videoCount >= 1) {
					ToastHelper.getHandlerToastUI(context, "只能上传一个视频");
				} else {
					startVideoSelect();
				}
			}
		});
		actionSheet.setShowText("通过相机拍照", "从手机图库中选取图片", "视频");
		actionSheet.show();
	}

	private String getVideoPath() {
		return sdCardPath + "/Tbbj/video/" + videoFileName + ".mp4";
	}

	/**
	 * The frame from getVideoThumbnail is cut down to the requested size by ThumbnailUtils2.
	 */
	private Bitmap getScaledVideoThumbnail(String path, int width, int height) {
		Bitmap bitmap = getVideoThumbnail(path);
		return ThumbnailUtils2.extractThumbnail(bitmap, width, height, 2);
	}

	private void startVideoSelect() {
		Intent mIntent = new Intent(this, AllVideosActivity.class);
		startActivityForResult(mIntent, VIDEO_SD_WITH_DATA);
	}

	/**
	 * Hiding the clip row also changes what submission does, since checkContentValid and
	 * buildUploadParam then fall back to the typed text.
	 */
	private void resetRecordView() {
		recordLayout.setVisibility(View.GONE);
		voiceLayout.setVisibility(View.VISIBLE);
		showRecordHint();
	}

	/**
	 * typeLabel must already be set for the title, and onCreate does that first. thumbSize is
	 * converted here, before any thumbnail is built.
	 */
	private void initViews() {
		initTitleBar();
		initAudioViews();

		addPicButton = (Button) findViewById(R.id.addpic_btn);
		addFileButton = (Button) findViewById(R.id.addfile_btn);
		finishButton = (Button) findViewById(R.id.finish_btn);

		addPicButton.setOnClickListener(this);
		addFileButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);

		thumbSize = ToastUtils.dipToPx(context, 80);
		picScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.pic_view);
		fileScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.file_view);

		photoPicker = new PhotoHelper(this);
		initAdapters();
	}

	/**
	 * Accepts non-empty text or a visible recording; attachments alone do not count. For example,
	 * empty text, no clip and three pictures gives a toast and false.
	 */
	private boolean checkContentValid() {
		if (TextUtils.isEmpty(contentEditText.getText().toString()) && recordLayout.getVisibility() == View.GONE) {
			ToastUtils.showCustomTextToast(context, "请添加" + typeLabel + "说明");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The MIME type comes from the extension, so "a.MOV" becomes "video/mov" and any other
	 * extension becomes just "video/". When no app can handle the intent, the tap does nothing.
	 */
	private void playVideo(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "";
		if (path.toLowerCase().endsWith(".mp4")) {
			type = "mp4";
		} else if (path.toLowerCase().endsWith(".3gp")) {
			type = "3gp";
		} else if (path.toLowerCase().endsWith(".mov")) {
			type = "mov";
		} else if (path.toLowerCase().endsWith(".wmv")) {
			type = "wmv";
		}
		intent.setDataAndType(Uri.fromFile(new File(path)), "video/" + type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有可用的视频播放器，不打开
		}
	}

	private void refreshWordList() {
		// The adapter is rebuilt on every change. Each row's tag holds its list index, which the
		// delete listener uses to remove the entry and lower fileCount.
		wordAdapter = new UploadWordAdapter(context, wordList, fileScrollView);
		fileScrollView.setAdapter(wordAdapter, wordAdapter.getCount(), 0, 0, 0);
		wordAdapter.setDeleteOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fileCount--;
				int index = (Integer) v.getTag();
				wordList.remove(index);
				refreshWordList();
			}
		});
		wordAdapter.setOnWordClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	private void refreshPicList() {

		// Rebuilt on every change like the document list. Row tags hold indexes into picList, so
		// removing an entry and rebuilding keeps the tags in line with the list.
		picAdapter = new UploadImageAdapter(context, picList, picScrollView);
		picScrollView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
		picAdapter.setDeleteOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int index = (Integer) v.getTag();

				// Tag "1" marks a picture; anything else is treated as the video, which also drops
				// the stored thumbnail id.
				if ("1".equals(picList.get(index).getTag())) {
					picCount--;
				} else {
					videoCount--;
					videoThumbId = "";
				}
				picList.remove(index);
				refreshPicList();
			}
		});

		picAdapter.setOnPicClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A repeated tap is ignored when PreventRepeatedClick returns false.
				if (!schoolApplication.PreventRepeatedClick()) {
					return;
				}
				// The viewer receives only pictures, so the position moves down by one for each
				// video before the tapped row. For example, [video, pic, pic] with a tap on row 2
				// gives position 1 in a two-picture list.
				int indexPic = (Integer) v.getTag();
				ArrayList<Pic> pics = new ArrayList<Pic>();
				int index = indexPic;
				for (int i = 0; i < picList.size(); i++) {
					PicInfo picInfo = picList.get(i);
					if ("1".equals(picInfo.getTag())) {
						Pic pic = new Pic();
						pic.setId(picInfo.getId());
						pic.setUrl("file://" + picInfo.getAbsultepath());
						pics.add(pic);
					} else {
						if (indexPic > i) {
							index--;
						}
					}
				}
				Intent intent = new Intent(context, BigPictureActivity.class);
				intent.putExtra("Pics", pics);
				intent.putExtra("position", index);
				startActivity(intent);
			}
		});
		picAdapter.setOnVideoClickListener(new OnClickListener() {
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				String path = picList.get(index).getAbsultepath();
				playVideo(path);
			}
		});
	}

	/**
	 * Expects the background to be an AnimationDrawable. It rewinds to frame 0 and sets the
	 * background resource again, so the next playback starts from the first frame.
	 */
	private void stopAudioAnimation() {
		if (playImageView != null) {
			AnimationDrawable animationDrawable = (AnimationDrawable) playImageView.getBackground();
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
			playImageView.setImageDrawable(null);
			playImageView.setBackgroundResource(R.drawable.anim_play_record);
		}
	}

	/**
	 * thumbnailPath is set before the frame check, so it changes even when false is returned. The
	 * frame is written as a full-quality JPEG at the storage root, named yyyyMMddHHmmss.jpg, and
	 * true means the file was written.
	 */
	private boolean saveVideoThumbnail(String filePath) {
		Bitmap bitmap = getVideoThumbnail(filePath);
		long dataTake = System.currentTimeMillis();
		Date date = new Date(dataTake);
		SimpleDateFormat jpegName = new SimpleDateFormat("yyyyMMddHHmmss");
		String time_string = jpegName.format(date);
		thumbnailPath = Environment.getExternalStorageDirectory().getPath() + "/" + time_string + ".jpg";
		// no frame could be read from the video
		if (bitmap == null) {
			return false;
		}
		File imagefile = new File(thumbnailPath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imagefile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;

	}

	/**
	 * Binds empty adapters at startup so both strips exist before anything is uploaded, and
	 * selects the first slot of the picture strip.
	 */
	private void initAdapters() {
		picAdapter = new UploadImageAdapter(context, picList, picScrollView);
		picScrollView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
		picScrollView.initSelectView(0);
		wordAdapter = new UploadWordAdapter(context, wordList, fileScrollView);
		fileScrollView.setAdapter(wordAdapter, wordAdapter.getCount(), 0, 0, 0);
	}

	private void initAudioViews() {
		voiceLayout = (LinearLayout) findViewById(R.id.yuyin_ll);
		audioButton = (ImageView) findViewById(R.id.audio_btn);
		audioTextView = (TextView) findViewById(R.id.audio_tv);
		contentEditText = (EditText) findViewById(R.id.text_et);

		recordLayout = (LinearLayout) findViewById(R.id.luyin_ll);
		lengthTextView = (TextView) findViewById(R.id.length_tv);
		deleteTextView = (TextView) findViewById(R.id.delete_tv);
		playImageView = (ImageView) findViewById(R.id.play_iv);

		audioButton.setOnClickListener(this);
		// Hands the hold-to-talk view to the base class's customDialogView.
		customDialogView(audioTextView);
	}

	private void initTitleBar() {
		TitleNavBarView titleBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleBarView.setMessage("发" + typeLabel);
		// Cancel also returns RESULT_OK. The OK button runs the same validation and submission as
		// finish_btn.
		titleBarView.setCancelButton("", -1, new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK);
				TeaNewAddPreviewActivity.this.finish();
			}
		});
		titleBarView.setOkButton("完成", 0, new OnClickListener() {
			public void onClick(View v) {
				if (checkContentValid()) {
					UploadYuXiParam addNoteParam = buildUploadParam(type);
					submitUpload(addNoteParam);
				}
			}
		});
	}

	/**
	 * The player plays the recorder's clip and the delete link discards it. The length label ends
	 * in ” and is clamped to at least 1, so 0 shows "1”" and 7 shows "7”".
	 */
	private void showRecordedAudio(final AudioRecorder recorder) {
		voiceLayout.setVisibility(View.GONE);
		recordLayout.setVisibility(View.VISIBLE);
		ViewGroup playerGroup = (ViewGroup) findViewById(R.id.audio_play_ll);
		playerGroup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				stopAudioAnimation();
				AnimationDrawable animationDrawable = (AnimationDrawable) playImageView.getBackground();
				playImageView.setImageDrawable(null);
				animationDrawable.start();
				recorder.startPlayback();
			}
		});
		deleteTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				recorder.delete();
				resetRecordView();
			}
		});
		if (recorder.sampleLength() <= 1) {
			lengthTextView.setText("1”");
		} else {
			lengthTextView.setText(recorder.sampleLength() + "”");
		}

		if (windowManager != null && floatingView != null) {
			floatingView.setVisibility(View.GONE);
		}
	}

	private void showRecordHint() {
		audioTextView.setText("按住说话");
		audioTextView.setTextColor(getResources().getColor(R.color.text_color_green_72D73E));
		audioTextView.setBackgroundResource(R.drawable.add_record_remind);
		if (windowManager != null && floatingView != null) {
			floatingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Mode 0 shows the text box and mode 1 shows the hold-to-talk view; any other value changes
	 * nothing.
	 */
	private void switchInputMode(int mode) {
		switch (mode) {
		case 0:
			audioButton.setImageResource(R.drawable.add_note_record);
			contentEditText.setVisibility(View.VISIBLE);
			audioTextView.setVisibility(View.GONE);
			break;
		case 1:
			audioButton.setImageResource(R.drawable.add_note_key);
			contentEditText.setVisibility(View.GONE);
			audioTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void uploadFile(String path, final String name, final String type) {
		// Uploads with request code 7. The returned PicInfo's id, url and path are copied into a
		// WordInfo together with the name and type from the picker, then posted as message 3.
		PicUploadRequest picUploadRequest = new PicUploadRequest(this.schoolApplication.sUser.getId(), path, 7, null, null);
		IResponseListener mIResponseListener = new IResponseListener() {
			public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest httpRequest, ControlRunnable runnable) {
				PicInfo picInfo = (PicInfo) ((ObjectResponse<?>) httpResponse).data;
				WordInfo wordInfo = new WordInfo();
				wordInfo.setId(picInfo.getId());
				wordInfo.setUrl(picInfo.getUrl());
				wordInfo.setAbslutepath(picInfo.getAbsultepath());
				wordInfo.setName(name);
				wordInfo.setType(type);
				messageHandler.sendMessage(messageHandler.obtainMessage(3, wordInfo));
			}
		};
		ClientSession.getInstance().asynGetResponse(picUploadRequest, mIResponseListener);

	}

	private void submitUpload(UploadYuXiParam upload) {
		MediaUploadRequest picUploadRequest = new MediaUploadRequest(this.schoolApplication.sUser.getId(), upload.type,
				upload.courseId, upload.courseSchedId, upload.content, upload.picIds, upload.voicefile, upload.voiceTime,
				upload.documentIds, upload.videoIds,upload.videoThumbIds);
		IResponseListener mIResponseListener = new IResponseListener() {

			public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest httpRequest, ControlRunnable runnable) {
				StatusInfoResponse mStatusInfoResponse = (StatusInfoResponse) httpResponse;
				// The status is posted only when the response is non-null; the handler decides
				// between success and staying open.
				if (mStatusInfoResponse != null) {
					messageHandler.sendMessage(messageHandler.obtainMessage(1, mStatusInfoResponse.status));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(picUploadRequest, mIResponseListener);

	}

	private void uploadPic(final String path) {
		// Uploads with request code 4. The local path and tag "1" are added to the server's
		// PicInfo so the handler can build a thumbnail and later sort the entry as a picture.
		PicUploadRequest picUploadRequest = new PicUploadRequest(this.schoolApplication.sUser.getId(), path, 4, null, null);
		IResponseListener mIResponseListener = new IResponseListener() {

			public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest httpRequest, ControlRunnable runnable) {
				ObjectResponse<?> response = (ObjectResponse<?>) httpResponse;
				PicInfo pic = (PicInfo) response.data;
				pic.setAbsultepath(path);
				pic.setTag("1");
				messageHandler.sendMessage(messageHandler.obtainMessage(0, pic));
			}
		};
		ClientSession.getInstance().asynGetResponse(picUploadRequest, mIResponseListener);

	}

	private void uploadVideo(final String path) {
		// Uploads with request code 6 and tags the result "2" as a video. Unlike the other uploads
		// it registers an error listener, which posts message 5.
		PicUploadRequest picUploadRequest = new PicUploadRequest(this.schoolApplication.sUser.getId(), path, 6, null, null);
		IResponseListener mIResponseListener = new IResponseListener() {

			public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest httpRequest, ControlRunnable runnable) {
				ObjectResponse<?> response = (ObjectResponse<?>) httpResponse;
				PicInfo pic = (PicInfo) response.data;
				pic.setAbsultepath(path);
				pic.setTag("2");
				messageHandler.sendMessage(messageHandler.obtainMessage(2, pic));
			}
		};
		IErrorListener mIErrorListener = new IErrorListener() {
			public void onError(ErrorResponse errorResponse, BaseHttpRequest httpRequest, ControlRunnable runnable) {
				messageHandler.sendEmptyMessage(5);
			}
		};
		ClientSession.getInstance().asynGetResponse(picUploadRequest, mIResponseListener, mIErrorListener);

	}

	private void uploadVideoThumb(final String thumb, final String path) {
		// Uploads the JPEG with request code 8. The video path is stored in the returned PicInfo's
		// absultepath, so message 4 knows which video to upload next.
		PicUploadRequest picUploadRequest = new PicUploadRequest(this.schoolApplication.sUser.getId(), thumb, 8, null, null);
		IResponseListener mIResponseListener = new IResponseListener() {

			public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest httpRequest, ControlRunnable runnable) {
				ObjectResponse<?> response = (ObjectResponse<?>) httpResponse;
				PicInfo pic = (PicInfo) response.data;
				pic.setAbsultepath(path);
				messageHandler.sendMessage(messageHandler.obtainMessage(4, pic));
			}
		};
		ClientSession.getInstance().asynGetResponse(picUploadRequest, mIResponseListener);

	}
	
	protected UploadYuXiParam buildUploadParam(String type) {
		UploadYuXiParam upload = new UploadYuXiParam();
		upload.type = type;
		upload.courseId = this.courseId;
		upload.courseSchedId = this.courseScheduleId;
		// Voice and text are exclusive: a visible clip sends the file and its length with the ”
		// suffix stripped, otherwise the typed text is sent.
		if (recordLayout.getVisibility() == View.VISIBLE) {
			upload.voicefile = new File(recordFilePath);
			upload.voiceTime = lengthTextView.getText().toString().replace("”", "");
		} else {
			upload.content = contentEditText.getText().toString();
		}
		// Ids are joined with commas and the trailing comma is cut. For example, [video v1, pic
		// p2, pic p1] gives picIds "p2,p1" and videoIds "v1"; a kind with no entries stays "".
		if (picList.size() > 0) {
			upload.picIds = "";
			upload.videoIds = "";
			for (PicInfo pic : picList) {
				if ("1".equals(pic.getTag())) {
					upload.picIds += pic.getId() + ",";
				} else {
					upload.videoIds += pic.getId() + ",";
				}
			}
			if (upload.picIds.length() > 1) {
				upload.picIds = upload.picIds.substring(0, upload.picIds.length() - 1);
			}

			if (upload.videoIds.length() > 1) {
				upload.videoIds = upload.videoIds.substring(0, upload.videoIds.length() - 1);
			}
		}
		if (wordList.size() > 0) {
			upload.documentIds = "";
			for (WordInfo word : wordList) {
				upload.documentIds += word.getId() + ",";
			}
			// The list is non-empty here, so there is always a trailing comma to cut.
			upload.documentIds = upload.documentIds.substring(0, upload.documentIds.length() - 1);
		}
		// The thumbnail id is set only when one exists; otherwise the field keeps
		// UploadYuXiParam's default.
		if(!"".equals(this.videoThumbId)){
			upload.videoThumbIds = this.videoThumbId;
		}
		return upload;
	}

	@Override
	protected void onRecordFinished(AudioRecorder recorder) {
		recordFilePath = recorder.getRecorderFile();
		showRecordedAudio(recorder);
	}

	/**
	 * Returns null when the source cannot be read or no frame is found. The retriever is released
	 * in every case.
	 */
	public Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so data is non-null below only when the
		// returning activity supplied it.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case PhotoHelper.REQUEST_GALLERY:// 获得图册返回的结果
			Uri mImageCaptureUri = data.getData();
			PicUtils mPicUtils = PicUtils.getInstance();
			// Gallery pictures are resolved to a file path and compressed to width 480 in RGB_565,
			// while camera shots keep their width. Only a successful compression leads to an
			// upload.
			String filePath = mPicUtils.getImageAbsolutePath(this, mImageCaptureUri);
			Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
			options.config = Bitmap.Config.RGB_565;
			options.width = 480;
			Tiny.getInstance().source(filePath).asFile().withOptions(options).compress(new FileCallback() {
				@Override
				public void callback(boolean isSuccess, String outfile) {
					if (isSuccess) {
						onImageCompressed(outfile);
					}
				}
			});
			break;
		case PhotoHelper.REQUEST_CAMERA:// 获得照相机返回的结果
			String imgPath = photoPicker.getCameraPath();

			Tiny.FileCompressOptions options1 = new Tiny.FileCompressOptions();
			options1.config = Bitmap.Config.RGB_565;
			Tiny.getInstance().source(imgPath).asFile().withOptions(options1).compress(new FileCallback() {
				@Override
				public void callback(boolean isSuccess, String outfile) {
					if(isSuccess){
						onImageCompressed(outfile);
					}
				}
			});
			break;
		case VIDEO_SD_WITH_DATA:
			String videoPath = data.getStringExtra("path");
			// The thumbnail must be saved before anything is uploaded. If no frame can be read,
			// the video is silently skipped.
			if(saveVideoThumbnail(videoPath)){
				uploadVideoThumb(thumbnailPath, videoPath);
			}
			break;
		case FILE_SD_WITH_DATA:
			String path = data.getStringExtra("path");
			String name = data.getStringExtra("name");
			String type = data.getStringExtra("type");
			// A null or empty path from the document picker is ignored.
			if (path != null && !"".equals(path))
				uploadFile(path, name, type);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audio_btn:
			// Pre-increment, then modulo 2: 0 becomes 1, and 1 becomes 2 % 2 = 0.
			audioMode = ++audioMode % 2;
			switchInputMode(audioMode);
			break;
		case R.id.finish_btn:
			if (checkContentValid()) {
				UploadYuXiParam addNoteParam = buildUploadParam(type);
				submitUpload(addNoteParam);
			}
			break;
		case R.id.addpic_btn:
			showPicSelectDialog();
			break;
		case R.id.addfile_btn:
			if (schoolApplication.PreventRepeatedClick()) {
				// The cap is checked before the picker opens; fileCount only changes once an
				// upload returns.
				if (fileCount >= 4) {
					ToastHelper.getHandlerToastUI(context, "只能上传4个附件");
				} else {
					Intent filesel = new Intent(context, WordTypeActivity.class);
					startActivityForResult(filesel, FILE_SD_WITH_DATA);
				}
			}
			break;
		}
	}

	@Override
	public void onCompletion() {
		super.onCompletion();
		Log.e("addNote", "onCompletion");
		stopAudioAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newadd_note);
		// type and typeLabel must be set before initViews, because the title bar reads typeLabel.
		type = getIntent().getStringExtra("type");
		if("1".equals(type)){
			typeLabel = "预习";
		}else{
			typeLabel = "作业";
		}
		lessonCourse = (LessonCourse) this.getDataFromIntent("lessonCourse");
		if (lessonCourse != null) {
			courseId = lessonCourse.getCourseId();
			courseScheduleId = lessonCourse.getId();
		} else {
			courseId = getIntent().getStringExtra("course_id");
			courseScheduleId = "";
		}
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		initViews();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the overlay view at once so it does not outlive the activity's window; any
		// exception is only logged.
		if (windowManager != null && floatingView != null) {
			try {
				windowManager.removeViewImmediate(floatingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(int err) {
		super.onError(err);
		Log.e("addNote", "onError");
		stopAudioAnimation();
	}

}
