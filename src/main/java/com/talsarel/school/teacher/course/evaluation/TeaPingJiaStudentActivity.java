/*
 * Screen where a teacher gives a student a score and a comment, attaches photos and at most one
 * video, and submits the evaluation. It starts either from a serialized Evaluate being edited or
 * from plain string extras. Attachments live in picInfos, where tag "1" marks a photo and tag "2"
 * the video. Each picked photo or video is compressed or given a thumbnail, then uploaded, and
 * every server reply is posted to handler, which updates picInfos, the counters and the adapter.
 * Deletions go to the server first and remove the entry only after status "0" returns; submission
 * validates the fields, builds the parameters from picInfos and closes with RESULT_OK on success.
 */
package com.talsarel.school.teacher.course.evaluation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.entitys.UploadWorkParam;
import com.talsarel.school.entitys.YuXiVideo;
import com.talsarel.school.entitys.gaojiao.Evaluate;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.AllVideosActivity;
import com.talsarel.school.modules.course.SelectNoteDialog;
import com.talsarel.school.modules.course.adapter.UploadImageAdapter;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.teacher.request.EvaluateUploadRequest;
import com.talsarel.school.teacher.request.ResourceDetailRequest;
import com.talsarel.school.teacher.request.PicUploadRequest;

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
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

/**
 * The activity is its own click listener, so the add and finish buttons share onClick; the title
 * bar's OK button runs the same validate-then-submit path.
 */
public class TeaPingJiaStudentActivity extends BaseActivity implements OnClickListener{

	/**
	 * Request code for AllVideosActivity; onActivityResult then reads the chosen video's file path
	 * from the "path" string extra.
	 */
	public final static int VIDEO_SD_WITH_DATA = 3025; // 视频

	/**
	 * 缩略图大小
	 */
	private static int thumbnailSize = 80;
	
	/**
	 * 实时数据
	 */
	private int pictureCount = 0;
	/**
	 * Photo and video counts for the add dialog's limits: nine photos with no video, eight once a
	 * video exists, and one video. Uploads raise them and confirmed deletions lower them.
	 */
	private int videoCount = 0;

	private EditText gradeEt;  //总分
	private EditText commentEt;  //评语
	
	private Button addPicButton;  //添加图片按钮
	private Button finishButton;   //添加完成按钮
	
	private PhotoHelper cameraHelper=null;
	
	/**
	 * Set by saveVideoThumbnail and read again in handler cases 2 and 4, so it must still hold the
	 * saved frame's path when the thumbnail upload and local delete run.
	 */
	private String photoPath = ""; // 视频的缩略图路径
	
	private CustomHorizontalScrollViewInLesson picScrollView;
	private UploadImageAdapter picAdapter;
	
	/**
	 * 图片集合
	 */
	private List<PicInfo> picInfos = new ArrayList<PicInfo>();
	/**
	 * Media of an existing evaluation; used only to seed picInfos and, for the video, to map its
	 * thumbnail id back to the video id.
	 */
	private List<Pic> pics = new ArrayList<Pic>();
	/**
	 * Video集合
	 */
	private List<YuXiVideo> videos = new ArrayList<YuXiVideo>();
	private List<Pic> videoThumbs = new ArrayList<Pic>();
	
	/**
	 * Server id of the uploaded video thumbnail; an empty value means none, and buildUploadParam
	 * then leaves that parameter untouched.
	 */
	private String videoThumbIds = "";
	private String activityName = "";
	private String userId = "";
	private String evaluateId;
	private String courseId;
	private String courseSchedId;
	private Evaluate evaluate;
	
	// Activity相关函数
	// ==================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_pj_stu);
		// A non-null Evaluate means an existing evaluation is being edited, so its ids, media
		// lists and counters are copied; otherwise the ids come from separate extras and the lists
		// stay empty.
		evaluate = (Evaluate) getIntent().getSerializableExtra("evaluate");
		if(evaluate != null){
			activityName = evaluate.getName();
			userId = evaluate.getId();
			courseId = evaluate.getCourseId();
			courseSchedId = evaluate.getCourseSchedId();
			evaluateId = evaluate.getEvaluateId();
			pics.clear();
			pics.addAll(evaluate.getPics());
			videos.clear();
			videos.addAll(evaluate.getVideos());
			videoThumbs.clear();
			videoThumbs.addAll(evaluate.getVideoThumbs());
			//用于判断点击添加图片是否到达上限
			pictureCount = pics.size();
			videoCount = videos.size();
		}else{
			activityName = getIntent().getStringExtra("name");
			userId = getIntent().getStringExtra("id");
			courseId = getIntent().getStringExtra("courseId");
			courseSchedId = getIntent().getStringExtra("courseSchedId");
			evaluateId = getIntent().getStringExtra("evaluateId");
		}
		// initView must follow the field setup because it shows the stored score and comment and
		// builds picInfos from pics and videoThumbs.
		initView();
		initTitleBar();
	}
	
	/**
	 * 详细界面
	 */
	private void initView(){
		
		gradeEt = (EditText) findViewById(R.id.grade_et);
		commentEt = (EditText) findViewById(R.id.comment_et);
		addPicButton = (Button) findViewById(R.id.addpic_btn);
		picScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.pic_view);
		finishButton = (Button) findViewById(R.id.finish_btn);
		
		if(evaluate != null){
			gradeEt.setText(evaluate.getScore());//分数
			commentEt.setText(evaluate.getContent());//评语
		}
		
		addPicButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		
		// Replaces the static default with dipToPx's result for 80; this size is used for every
		// thumbnail the handler builds.
		thumbnailSize = ToastUtils.dipToPx(context, 80);
		
		// onActivityResult depends on this helper to return the path of the photo the camera
		// wrote.
		cameraHelper=new PhotoHelper(this);
		
		//加载默认的图片
		picInfos.clear();
		// buildPicInfos puts the video thumbnail, if any, ahead of the photos.
		picInfos.addAll(buildPicInfos(pics, videoThumbs));
		refreshPicAdapter();
	}
	
	/**
	 * 标题
	 */
	private void initTitleBar(){
		TitleNavBarView titleView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		// The title shows the name taken from the Evaluate or the "name" extra.
		titleView.setMessage("评价" + activityName);
		titleView.setCancelButton("", -1, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setOkButton("完成", -1, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validateInput()){
					submitEvaluate(buildUploadParam());
				}
			}
		});
	}
	
	/**
	 * 构造要提交的作业详细信息
	 */
	protected UploadWorkParam buildUploadParam() {
		// Joins the ids from picInfos into comma lists by tag. Photos send their own id; the video
		// sends its id through getVideoId.
		UploadWorkParam param = new UploadWorkParam();
		
		param.userId = userId;
		param.evaluateId = evaluateId;
		param.courseId = courseId;
		param.courseSchedId = courseSchedId;
		param.score = gradeEt.getText().toString();//分数
		param.content = commentEt.getText().toString();//评语
		// Example: photo ids "a" and "b" build "a,b,", and the trim below leaves "a,b". A list
		// with no entries of that kind stays "".
		if(picInfos.size() > 0){
			param.picIds = "";
			param.videoIds = "";
			for(PicInfo info : picInfos){
				if("1".equals(info.getTag())){
					param.picIds += info.getId() + ",";
				}else{
					param.videoIds += getVideoId(info) + ",";
				}
			}
			if(param.picIds.length() > 1){
				param.picIds = param.picIds.substring(0, param.picIds.length()-1);
			}
			if(param.videoIds.length() > 1){
				param.videoIds = param.videoIds.substring(0, param.videoIds.length()-1);
			}
		}
		// The thumbnail id is set only after handler case 4 has stored one.
		if(!"".equals(videoThumbIds)){
			param.videoThumbIds = videoThumbIds;
		}
		
		return param;
	}
	
	/**
	 * 判断先关输入框输入的数据是否合法
	 */
	private boolean validateInput(){
		// Checks run in order, and the first failure shows its toast and returns false.
		if(TextUtils.isEmpty(gradeEt.getText().toString())){
			ToastUtils.showCustomTextToast(context, "请添加总分");
			return false;
		}
		// Any score whose text starts with "0" is refused, e.g. "0" or "07".
		if(gradeEt.getText().toString().startsWith("0")){
			ToastUtils.showCustomTextToast(context, "请输入正确的分数");
			return false;
		}
		if(TextUtils.isEmpty(commentEt.getText().toString())){
			ToastUtils.showCustomTextToast(context, "请添加评语");
			return false;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks return here with another result code and are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case PhotoHelper.REQUEST_CAMERA://相机
					final String path = cameraHelper.getCameraPath();
					//压缩图片
					Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
					options.config = Bitmap.Config.RGB_565;
					// Compression runs asynchronously, and the photo is uploaded only from a
					// successful callback; if compression fails, that photo is not added.
					Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
						@Override
						public void callback(boolean isSuccess, String outfile) {
							if (isSuccess) {
								//上传文件到服务器
								uploadPic(outfile);
							}
						}
					});
					break;
				case PhotoHelper.REQUEST_GALLERY://相册
				    Uri uri = data.getData();
				    String imgPath = PicUtils.getInstance().getImageAbsolutePath(this, uri);
				    //压缩图片
					Tiny.FileCompressOptions options2 = new Tiny.FileCompressOptions();
					options2.config = Bitmap.Config.RGB_565;
					// Only gallery photos are also limited to a width of 480; camera photos keep
					// their size and just switch to RGB_565.
					options2.width=480;
					Tiny.getInstance().source(imgPath).asFile().withOptions(options2).compress(new FileCallback() {
						@Override
						public void callback(boolean isSuccess, String outfile) {
							if (isSuccess) {
								//上传文件到服务器
								uploadPic(outfile);
							}
						}
					});
					break;
				case VIDEO_SD_WITH_DATA:
					//从相册选取视频
					String sdcardPath = data.getStringExtra("path");
					// The video is uploaded only if its first frame could be saved as a JPEG,
					// because handler case 2 later uploads that JPEG as the video's thumbnail.
					if (saveVideoThumbnail(sdcardPath)) {
						//上传视频
						uploadGalleryPic(sdcardPath);
					}
					break;
			}
		}
	}
	
	/**
	 * 拍照图片
	 */
	private void uploadPic(String path){
		uploadCameraPic(path);
	}
	
	/**
	 * 获取视频的缩略图
	 */
	public Bitmap getVideoThumbnail(String url) {
		// Returns null when the source can't be read; the retriever is released in finally so the
		// frame already read is still returned.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(url);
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
	
	/**
	 * 生成视频的缩略图
	 * @param path 视频路径
	 */
	private Bitmap createVideoThumbnailBitmap(String path, int width, int height) {
		// Scales the frame from getVideoThumbnail to width by height and passes the flag that asks
		// for the source frame to be recycled.
		return ThumbnailUtils2.extractThumbnail(getVideoThumbnail(path), width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
	/**
	 * 将视频截图保存到图片
	 */
	private boolean saveVideoThumbnail(String SDcardPath){
		Bitmap bitmap = getVideoThumbnail(SDcardPath);
		long dataTake = System.currentTimeMillis();
		Date date = new Date(dataTake);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String name = simpleDateFormat.format(date);
		// The file name is the current time to the second in yyyyMMddHHmmss form on external
		// storage; photoPath is set before the null check, so it changes even when nothing is
		// saved.
		photoPath = Environment.getExternalStorageDirectory().getPath() + "/" + name + ".jpg";
		// 无法读取视频帧时不保存
		if (bitmap == null) {
			return false;
		}
		File myCaptureFile = new File(photoPath);
		try {
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			// Writes the frame at JPEG quality 100; any write error returns false, which stops the
			// video upload.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 播放视频
	 */
	private void playVideo(String VideoPath) {
		Intent intent = new Intent("android.intent.action.VIEW");
		String extension = "";
		// The MIME type comes from the extension: mp4, 3gp, mov or wmv. Any other ending leaves
		// the type as "video/" with nothing after it.
		if (VideoPath.toLowerCase().endsWith(".mp4")) {
			extension += "mp4";
		} else if (VideoPath.toLowerCase().endsWith(".3gp")) {
			extension += "3gp";
		}else if (VideoPath.toLowerCase().endsWith(".mov")) {
			extension += "mov";
		}else if (VideoPath.toLowerCase().endsWith(".wmv")) {
			extension += "wmv";
		}
		
		intent.setDataAndType(Uri.parse(VideoPath), "video/" + extension);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有可用的视频播放器，不打开
		}
	}
	
	/**根据用户信息提交作业*/
	private void submitEvaluate(UploadWorkParam param) {
		// The first argument is the logged-in user's id; param.userId is the id of the student
		// being evaluated.
		EvaluateUploadRequest evaluateRequest = new EvaluateUploadRequest(schoolApplication.sUser.getId(),
				param.courseId, 
				param.courseSchedId, 
				param.content, 
				param.evaluateId, 
				param.userId, 
				param.score, 
				param.picIds, 
				param.voicefile, 
				param.voiceTime, 
				param.videoIds, 
				param.videoThumbIds);
		
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				StatusInfoResponse resp = (StatusInfoResponse) response;
				if (resp != null) {
					// A null response is ignored. Otherwise the status string goes to handler case
					// 1, which closes the screen only on "0".
					handler.sendMessage(handler.obtainMessage(1, resp.status));
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(evaluateRequest, listener);
	}

	private void showSelectPicDialog() {
		SelectNoteDialog dialog = SelectNoteDialog.getUpSelectPicDialog(this);
		dialog.setCameraOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//相机
				int videoNum = videoCount == 0 ? 9:8;
				if (pictureCount >= videoNum) {
					ToastHelper.getHandlerToastUI(context, "图片已到达上限");
					return;
				}
				// Both photo sources need mounted external storage and show a toast without it.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//检查是否有存储卡
					cameraHelper.doTakePhoto(context);
				}else{
					ToastHelper.getHandlerToastUI(TeaPingJiaStudentActivity.this, "没有SD卡");
				}
			}
		});
		dialog.setGalleryPicOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int videoNum = videoCount == 0 ? 9:8;
				if (pictureCount >= videoNum) {
					ToastHelper.getHandlerToastUI(context, "图片已到达上限");
					return;
				}
				//相册
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//检查是否有存储卡
					cameraHelper.doPickPhotoFromGallery();
				}else{
					ToastHelper.getHandlerToastUI(TeaPingJiaStudentActivity.this, "没有SD卡");
				}
			}
		});
		dialog.setGalleryVideoOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//视频
				if (videoCount >= 1) {
					ToastHelper.getHandlerToastUI(context, "只能上传一个视频");
					return;
				}
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//检查是否有存储卡
					openVideoGallery();
				}else{
					ToastHelper.getHandlerToastUI(TeaPingJiaStudentActivity.this, "没有SD卡");
				}
			}
		});
		dialog.setShowText("通过相机拍照", "从手机图库中选取图片", "视频");
		dialog.show();
	}
	
	
	/**
	 * 打开视频列表
	 */
	private void openVideoGallery() {
		Intent intent = new Intent(this, AllVideosActivity.class);
		startActivityForResult(intent, VIDEO_SD_WITH_DATA);
	}
	
	private List<PicInfo> buildPicInfos(List<Pic> pics,List<Pic> videoThumbs){
		// Copies each stored photo as a tag "1" entry with its url and id.
		List<PicInfo> picInfos = new ArrayList<PicInfo>();
		if(pics != null && pics.size() > 0){
			PicInfo info;
			for(Pic p : pics){
				info = new PicInfo();
				info.setTag("1");
				info.setUrl(p.getUrl());
				info.setId(p.getId());
				picInfos.add(info);
			}
		}
		if(videoThumbs != null && videoThumbs.size() > 0){
			PicInfo info = new PicInfo();
			info.setTag("2");
			info.setUrl(videoThumbs.get(0).getUrl());
			info.setId(videoThumbs.get(0).getId());
			// Only the first video thumbnail is used, inserted at index 0 so the video shows
			// before the photos.
			picInfos.add(0, info);
		}
		return picInfos;
	}

	/**
	 * 视频条目对应的视频id（已有评价的视频条目携带的是缩略图id）
	 */
	private String getVideoId(PicInfo info){
		// Example: an existing evaluation whose entry id equals the thumbnail id "t1" returns the
		// video id from videos; a freshly uploaded video's entry already holds its own id and
		// returns it.
		if(videos.size() > 0 && videoThumbs.size() > 0 && TextUtils.equals(videoThumbs.get(0).getId(), info.getId())){
			return videos.get(0).getId();
		}
		return info.getId();
	}

	/**
	 * 设置图片适配器
	 */
	private void setupPicView() {
		picAdapter = new UploadImageAdapter(context, picInfos, picScrollView);
		picScrollView.setAdapter(picAdapter, picAdapter.getCount(),0, 0, 0);
		picScrollView.initSelectView(0);
	}
	
	private void refreshPicAdapter() {
		// A new adapter is built on every refresh, so all three listeners are attached again each
		// time.
		picAdapter = new UploadImageAdapter(context, picInfos, picScrollView);
		picScrollView.setAdapter(picAdapter, picAdapter.getCount(),0, 0, 0);
		
		picAdapter.setDeleteOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				if(("2").equals(picInfos.get(position).getTag())){//删除视频
					// A video is deleted on the server by its video id, but the thumbnail id is
					// passed on so the confirmation can match the entry's own id in picInfos.
					String resource = getVideoId(picInfos.get(position));
					String thumb = picInfos.get(position).getId();
					deletePic(schoolApplication.getCurrentUserId(), resource, thumb);
				}else{
					String id = picInfos.get(position).getId();
					deletePic(schoolApplication.getCurrentUserId(),id,"");
				}
			}
		});
		
		picAdapter.setOnPicClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// PreventRepeatedClick decides whether this click counts, so quick repeated taps
				// don't open the viewer twice.
				if(schoolApplication.PreventRepeatedClick()){//防止重复点击
					int clickIndex = (Integer)v.getTag();
					int position = clickIndex;
					// Builds the photo-only list for the viewer and lowers the position once for
					// each video entry before the click. Example: with [video, photo, photo] and a
					// click on index 2, the position becomes 1.
					List pics = new ArrayList<Pic>();
					for(int i = 0;i < picInfos.size();i++){
						PicInfo info = picInfos.get(i);
						if(("1").equals(info.getTag())){
							Pic pic = new Pic();
							pic.setId(info.getId());
							if(evaluate != null){
								pic.setUrl(info.getUrl());
							}else{
								pic.setUrl("file://" + info.getAbsultepath());
							}
							pics.add(pic);
						}else{
							if(clickIndex > i){
								position -= 1;
							}
						}
					}
					Intent intent=new Intent(context,BigPictureActivity.class);
					intent.putExtra("Pics", (Serializable)pics);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
		
		//点击视频文件
		picAdapter.setOnVideoClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				// When editing, the stored video's URL is played; otherwise the local file the
				// entry was uploaded from.
				if(evaluate != null){
					playVideo(videos.get(0).getUrl());
				}else{
					playVideo(picInfos.get(position).getAbsultepath());
				}
			}
		});
	}
	
	//=========================作业上传============================
	
	/**
	 * 拍照上传图片
	 * @param path 照片路径
	 */
	private void uploadCameraPic(final String path){
		File file=new File(path);

		// "1" marks a photo upload; the reply's PicInfo gets the local path and tag "1", then goes
		// to handler case 0.
		PicUploadRequest request=new PicUploadRequest(schoolApplication.sUser.getId(), "1", file, null);
		IResponseListener listener=new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				ObjectResponse resp=(ObjectResponse) response;
				// The response is cast and used without a null check.
				PicInfo picInfo=(PicInfo) resp.data;
				picInfo.setAbsultepath(path);
				picInfo.setTag("1");
				
				Message msg=handler.obtainMessage(0, picInfo);
				handler.sendMessage(msg);
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}
	
	private void uploadGalleryPic(final String path){
		File file=new File(path);

		// Uploads the video file itself with type "2"; handler case 2 then starts the thumbnail
		// upload.
		PicUploadRequest request=new PicUploadRequest(schoolApplication.sUser.getId(), "2", file, null);
		IResponseListener listener=new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				ObjectResponse resp=(ObjectResponse) response;
				PicInfo picInfo=(PicInfo) resp.data;
				picInfo.setAbsultepath(path);
				picInfo.setTag("2");
				
				Message msg=handler.obtainMessage(2, picInfo);
				handler.sendMessage(msg);
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}
	
	private void uploadVideo(String picPath,final String videoPath){
		File file=new File(picPath);

		// Uploads the saved JPEG frame with type "3"; only the returned id matters, and handler
		// case 4 stores it.
		PicUploadRequest request=new PicUploadRequest(schoolApplication.sUser.getId(), "3", file, null);
		IResponseListener listener=new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				ObjectResponse resp=(ObjectResponse) response;
				PicInfo picInfo=(PicInfo) resp.data;
				picInfo.setAbsultepath(videoPath);
						
				Message msg=handler.obtainMessage(4, picInfo);
				handler.sendMessage(msg);
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}

	private void deletePic(final String userId, final String resourceId, final String thumbId) {
		// The server deletes resourceId. Only status "0" removes the local entry; other statuses
		// and null responses leave the list unchanged.
		ResourceDetailRequest request = new ResourceDetailRequest(userId, resourceId);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable runnable) {
				StatusInfoResponse resp = (StatusInfoResponse) response;
				if (resp != null) {
					if ("0".equals(resp.status)) {
						// The thumbnail id is posted when one is given, because a video entry in
						// picInfos carries that id.
						if(thumbId != null && !"".equals(thumbId)){
							handler.sendMessage(handler.obtainMessage(5, thumbId));
						}else{
							handler.sendMessage(handler.obtainMessage(5, resourceId));
						}
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener);
	}
	
	private void deleteLocalFile(String photoPath) {
		File file = new File(photoPath);
		// Deletes only an existing regular file, so a directory or a missing path is left alone.
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}
	
	// 线程通信
	// ==================================================================================
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 photo uploaded, 1 submit status, 2 video uploaded, 4 video thumbnail
			// uploaded, 5 deletion confirmed.
			switch(msg.what){
			case 0:
				//添加图片
				pictureCount++;
				PicInfo picInfo = (PicInfo) msg.obj;
				// Builds the photo thumbnail from the local file at the size set in initView.
				picInfo.setThumbnail(ThumbnailUtils2.setThumbnailBitmap(new File(picInfo.getAbsultepath()),thumbnailSize,thumbnailSize));
				picInfos.add(0, picInfo);
				refreshPicAdapter();
				break;
			case 1:
				String status = (String) msg.obj;
				// Only status "0" shows the toast and returns the student's id to the caller with
				// RESULT_OK; other statuses leave the screen open.
				if("0".equals(status)){
					ToastUtils.showCustomTextToast(context, "评价完成");
					Intent intent = new Intent();
					intent.putExtra("id", userId);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;
			case 2://添加视频截图
				videoCount++;
				PicInfo videoInfo = (PicInfo) msg.obj;
				// The entry is added without a refresh; case 4 refreshes once the thumbnail upload
				// replies.
				videoInfo.setThumbnail(createVideoThumbnailBitmap(videoInfo.getAbsultepath(), thumbnailSize, thumbnailSize));
				picInfos.add(0, videoInfo);
				// photoPath must still point at the JPEG that saveVideoThumbnail wrote for this
				// video.
				uploadVideo(photoPath, videoInfo.getAbsultepath());
				break;
			case 4:
				PicInfo picInfo4 = (PicInfo)msg.obj;
				videoThumbIds = picInfo4.getId();
				refreshPicAdapter();
				// After its thumbnail id is stored, the local JPEG frame is no longer needed.
				deleteLocalFile(photoPath);
				break;	
			case 5:
				String id = (String) msg.obj;
				for(int i = 0; i < picInfos.size(); i++){
					PicInfo info = picInfos.get(i);
					// The entry's tag decides which counter drops; removing the video also clears
					// videoThumbIds so buildUploadParam stops sending it.
					if(id.equals(info.getId())){
						if(("1").equals(info.getTag())){
							pictureCount--;
						}else{
							videoCount--;
							videoThumbIds = "";
						}
						picInfos.remove(i);
						refreshPicAdapter();
					}
				}
				break;		
			}
		}
	};

	// Listener , Callback 和其他的实现部分
	// ==================================================================================
	@Override
	public void onClick(View view) {
		
		// Both buttons are matched by view id; the finish button uses the same
		// validate-then-submit check as the title bar's OK button.
		switch(view.getId()){
		case R.id.addpic_btn:
			showSelectPicDialog();
			break;
		case R.id.finish_btn:
			if(validateInput()){
				submitEvaluate(buildUploadParam());
			}
			break;
		}
	}

}
