/*
 * Runs one classroom test question on a WebView-based screen and picks one of two layouts by
 * question type. Objective types (anything other than 3) load the question page into webView, read
 * its title back through a JavaScript bridge, and treat any navigation out of the page as the
 * answer being recorded. Type 3 shows a text box and an image strip: pictures are compressed,
 * uploaded and listed, then the text and picture ids are submitted together. Network callbacks and
 * the bridge pass their results to two Handlers, so views are changed only on the main thread. The
 * back key and the back label show an exit prompt until answeredRecordId holds the current record
 * id, unless the screen was opened with an IntelligentLearning extra.
 */
package com.talsarel.school.modules.questiontest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.entitys.QuestionInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.h.exam.SubmitAnswerRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.HorizontalProgressBarWithNumber;
import com.talsarel.school.modules.course.adapter.UploadImageAdapter;
import com.talsarel.school.modules.course.request.PicUploadRequest;
import com.talsarel.school.modules.minenotes.BigPictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * 做题界面
 * 
 */
public class QuestionActivity extends BaseWebViewActivity
{

	private WebView webView;

	private WebView zgtWebView;

	private TextView titleView;

	private TextView backView;

	private ScrollView scrollView;

	private LinearLayout zgtLayout;

	private Button submitButton;

	private EditText answerEdit;

	/**
	 * Copied from the question in onCreate, and again by showQuestion for type 3; the submit
	 * button acts only when it equals 3.
	 */
	private int questionType;

	private QuestionInfo questionInfo;

	private HorizontalProgressBarWithNumber progressBar;

	private SharedPreferences prefs;

	private SharedPreferences.Editor prefsEditor;

	/**
	 * Time of the last submit tap, used for the two-second guard on the submit button.
	 */
	private long lastSubmitTime = 0;

	private LinearLayout editLayout;

	private CustomAlertDialog dialog;

	private ImageView picButton;

	private CustomHorizontalScrollViewInLesson picView;

	private UploadImageAdapter picAdapter;

	// 是否回答了
	private boolean answered = false;

	private PhotoHelper photoPicker = null;

	// 最多上传多少张图片
	private int maxPicCount = 9;

	// 上传图片的数量
	private int picCount = 0;

	/**
	 * Entries tagged "1" come from a finished upload; picCount tracks how many of those there are,
	 * and only they are submitted or shown full size.
	 */
	private List<PicInfo> picList = new ArrayList<PicInfo>();

	private String intelligentLearning;// 用于判断是否是智能学习的随堂测

	/** 答过的题记录 */
	private String answeredRecordId = "";

	/**
	 * Created as a field, so it runs on the thread that built the activity; message 5 carries a
	 * title that already has its whitespace removed.
	 */
	private Handler titleHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 5:
					// A null title falls back to the generic question label.
					if (msg.obj != null)
					{
						String msgTitle = (String) msg.obj;
						titleView.setText(msgTitle);
					}
					else
					{
						titleView.setText("提问");
					}
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Called from the compression callbacks, so the compressed file, not the original, is the one
	 * uploaded.
	 */
	private void onPicCompressed(String path)
	{
		uploadPic(path);
	}

	/**
	 * Registered on webView as local_obj; onPageFinished calls showSource with the innerHTML of
	 * the page's first title element.
	 */
	class TitleBridge
	{
		@JavascriptInterface
		public void showSource(String str)
		{
			// The first alternative already matches any run of whitespace, so every space, tab and
			// line break is removed: " Single\n Choice " becomes "SingleChoice". The result is
			// posted as message 5 because bridge methods are not called on the main thread and
			// cannot set the view directly.
			String regEx = "\\s*|\t|\r|\n"; 
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			String title = m.replaceAll("");
			titleHandler.sendMessage(titleHandler.obtainMessage(5, title));
		}
	}

	// 获取选中的图片的id集合
	private String getSelectedPicIds()
	{
		// Joins the ids of uploaded pictures with commas: ids 12 and 34 first build "12,34," and
		// the trailing comma is cut, giving "12,34". An empty list, or one with no uploaded
		// pictures, yields "".
		int size = picList.size();
		String ids = "";
		if (size > 0)
		{
			for (PicInfo p : picList)
			{
				if ("1".equals(p.getTag()))
				{
					ids += p.getId() + ",";
				}
			}
			if (ids.length() > 1)
			{
				ids = ids.substring(0, ids.length() - 1);
			}
		}
		return ids;
	}

	/**
	 * Returns "" when the field is null or empty or still holds the placeholder text, so the
	 * placeholder is never submitted as an answer.
	 */
	private String getAnswerText(EditText answerEdit)
	{
		String s = "";
		if (answerEdit != null)
		{
			String str = answerEdit.getText().toString();
			if (str != null && !"请编辑答案".equals(str) && !"".equals(str))
			{
				s = str;
			}
		}
		return s;
	}

	/**
	 * Builds a new adapter from picList on every change instead of notifying the old one, then
	 * attaches new delete and preview listeners.
	 */
	private void refreshPicList()
	{
		picAdapter = new UploadImageAdapter(context, picList, picView);
		picView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
		picAdapter.setDeleteOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each item view carries its list position as its tag.
				int position = (Integer) v.getTag();
				// Only uploaded entries count toward the picture limit, so the counter is lowered
				// before the entry is removed.
				if ("1".equals(picList.get(position).getTag()))
				{
					picCount--;
				}
				picList.remove(position);

				refreshPicList();
			}
		});
		picAdapter.setOnPicClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Drops rapid repeat taps according to the application's click guard.
				if (!schoolApplication.PreventRepeatedClick()) return;
				int clickIndex = (Integer) v.getTag();
				int position = clickIndex;
				ArrayList<Pic> Pics = new ArrayList<Pic>();
				for (int i = 0; i < picList.size(); i++)
				{
					PicInfo pic = picList.get(i);

					if ("1".equals(pic.getTag()))
					{
						Pic tPic = new Pic();
						tPic.setId(pic.getId());
						tPic.setUrl("file://" + pic.getAbsultepath());
						Pics.add(tPic);
					}
					else
					{
						// The preview holds only uploaded pictures, so each non-uploaded entry
						// before the tapped one moves the index down by one. With [A uploaded, B
						// not, C uploaded], a tap on C at index 2 gives the preview [A, C] and
						// position 1.
						if (clickIndex > i)
							position--;
					}
				}
				Intent intent = new Intent(context, BigPictureActivity.class);
				intent.putExtra("Pics", Pics);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * 展示相应的试题
	 */
	public void showQuestion(QuestionInfo questionInfo)
	{
		// Reached through resetTest. It sets the title from the type; a cmd of 2 means the current
		// answer must be sent now, and any other cmd shows or reloads the question.
		this.questionInfo = questionInfo;
		if (questionInfo.getQuestionType() == 1)
			titleView.setText("单选题");
		else if (questionInfo.getQuestionType() == 2)
			titleView.setText("多选题");
		else if (questionInfo.getQuestionType() == 3)
			titleView.setText("主观题");
		else if (questionInfo.getQuestionType() == 4)
			titleView.setText("投票题");
		// cmd 为 2 时提交当前答案
		if (questionInfo.getCmd() == 2)
		{
			// Subjective answers are read straight from the edit field, without the placeholder
			// check; text over 1000 characters is cut to its first 999, so a 1200-character answer
			// is sent as 999.
			if (3 == questionInfo.getQuestionType())//主观题
			{
				String answer = answerEdit.getText().toString();
				//超过1000个字符时,截取前999个字符提交
				if(answer.length() > 1000)
				{
					answer = answer.substring(0,999);
				}
				String picIds = getSelectedPicIds();
				submitAnswer(answer,picIds);
			}
			else
			{
				// Other types submit through the page itself by calling its commitQuesAnswer()
				// function.
				scrollView.setVisibility(View.VISIBLE);
				zgtLayout.setVisibility(View.GONE);
				String javascript = "javascript:commitQuesAnswer()";
				webView.loadUrl(javascript);
			}
		}
		else
		{
			if (3 == questionInfo.getQuestionType())
			{
				scrollView.setVisibility(View.GONE);
				zgtLayout.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.VISIBLE);
				questionType = questionInfo.getQuestionType();
			}
			else
			{
				scrollView.setVisibility(View.VISIBLE);
				zgtLayout.setVisibility(View.GONE);
				String path = ApiConfig.stuQuestionDetailUrl + "?" + "id=" + schoolApplication.getCurrentUserId() + "&machineType=phone&" + "questionRecordId=" + questionInfo.getQuestionRecordId();
				// Skips the reload when the same record is already shown, so a repeated command
				// does not reset a half-answered page.
				if (!path.equals(webView.getUrl()))
				{
					webView.loadUrl(path);
				}
			}
		}
	}

	/**
	 * Builds a new dialog on each call. Its OK button calls showShareTPBtn on the application's
	 * current base activity with this question and then closes the screen; cancel only closes the
	 * dialog.
	 */
	private void showExitDialog()
	{
		dialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
		dialog.setTitle(-1, context.getResources().getString(R.string.often_tips)).setMessage("您还有一道题未提交，确定退出么？").setOkButton(context.getResources().getString(R.string.often_ok), -1, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				schoolApplication.curBaseActivity.showShareTPBtn(null, questionInfo);
				finish();
			}
		}).setCancelButton(context.getResources().getString(R.string.often_cancel), -1, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});
		if (!dialog.isShowing())
		{
			dialog.show();
		}
	}

	/**
	 * Binds an empty strip once at startup for type 3 questions; later changes go through
	 * refreshPicList.
	 */
	private void initPicView()
	{
		picAdapter = new UploadImageAdapter(context, picList, picView);
		picView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
		picView.initSelectView(0);
	}

	private void uploadPic(final String filePath)
	{
		// Sends the compressed file for the current user; only a success listener is passed, so a
		// failed upload adds nothing to the list.
		PicUploadRequest sendPicRequest = new PicUploadRequest(schoolApplication.sUser.getId(), filePath, 4, null, null);
		IResponseListener listener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse responseBase, BaseHttpRequest request, ControlRunnable controlRunnable)
			{
				ObjectResponse response = (ObjectResponse) responseBase;
				PicInfo pic = (PicInfo) response.data;
				// The local path is added here for the thumbnail and the full-size preview; tag
				// "1" marks the entry as uploaded.
				pic.setAbsultepath(filePath);
				pic.setTag("1");

				// The list change is handed to picHandler as message 3 so it runs on the main
				// thread.
				picHandler.sendMessage(picHandler.obtainMessage(3, pic));
			}
		};
		ClientSession.getInstance().asynGetResponse(sendPicRequest, listener);
	}

	/**
	 * Starts at 80 and is replaced in onCreate by 80 dp converted to pixels; it is used as both
	 * thumbnail width and height.
	 */
	private static int thumbSize = 80;

	/**
	 * Handles network results on the main thread: 1 is a successful submit, 2 a failed one
	 * carrying the ErrorResponse, 3 an uploaded PicInfo.
	 */
	Handler picHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:// 提交答案成功
					answered = true;
					finish();
					ToastUtils.showCustomTextToast(context, getResString(R.string.SubmittedSuccessfully));
					break;

				case 2:// 提交答案失败
					ErrorResponse errorResponse = (ErrorResponse) msg.obj;
					ToastUtils.showCustomTextToast(context, errorResponse.getErrorDesc());
					break;

				case 3:// 上传图片成功
					// The counter is raised before the entry is added, so the limit check on the
					// picture button sees the new total.
					picCount++;

					PicInfo picInfo = (PicInfo) msg.obj;
					picInfo.setThumbnail(ThumbnailUtils2.setThumbnailBitmap(new File(picInfo.getAbsultepath()), thumbSize, thumbSize));
					// Newest uploads go to the front of the strip.
					picList.add(0, picInfo);
					refreshPicList();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Posts to picHandler so showQuestion, which changes views and the WebView, runs on the main
	 * thread whatever thread calls this.
	 */
	public void resetTest(final QuestionInfo info)
	{
		picHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				showQuestion(info);
			}
		});
	}

	/**
	 * 提交答案
	 */
	private void submitAnswer(String ans, String picId)
	{
		// Any success response counts as a successful submit; an error that arrives without an
		// ErrorResponse object shows no message.
		ClientSession.getInstance().asynGetResponse(new SubmitAnswerRequest(schoolApplication.getCurrentUserId(), questionInfo.getQuestionRecordId(), ans, picId), new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse responseBase, BaseHttpRequest request, ControlRunnable controlRunnable)
			{
				picHandler.sendEmptyMessage(1);
			}
		}, new IErrorListener()
		{
			@Override
			public void onError(ErrorResponse rsp, BaseHttpRequest request, ControlRunnable controlRunnable)
			{
				if (rsp != null)
				{
					picHandler.sendMessage(picHandler.obtainMessage(2, rsp));
				}
			}
		});
	}

	@SuppressLint("JavascriptInterface")
	private void initView()
	{
		titleView = (TextView) findViewById(R.id.title_tv);
		// Repeats showQuestion's title choice because initView runs before any command arrives.
		if (questionInfo.getQuestionType() == 1)
			titleView.setText("单选题");
		else if (questionInfo.getQuestionType() == 2)
			titleView.setText("多选题");
		else if (questionInfo.getQuestionType() == 3)
			titleView.setText("主观题");
		else if (questionInfo.getQuestionType() == 4)
			titleView.setText("投票题");

		backView = (TextView) findViewById(R.id.back_tv);
		backView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Without the IntelligentLearning extra, leaving prompts first unless
				// answeredRecordId already equals the current record id; with the extra, the
				// screen closes at once.
				if(intelligentLearning == null){//不是智能学习的随堂测
					if (answeredRecordId.equals(""))
					{
						showExitDialog();
					}
					else if (!answeredRecordId.equals(questionInfo.getQuestionRecordId()))
					{
						showExitDialog();
					}
					else
					{
						finish();
					}
				}else{
					finish();
				}
			}
		});

		zgtWebView = (WebView) findViewById(R.id.webView_zgt);
		zgtWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				// Both WebViews share one progress bar, hidden at 100 and shown with the
				// percentage otherwise.
				if (newProgress == 100)
				{
					progressBar.setVisibility(View.GONE);
				}
				else
				{
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}

			}
		});

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100)
				{
					progressBar.setVisibility(View.GONE);
				}
				else
				{
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}

			}
		});
		initContainer(webView);
		editLayout = (LinearLayout) findViewById(R.id.edit_ll);
		zgtLayout = (LinearLayout) findViewById(R.id.zgt_ll);
		submitButton = (Button) findViewById(R.id.submit_btn);
		answerEdit = (EditText) findViewById(R.id.ans_et);
		// Consuming the long press blocks the text selection menu, so nothing can be pasted into
		// the answer.
		answerEdit.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// 不允许在这里粘贴
				return true;
			}
		});
		picButton = (ImageView) findViewById(R.id.pic_btn);
		progressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.horizontalProgressBar);
		picView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.pic_view);
		// The type 3 layout also shows the submit button and loads the same question URL as the
		// objective types, but into zgtWebView and without the title bridge.
		if (3 == questionType)
		{
			scrollView.setVisibility(View.GONE);
			zgtLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			String path = ApiConfig.stuQuestionDetailUrl + "?" + "id=" + schoolApplication.getCurrentUserId() + "&machineType=phone&" + "questionRecordId=" + questionInfo.getQuestionRecordId();
			zgtWebView.loadUrl(path);
			// 初始化图片相关组件
			initPicView();
		}
		else
		{
			scrollView.setVisibility(View.VISIBLE);
			zgtLayout.setVisibility(View.GONE);
			// 设置不用缓存
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// 与js交互
			webView.addJavascriptInterface(new TitleBridge(),"local_obj");// 添加js监听

			// This client is replaced a few lines later; loadUrl runs asynchronously, so the
			// second client is the one that handles this page load and its navigations.
			webView.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					view.loadUrl(url);
					return true;
				}
			});
			String path = ApiConfig.stuQuestionDetailUrl + "?" + "id=" + schoolApplication.getCurrentUserId() + "&machineType=phone&" + "questionRecordId=" + questionInfo.getQuestionRecordId();
			webView.loadUrl(path);
			// When the page finishes loading, injected JavaScript passes its title text to
			// TitleBridge; any link the page follows is treated as the answer having been sent.
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					//执行js代码
					view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('title')[0].innerHTML);");
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Loads the target in place, stores the record id and user id in the
					// IsAnswerResult preferences, marks the record as answered so back no longer
					// prompts, and closes an open exit dialog.
					webView.loadUrl(url);
					prefsEditor.putString("questionRecordId", questionInfo.getQuestionRecordId());
					prefsEditor.putString("userId", schoolApplication.sUser.getId());
					prefsEditor.commit();
					answeredRecordId = questionInfo.getQuestionRecordId();

					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					// The result title set here can later be replaced by the new page's own title
					// when onPageFinished runs the bridge.
					if (questionInfo.getQuestionType() == 1)
					{
						titleView.setText("单选题结果页");
					}
					else if (questionInfo.getQuestionType() == 2)
					{
						titleView.setText("多选题结果页");
					}
					else if (questionInfo.getQuestionType() == 3)
					{
						titleView.setText("主观题结果页");
					}
					else if (questionInfo.getQuestionType() == 4)
					{
						titleView.setText("投票题结果页");
					}
					
					return true;
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			// 拍照
				case PhotoHelper.REQUEST_CAMERA:
					// Camera shots are only converted to RGB_565, while gallery picks are also
					// scaled to width 480; both paths end in onPicCompressed and an upload.
					String takePhotoPath = photoPicker.getCameraPath();
					Tiny.FileCompressOptions takePhotoOptions = new Tiny.FileCompressOptions();
					takePhotoOptions.config = Bitmap.Config.RGB_565;
					Tiny.getInstance().source(takePhotoPath)
							.asFile()
							.withOptions(takePhotoOptions)
							.compress(new FileCallback()
							{
								@Override
								public void callback(boolean isSuccess, String outfile)
								{
									if (isSuccess)
									{
										onPicCompressed(outfile);
									}
									else
									{
										ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
									}
								}
							});
					break;

			// 从相册选择
				case PhotoHelper.REQUEST_GALLERY:

					// The content Uri is turned into a file path because the compressor is given a
					// path as its source.
					Uri imgUri = data.getData();
					String filePathFromSys = "";
					PicUtils.getInstance();
					filePathFromSys = PicUtils.getImageAbsolutePath(this, imgUri);
					Tiny.FileCompressOptions pickPhotoOptions = new Tiny.FileCompressOptions();
					pickPhotoOptions.config = Bitmap.Config.RGB_565;
					pickPhotoOptions.width = 480;
					Tiny.getInstance().source(filePathFromSys)
							.asFile()
							.withOptions(pickPhotoOptions)
							.compress(new FileCallback()
							{
								@Override
								public void callback(boolean isSuccess, String outfile)
								{
									if (isSuccess)
									{
										onPicCompressed(outfile);
									}
									else
									{
										ToastUtils.showCustomTextToast(context, getResString(R.string.NoSDcard));
									}
								}
							});

					break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		answered = false;
		// The IsAnswerResult preferences receive the record id and user id of the latest answered
		// question; commit writes them synchronously.
		prefs = getSharedPreferences("IsAnswerResult", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// thumbSize is static, so this assignment also applies to every other instance.
		thumbSize = ToastUtils.dipToPx(context, 80);
		// questionInfo must be present in the intent; it is read here without a null check.
		questionInfo = (QuestionInfo) getDataFromIntent("questionInfo");
		questionType = questionInfo.getQuestionType();
		intelligentLearning = getIntent().getStringExtra("IntelligentLearning");
		photoPicker = new PhotoHelper(this);
		// initView needs questionInfo, questionType and intelligentLearning set first, and it must
		// run before the listeners below because it finds the buttons.
		initView();

		submitButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (3 == questionType)
				{
					// A tap within 2000 ms of the last one is ignored and also restarts the
					// window, so tapping once a second never submits.
					if (System.currentTimeMillis() - lastSubmitTime < 2000)
					{
						lastSubmitTime = System.currentTimeMillis();
						return;
					}
					else
					{
						// An answer over 1000 characters is refused here with a toast, whereas the
						// cmd 2 path in showQuestion truncates it instead.
						if(answerEdit.getText().toString().length()>1000)
						{
							ToastUtils.showCustomTextToast(context, "最多只能输入1000个字符,请重新输入");
						}
						else
						{
							lastSubmitTime = System.currentTimeMillis();
							String answer = getAnswerText(answerEdit);
							String picId = getSelectedPicIds();
							submitAnswer(answer, picId);
							// The answer is marked as recorded as soon as the request is sent,
							// before the server replies.
							prefsEditor.putString("questionRecordId", questionInfo.getQuestionRecordId());
							prefsEditor.putString("userId", schoolApplication.sUser.getId());
							prefsEditor.commit();
							answeredRecordId = questionInfo.getQuestionRecordId();
							if (dialog != null && dialog.isShowing())
							{
								dialog.dismiss();
							}
						}
					}
				}
			}
		});

		picButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 小于最大图片数
				if (picCount < maxPicCount)
				{
					// The limit is compared against uploaded pictures only.
					photoPicker.doPickPhotoAction();
				}
				else
				{
					ToastHelper.getHandlerToastUI(context, "最多只能上传" + maxPicCount + "张图片");
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Always consumes the back key; the exit rule matches the back label in initView.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(intelligentLearning == null){//不是智能学习的随堂测
				if (answeredRecordId.equals(""))
				{
					showExitDialog();
				}
				else if (!answeredRecordId.equals(questionInfo.getQuestionRecordId()))
				{
					showExitDialog();
				}
				else
				{
					finish();
				}
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Cleared each time the screen returns to the foreground; a successful submit sets it to
		// true just before closing.
		answered = false;
	}
}
