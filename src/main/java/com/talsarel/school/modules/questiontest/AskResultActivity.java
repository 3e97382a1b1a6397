/*
 * Collects a student's answer to one pushed question and sends it to the server. The question's
 * type from the intent picks the screen: type "3" shows a text box plus picture uploads; any other
 * type shows lettered option buttons. Type "1" uses single-choice radio buttons and other types
 * use multi-choice check boxes. Pictures from the gallery or camera are compressed, uploaded one
 * at a time, and come back as tagged PicInfo entries at the front of picList. Network callbacks
 * only post messages to handler, and handler alone updates submitted, picCount and picList and
 * closes the screen once a submit succeeds.
 */
package com.talsarel.school.modules.questiontest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talsarel.school.R;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.entitys.AskResultInfo;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.h.exam.SubmitTempAnswerRequest;
import com.talsarel.school.h.exam.SubmitTempAnswerWithPicsRequest;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ThumbnailUtils2;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.adapter.UploadImageAdapter;
import com.talsarel.school.modules.course.request.PicUploadRequest;
import com.talsarel.school.modules.minenotes.BigPictureActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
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
 * 提问题结果
 */
public class AskResultActivity extends BaseWebViewActivity {

    private UploadImageAdapter              picAdapter;
    private SharedPreferences               prefs;
    private SharedPreferences.Editor        prefsEditor;
    /**
     * Holds 80 until onCreate replaces it with the pixel size of 80dp; it sets the width and
     * height of each uploaded picture's thumbnail.
     */
    private static int                      thumbSize = 80;

    /**
     * Both arrays are indexed by option position, so questionNum must be six or less.
     */
    private String[] optionLabels = { "A", "B", "C", "D", "E", "F" };
    private int[]    optionDrawables = { R.drawable.aselect, R.drawable.bselect, R.drawable.cselect, R.drawable.dselect, R.drawable.eselect, R.drawable.fselect };
    private LinearLayout     subjectiveLayout;

    private LinearLayout optionsLayout;
    private Button submitBtn;
    private CustomHorizontalScrollViewInLesson picScrollView;
    private RadioGroup optionGroup;
    /**
     * "1" gives radio buttons and any other value gives check boxes; buildOptionViews and
     * getSelectedAnswer must both read it the same way, because each casts the group's children to
     * the matching type.
     */
    private String answerMode = "1";
    private int questionNum = 0;
    /**
     * Time of the last submit tap, used for the two-second debounce in the submit listener.
     */
    private long lastClickTime = 0;
    private EditText answerEdit;
    private ImageView picBtn;
    private AskResultInfo askResultInfo;
    /**
     * Set by handler message 1 and cleared in onCreate and onResume; tijiao_ans checks it.
     */
    private boolean submitted = false;
    private PhotoHelper photoHelper = null;
    private int maxPicCount = 9;
    /**
     * Counts only uploaded pictures (tag "1"); the picture button compares it with maxPicCount.
     */
    private int picCount = 0;
    private List<PicInfo> picList = new ArrayList<PicInfo>();
    private String questionCode;
    private String questionType;

    private void onPicCompressed(String fileName) {
        uploadPic(fileName);
    }

    /**
     * For radio mode the text of the checked button is used, and if none is checked the result is
     * "". For check boxes the letters are joined in option order, for example B and D checked
     * gives "B,D".
     */
    private String getSelectedAnswer() {
        String answer = "";
        if ("1".equals(answerMode)) {
            for (int i = 0; i < optionGroup.getChildCount(); i++) {
                RadioButton bn = (RadioButton) optionGroup.getChildAt(i);
                if (bn.isChecked())
                    answer = "" + bn.getText();
            }
        } else {
            for (int i = 0; i < optionGroup.getChildCount(); i++) {
                CheckBox bn = (CheckBox) optionGroup.getChildAt(i);
                if (bn.isChecked()) {
                    if ("".equals(answer)) {
                        answer += bn.getText();
                    } else {
                        answer += "," + bn.getText();
                    }
                }
            }
        }
        return answer;
    }

    /**
     * Joins the ids of uploaded pictures (tag "1") with commas; other entries are skipped, and an
     * empty list gives "".
     */
    private String getPicIds() {
        List<PicInfo> list = this.picList;
        int size = list.size();
        String picIds = "";
        if (size > 0) {
            for (PicInfo p : list) {
                if ("1".equals(p.getTag())) {
                    picIds += p.getId() + ",";
                }
            }
            // Drops the trailing comma, so ids 12 and 34 give "12,34,", which becomes "12,34".
            if (picIds.length() > 1)
                picIds = picIds.substring(0, picIds.length() - 1);
        }
        return picIds;
    }

    /**
     * A null EditText, an empty box, or the prompt text "请编辑答案" all give "", so the prompt is
     * never sent as an answer.
     */
    private String getAnswerText(final EditText et) {
        String answer = "";
        if (et != null) {
            answer = et.getText().toString();
            if (answer != null && !"请编辑答案".equals(answer) && !"".equals(answer)) {

            } else {
                answer = "";
            }
        }
        return answer;
    }

    /**
     * Adds one button per option to optionGroup, each 40dp square with a 15dp bottom margin, and
     * hides the default radio/check mark. The letter is set as text with size 0, so only the
     * background drawable shows, while getSelectedAnswer can still read the letter.
     */
    private void buildOptionViews() {
        int plen = 0;
        int wh = 40;
        if ("1".equals(answerMode)) {
            for (int i = 0; i < questionNum; i++) {
                RadioButton bn = new RadioButton(this);
                bn.setButtonDrawable(new ColorDrawable(0));
                bn.setBackgroundResource(optionDrawables[i]);
                bn.setText(optionLabels[i]);
                bn.setTextSize(0);
                this.optionGroup.addView(bn);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(wh, appContext.scale), DensityUtils.dip2px(wh, appContext.scale));
                lp.setMargins(0, plen, 0, DensityUtils.dip2px(15, appContext.scale));
                bn.setLayoutParams(lp);
            }
        } else {
            for (int i = 0; i < questionNum; i++) {
                CheckBox bn = new CheckBox(this);
                bn.setBackgroundResource(optionDrawables[i]);
                bn.setButtonDrawable(new ColorDrawable(0));
                bn.setText(optionLabels[i]);
                bn.setTextSize(0);
                optionGroup.addView(bn);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(wh, appContext.scale), DensityUtils.dip2px(wh, appContext.scale));
                lp.setMargins(0, plen, 0, DensityUtils.dip2px(15, appContext.scale));
                bn.setLayoutParams(lp);
            }
        }
    }
    /**
     * Builds a new adapter over picList every time and wires the delete and enlarge listeners
     * again, so it must run after each change to picList.
     */
    private void refreshPicList() {
        picAdapter = new UploadImageAdapter(context, picList, picScrollView);
        picScrollView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
        picAdapter.setDeleteOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stores each item's list position in the view tag.
                int position = (Integer) v.getTag();
                PicInfo pic = picList.get(position);
                if ("1".equals(pic.getTag()))
                    picCount--;
                picList.remove(position);
                refreshPicList();
            }
        });
        picAdapter.setOnPicClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appContext.PreventRepeatedClick()) {
                    int clickIndex = (Integer) v.getTag();
                    // Only tagged pictures go to the viewer, so pos moves back by one for each
                    // untagged entry before the tapped one. With [untagged, A, B] and B tapped at
                    // index 2, pos becomes 1, which is B's index in [A, B].
                    int pos = clickIndex;
                    List<Pic> picTmpList = new ArrayList<Pic>();
                    for (int i = 0; i < picList.size(); i++) {
                        PicInfo pi = picList.get(i);
                        if ("1".equals(pi.getTag())) {
                            Pic p = new Pic();
                            p.setId(pi.getId());
                            p.setUrl("file://" + pi.getAbsultepath());
                            picTmpList.add(p);
                        } else {
                            if (clickIndex > i)
                                pos--;
                        }
                    }
                    Intent i = new Intent(context, BigPictureActivity.class);
                    i.putExtra("Pics", (Serializable) picTmpList);
                    i.putExtra("position", pos);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * First adapter setup, with picList normally still empty; later changes go through
     * refreshPicList.
     */
    private void setupPicView() {
        picAdapter = new UploadImageAdapter(context, picList, picScrollView);
        picScrollView.setAdapter(picAdapter, picAdapter.getCount(), 0, 0, 0);
        picScrollView.initSelectView(0);
    }

    /**
     * Shows the question-type label for types "1" to "4"; any other type leaves the title message
     * unchanged. getQuestionType must not be null.
     */
    private void setupTitleBar() {
        TitleNavBarView tbv = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
        if(askResultInfo.getQuestionType().equals("1")){
        	tbv.setMessage("单选题");
        }else if(askResultInfo.getQuestionType().equals("2")){
        	tbv.setMessage("多选题");
        }else if(askResultInfo.getQuestionType().equals("3")){
        	tbv.setMessage("主观题");
        }else if(askResultInfo.getQuestionType().equals("4")){
        	tbv.setMessage("投票题");
        }
        // The cancel button is shown but its listener does nothing.
        tbv.setCancelButton("", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tbv.setCancelButtonVisibility(View.VISIBLE);
        tbv.setOkButtonVisibility(View.INVISIBLE);
    }

    /**
     * Message 1 means a submit succeeded, 2 carries an ErrorResponse to show, and 3 carries an
     * uploaded PicInfo. State changes happen only here.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Marked before finish so tijiao_ans will not send the answer a second time.
                    submitted = true;
                    finish();
                    ToastUtils.showCustomTextToast(context,
                          getResString(R.string.SubmittedSuccessfully));
                    break;
                case 2:
                    ErrorResponse es = (ErrorResponse) msg.obj;
                    ToastUtils.showCustomTextToast(context, es.getErrorDesc());
                    break;
                case 3:
                    picCount++;
                    PicInfo pi = (PicInfo) msg.obj;
                    pi.setThumbnail(ThumbnailUtils2.setThumbnailBitmap(new File(pi.getAbsultepath()), thumbSize, thumbSize));
                    // New pictures go to the front of the list, so the newest shows first.
                    picList.add(0, pi);
                    refreshPicList();
                    break;
            }
        };
    };

    /**
     * Sends a choice answer such as "A" or "B,D" with the current user's id, real name and
     * questionCode. The result is passed to handler as message 1 or 2.
     */
    private void submitChoiceAnswer(final String answer) {
        SubmitTempAnswerRequest request = new SubmitTempAnswerRequest(appContext.getCurrentUserId(), appContext.sUser.getRealName(), questionCode, answer);
        IResponseListener listen = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable c) {
                handler.sendEmptyMessage(1);
            }
        };
        IErrorListener error = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorInfo, BaseHttpRequest request, ControlRunnable c) {
                // A null error is dropped, so no message is shown for it.
                if (errorInfo != null) {
                    handler.sendMessage(handler.obtainMessage(2, errorInfo));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listen, error, null);
    }

    /**
     * Uploads one compressed file. On success the returned PicInfo gets the local path, for
     * thumbnails and full view, and tag "1", which marks it as uploaded for getPicIds, picCount
     * and the viewer.
     */
    private void uploadPic(final String filePath) {
        PicUploadRequest request = new PicUploadRequest(appContext.sUser.getId(), filePath, 4, null, null);
        IResponseListener listener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable c) {
                ObjectResponse res = (ObjectResponse) response;
                PicInfo pi = (PicInfo) res.data;
                pi.setAbsultepath(filePath);
                pi.setTag("1");
                handler.sendMessage(handler.obtainMessage(3, pi));
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * Sends the text answer with the comma-joined picture ids from getPicIds; both may be "".
     */
    private void submitEssayAnswer(final String answer,final String picIds) {
        SubmitTempAnswerWithPicsRequest request = new SubmitTempAnswerWithPicsRequest(appContext.getCurrentUserId(), appContext.sUser.getRealName(), questionCode, answer, picIds);
        IResponseListener listen = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable c) {
                handler.sendEmptyMessage(1);
            }
        };
        IErrorListener error = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorInfo, BaseHttpRequest request, ControlRunnable c) {
                if (errorInfo != null) {
                    handler.sendMessage(handler.obtainMessage(2, errorInfo));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listen, error, null);
    }

    /**
     * Must run before setupTitleBar and buildOptionViews, which use the views found here. Type "3"
     * shows the text-and-picture layout; every other type shows the option layout.
     */
    private void initView() {
        optionsLayout = (LinearLayout) this.findViewById(R.id.options_ll);
        subjectiveLayout = (LinearLayout) this.findViewById(R.id.zgt_ll);
        optionGroup = (RadioGroup) findViewById(R.id.result_view);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        answerEdit = (EditText) this.findViewById(R.id.ans_et);
        picBtn = (ImageView) this.findViewById(R.id.pic_btn);
        picScrollView = (CustomHorizontalScrollViewInLesson) this.findViewById(R.id.pic_view);
        if("3".equals(questionType)){
        	optionsLayout.setVisibility(View.GONE);
        	subjectiveLayout.setVisibility(View.VISIBLE);
        }else{
        	optionsLayout.setVisibility(View.VISIBLE);
        	subjectiveLayout.setVisibility(View.GONE);
        }
        setupPicView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that were cancelled or failed are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoHelper.REQUEST_GALLERY) { // picked from the gallery
                Uri dataUri = data.getData();
                String imagePath = PicUtils.getInstance().getImageAbsolutePath(this, dataUri);
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                options.config = Bitmap.Config.RGB_565;
                // Gallery images are scaled to 480 pixels wide. Camera shots set no width and are
                // only converted to RGB_565.
                options.width = 480;
                Tiny.getInstance().source(imagePath).asFile().withOptions(options).compress(new FileCallback() {

                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        if (isSuccess)
                            onPicCompressed(outfile);
                        else{
                            ToastUtils.showCustomTextToast(context,
                                  getResString(R.string.NoSDcard));
                        }
                    }
                });
            } else if (requestCode == PhotoHelper.REQUEST_CAMERA) { // taken with the camera
                // photoHelper remembers the file path it gave the camera, so the intent data is
                // not read here.
                String imagePath = photoHelper.getCameraPath();
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                options.config = Bitmap.Config.RGB_565;
                Tiny.getInstance().source(imagePath).asFile().withOptions(options).compress(new FileCallback() {

                    @Override
                    public void callback(boolean isSuccess, String outfile) {
                        if (isSuccess)
                            onPicCompressed(outfile);
                        else
                            ToastUtils.showCustomTextToast(context,
                                  getResString(R.string.NoSDcard));
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_result);
        submitted = false;
        prefs = getSharedPreferences("IsAnswerResult", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Replaces the static default with a pixel value for this screen's density.
        thumbSize = ToastUtils.dipToPx(context, 80);
        askResultInfo = (AskResultInfo) this.getDataFromIntent("askresultInfo");
        // answerMode and questionType come from the same field: answerMode picks radio or check
        // boxes, and questionType picks the layout and submit path.
        answerMode = askResultInfo.getQuestionType();
	    questionNum = askResultInfo.getQuestionNum();
	    questionCode = askResultInfo.getQuestionCode();
	    questionType = askResultInfo.getQuestionType();
	    
        photoHelper = new PhotoHelper(this);
        initView();
        setupTitleBar();
        buildOptionViews();
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if("3".equals(questionType)){
            		// The else branch also resets lastClickTime, so a burst of taps keeps pushing
            		// the window forward. Taps at 0, 1500 and 3000 ms send only once, because 3000
            		// minus 1500 is under 2000.
            		if(System.currentTimeMillis() - lastClickTime >= 2000){
            			lastClickTime = System.currentTimeMillis();
            			String answer = getAnswerText(answerEdit);
	            		String picIds = getPicIds();
        	    		submitEssayAnswer(answer, picIds);            		}else{
            			lastClickTime = System.currentTimeMillis();
            		}
                }else{
	                String answer = getSelectedAnswer();
	                // Choice answers must not be empty; text answers are sent even when empty.
	                if ("".equals(answer)) {
	                    ToastUtils.showCustomTextToast(context,
	                          "请选择答案");
	                } else {
	                	if(System.currentTimeMillis() - lastClickTime >= 2000){
	            			lastClickTime = System.currentTimeMillis();
	            			submitChoiceAnswer(answer);
		                	// The question code and user id are saved as soon as the request is
		                	// sent, before any response arrives.
		                	prefsEditor.putString("questionRecordId", askResultInfo.getQuestionCode()); // 问题ID
		        			prefsEditor.putString("userId", appContext.sUser.getId()); // 用户ID
		        			prefsEditor.commit();
	            		}else{
	            			lastClickTime = System.currentTimeMillis();
	            		}
	                }
                }
            }
        });

        picBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits uploads to maxPicCount (9); deleting an uploaded picture lowers picCount
                // and frees a slot.
                if (picCount >= maxPicCount) {
                    String info = "最多只能上传" + maxPicCount + "张图片";
                    ToastHelper.getHandlerToastUI(context, info);
                    return;
                }
                photoHelper.doPickPhotoAction();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the base class's back-key handling for this
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 手机返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag when the screen comes back, so tijiao_ans can send again.
        submitted = false;
    }
    /**
     * Sends the current answer at once if no submit has succeeded yet, with no debounce and no
     * empty-choice check.
     */
    public void tijiao_ans() {
    	if (!submitted) {
    		if("3".equals(questionType)){
    			submitEssayAnswer(getAnswerText(answerEdit), getPicIds());
    		}else{
    			submitChoiceAnswer(getSelectedAnswer());
    		}
    	}
    }
}
