/*
 * Lets the user compose a course note as typed text or as one voice recording, attach up to
 * MAX_PICTURES pictures, and publish it. Picked or captured pictures are compressed and uploaded
 * one at a time. Each returned id goes into uploadPicData, and the handler then adds a matching
 * thumbnail to bitmaps; deletion removes the same index from both lists. Publishing checks for
 * content, builds an UploadNoteParam from the visible input mode and the picture ids, and sends a
 * multipart request. Its response makes the handler finish with RESULT_OK.
 */
package com.talsarel.school.modules.classroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.talsarel.school.R;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.UploadNoteParam;
import com.talsarel.school.entitys.UploadPicData;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.UploadPicRequest;
import com.talsarel.school.request.MultipartUploadRequest;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.classroom.adapter.ImagePreviewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

public class AddNoteActivity extends BaseRecordActivity implements OnClickListener {

	private WindowManager windowManager;
	private View recordingView;

	private View addLayout;
	private ImageView tagImage;
	private TextView recordTextView;
	private EditText contentEditText;
	private View doneLayout;
	private TextView durationText;
	private TextView deleteText;
	private Button doneButton;

	private String sectionId;
	private String courseId;
	private String courseSchoolId;
	private String recordFilePath;

	/**
	 * Static, so it is shared by all instances; initViews resets it to 100dp in pixels before any
	 * thumbnail is decoded.
	 */
	private static int thumbnailSize = 100;

	private PhotoHelper picPicker = null;
    /**
     * Checked both before a picture is picked and again when an upload answers.
     */
    private static final int MAX_PICTURES = 9;

	private String noteType;

	/**
	 * Thumbnails for the preview strip, in the same order as uploadPicData, whose entries hold the
	 * server ids sent with the note.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private List<UploadPicData> uploadPicData = new ArrayList<UploadPicData>();
	private ImagePreviewAdapter picAdapter;

	private CustomHorizontalScrollViewInLesson picScrollView;

	private LessonCourse lessonCourse;

	private int tagIndex;

    private long unusedLong;

	private ImageView playImage;

    /**
     * Built with no looper argument, so it runs on the thread that creates the activity. Message 0
     * carries a compressed file path, decodes a square thumbnail of thumbnailSize and refreshes
     * the strip. Message 1 ends the screen with RESULT_OK after publishing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = ThumbnailUtils2.setThumbnailBitmap(new File((String) msg.obj), thumbnailSize, thumbnailSize);
                    bitmaps.add(bitmap);
                    refreshPicList();
                    break;
                case 1:
                    setResult(RESULT_OK);
                    finish();
                    break;

            }
        }

    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_note);

		// A LessonCourse extra supplies the course ids. Without it the ids come from string
		// extras, and only that path sets sectionId, which otherwise stays null.
		lessonCourse = (LessonCourse) getDataFromIntent("lessonCourse");

		if (lessonCourse == null) {
			sectionId = getIntent().getStringExtra("sectionId");
			courseId = getIntent().getStringExtra("courseid");
			courseSchoolId = getIntent().getStringExtra("courseSchid");
		} else {
			courseId = lessonCourse.getCourseId();
			courseSchoolId = lessonCourse.getId();
		}
		noteType = getIntent().getStringExtra("type");
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		initViews();
	}

	private void initViews() {
		initTitleNavBar();
		initInputViews();

		thumbnailSize = ToastUtils.dipToPx(context, 100);

		picPicker = new PhotoHelper(AddNoteActivity.this);
		picScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.customHorizontalScrollView);
		initPicAdapter();

		findViewById(R.id.addImageLayout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
                // Counts only pictures whose upload has completed. Pictures still uploading are
                // not included; uploadPic attaches none past MAX_PICTURES.
                if (MAX_PICTURES == bitmaps.size()) {
                    ToastHelper.getHandlerToastUI(context,"最多只能上传9张图片");
                    return;
                } else {
                    picPicker.doPickPhotoAction();
                }
			}
		});

		playImage = (ImageView) findViewById(R.id.playImage);

	}

	/**
	 * Passes when there is typed text or a finished recording is shown; with a recording the text
	 * box may be empty.
	 */
	private boolean checkContent() {
		if (TextUtils.isEmpty(contentEditText.getText().toString()) && doneLayout.getVisibility() == View.GONE) {
			ToastUtils.showCustomTextToast(context, "请添加笔记说明");

			return false;
		}

		return true;
	}

	private void refreshPicList() {
		// The adapter is rebuilt on every change, and each rebuild installs a fresh delete
		// listener.
		picAdapter = new ImagePreviewAdapter(context, bitmaps);
		picScrollView.setAdapter(picAdapter, picAdapter.getCount(), 10, 10, 1);
		picAdapter.setDeleteOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete view's tag must hold its position as an Integer; removing that index
				// from both lists keeps each thumbnail paired with its id.
				int index = (Integer) v.getTag();
				bitmaps.remove(index);
				uploadPicData.remove(index);
				refreshPicList();
			}
		});
	}

	private void stopPlayAnimation(){
		if(playImage != null){
			// The background must be an AnimationDrawable. After stopping, frame 0 is selected and
			// the background resource is set again, so the icon returns to its idle look.
			AnimationDrawable animation = (AnimationDrawable) playImage.getBackground();
			animation.stop();
			animation.selectDrawable(0);
			playImage.setImageDrawable(null);
			playImage.setBackgroundResource(R.drawable.anim_play_record);
		}
	}

	private void showRecordingWindow() {
		// Inflates the recording overlay and starts its gif; the methods that hide or remove the
		// overlay act only when this view exists.
		recordingView = View.inflate(context, R.layout.window_add_record, null);
		GifView gifView = (GifView) recordingView.findViewById(R.id.gif);
		gifView.setGifImage(R.drawable.gif_recordind);
	}

	private void initPicAdapter() {
		picAdapter = new ImagePreviewAdapter(context, bitmaps);
		picScrollView.setAdapter(picAdapter, picAdapter.getCount(), ToastUtils.dipToPx(context, 100), ToastUtils.dipToPx(context, 100), 1);
	}

	private void initInputViews() {
		addLayout = findViewById(R.id.ll_add);

		tagImage = (ImageView) findViewById(R.id.iv_tag);
		recordTextView = (TextView) findViewById(R.id.tv_record);

		contentEditText = (EditText) findViewById(R.id.et_record);
		doneLayout = findViewById(R.id.ll_done);
		durationText = (TextView) findViewById(R.id.tv_done);
		deleteText = (TextView) findViewById(R.id.tv_delete);

		tagImage.setOnClickListener(this);
		doneButton = (Button) findViewById(R.id.bt_done);
		doneButton.setOnClickListener(this);

		customDialogView(recordTextView);

		// Drops any insertion that is exactly one newline or one space, so typing them does
		// nothing. A paste such as "a b" is compared as a whole and kept.
		contentEditText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.equals(source, "\n") || TextUtils.equals(source, " ")) {
					return "";
				} else {
					return source;
				}
			}
		} });
	}

	private void initTitleNavBar() {
		TitleNavBarView titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBar.setMessage(getResString(R.string.NewNote));
		titleNavBar.setCancelButton("", -1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Follows the same path as the done button: validate, build the parameters, then upload.
		titleNavBar.setOkButton("发布", 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkContent()) {
					uploadNote(buildUploadParam());
				}
			}
		});
	}

	protected UploadNoteParam buildUploadParam() {
		UploadNoteParam uploadParam = new UploadNoteParam();
        // 0 is View.VISIBLE, meaning a recording exists; then only the audio file and its length
        // are sent and typed text is ignored. The length is parsed from the label, e.g. "5”" gives
        // 5, so the label must stay digits followed by ”.
        if (doneLayout.getVisibility() == 0) {
            uploadParam.file = recordFilePath;
            uploadParam.voiceTime = Integer.parseInt(durationText.getText().toString().replace("”", ""));
        } else {
            uploadParam.content = contentEditText.getText().toString();
        }
        if (uploadPicData.size() > 0) {
            // Ids are joined with commas and the last comma is cut, e.g. ids 12 and 34 give
            // "12,34". With no pictures, picIds is left unset here.
            uploadParam.picIds = "";
            for (UploadPicData uploadPicData : uploadPicData) {
                uploadParam.picIds += uploadPicData.getId() + ",";
            }
            uploadParam.picIds = uploadParam.picIds.substring(0, uploadParam.picIds.length() - 1);
        }
		return uploadParam;
	}

	@Override
	protected void onRecordFinished(AudioRecorder recorder) {
		// Keeps the file path for buildUploadParam, then switches the input area to the
		// recorded-clip controls.
		recordFilePath = recorder.getRecorderFile();
		showRecordedState(recorder);
	}

	private void uploadPic(final String filePath) {
        // Each picture is uploaded as soon as it is compressed, before the note itself is
        // published.
        UploadPicRequest uploadPicRequest = new UploadPicRequest(AppContext.sUser.getId(), filePath, 4, null, null);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
            	UploadPicData picData = (UploadPicData) ((ObjectResponse<?>)response).data;
                // Pictures picked while earlier ones were still uploading can answer once
                // MAX_PICTURES are attached; those are not attached.
                if (MAX_PICTURES == uploadPicData.size()) {
                    ToastHelper.getHandlerToastUI(context,"最多只能上传9张图片");
                    return;
                }
                uploadPicData.add(picData);
                // The thumbnail for this path is decoded later, when the handler takes message 0.
                handler.sendMessage(handler.obtainMessage(0, filePath));
            }
        };
        ClientSession.getInstance().asynGetResponse(uploadPicRequest, responseListener);
	}

	private void uploadNote(UploadNoteParam param) {
		MultipartUploadRequest uploadRequest = new MultipartUploadRequest(AppContext.sUser.getId(), courseId, courseSchoolId, param.content, param.picIds, param.file, param.voiceTime, noteType, sectionId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                // The response is not inspected, so any reply finishes the screen with RESULT_OK.
                handler.sendEmptyMessage(1);
            }
        };
        ClientSession.getInstance().asynGetResponse(uploadRequest, responseListener);
	}

    /**
     * Target width for gallery pictures only; the camera branch sets no width.
     */
    private static int compressWidth = 480;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored. Both branches compress to RGB_565 and upload the output
		// file, and a failed compression shows a toast instead.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// picture picked from the gallery
			case PhotoHelper.REQUEST_GALLERY: {
				Uri photoUri = data.getData();
				// The gallery Uri is resolved to an absolute file path, which Tiny then reads.
				String realUrl = PicUtils.getInstance().getImageAbsolutePath(this, photoUri);

				Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
				options.config = Bitmap.Config.RGB_565;
                options.width = compressWidth;
				Tiny.getInstance().source(realUrl).asFile().withOptions(options).compress(new FileCallback() {
					@Override
					public void callback(boolean isSuccess, String outfile) {
						if (isSuccess) {
							handleCompressedPic(outfile);
						} else {
							ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
						}
					}
				});
				break;
			}
			// picture taken with the camera
			case PhotoHelper.REQUEST_CAMERA: {
				// Path kept by picPicker for the camera shot.
				String realUrl = picPicker.getCameraPath();

				Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
				options.config = Bitmap.Config.RGB_565;
				Tiny.getInstance().source(realUrl).asFile().withOptions(options).compress(new FileCallback() {
					@Override
					public void callback(boolean isSuccess, String outfile) {
						if (isSuccess) {
							handleCompressedPic(outfile);
						} else {
							ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
						}
					}
				});
				break;
			}
			default:
				break;
			}
		}
	}

	private void handleCompressedPic(String filePath) {
		uploadPic(filePath);
	}

	private void resetRecordState() {
		// After a clip is deleted, doneLayout is gone again, so checkContent once more requires
		// typed text.
		doneLayout.setVisibility(View.GONE);
		addLayout.setVisibility(View.VISIBLE);
		resetRecordHint();
	}

	private void showRecordedState(final AudioRecorder recorder) {
		addLayout.setVisibility(View.GONE);
		doneLayout.setVisibility(View.VISIBLE);
        ViewGroup playLayout = (ViewGroup) findViewById(R.id.playLayout);
        // Each tap first resets the animation to frame 0, then restarts it together with playback;
        // onCompletion and onError stop it again.
        playLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	stopPlayAnimation();
            	AnimationDrawable animation = (AnimationDrawable) playImage.getBackground();
            	playImage.setImageDrawable(null);
            	animation.start();
                recorder.startPlayback();
            }
        });
		deleteText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				recorder.delete();
				resetRecordState();
			}
		});

		// Lengths of 0 or 1 both show as 1”, so no clip is labelled shorter than one.
		if(recorder.sampleLength() <=1 ){
			durationText.setText("1”");
		}else {
			durationText.setText(recorder.sampleLength() + "”");
		}

		if ((windowManager != null) && (recordingView != null)) {
			recordingView.setVisibility(View.GONE);
		}
	}

	private void resetRecordHint() {
		recordTextView.setText(getResString(R.string.Holddownthetalk));
		recordTextView.setTextColor(getResources().getColor(R.color.text_color_green_72D73E));
		recordTextView.setBackgroundResource(R.drawable.add_record_remind);

		if ((windowManager != null) && (recordingView != null)) {
			recordingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Index 0 shows the text box with the record icon, and index 1 shows the hold-to-record label
	 * with the keyboard icon.
	 */
	private void switchInputMode(int index) {
		switch (index) {
		case 0:
			tagImage.setImageResource(R.drawable.add_note_record);
			contentEditText.setVisibility(View.VISIBLE);
			recordTextView.setVisibility(View.GONE);
			break;

		case 1:
			tagImage.setImageResource(R.drawable.add_note_key);
			contentEditText.setVisibility(View.GONE);
			recordTextView.setVisibility(View.VISIBLE);
			break;
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_tag:
			// tagIndex starts at 0 and flips between 0 and 1 on each tap.
			tagIndex = (tagIndex + 1) % 2;
			switchInputMode(tagIndex);
			break;
		case R.id.bt_done:
			if (checkContent()) {
				uploadNote(buildUploadParam());
			}
			break;

		}
	}

	@Override
	public void onCompletion() {
		// Called by the base class when playback finishes, this returns the play icon to its idle
		// state; onError does the same on failure.
		super.onCompletion();  
		Log.e("addNote", "onCompletion");
		stopPlayAnimation();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if ((windowManager != null) && (recordingView != null)) {
			// Exceptions here, for example when the overlay was never added to the window, are
			// printed and ignored.
			try {
				windowManager.removeViewImmediate(recordingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(int what) {
		super.onError(what);
		Log.e("addNote", "onError");
		stopPlayAnimation();
	}
}
