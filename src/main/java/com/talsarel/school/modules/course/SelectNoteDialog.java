/*
 * Shows a centered dialog offering camera, image from gallery, video from gallery and cancel, and
 * hands each choice to a listener the caller registers. Every constructor runs initView, so the
 * layout and button references exist as soon as the dialog is created. The text and visibility
 * setters can therefore be called before show(). A tap on any button forwards to the matching
 * listener if one is set and then cancels the dialog, so a single choice always closes it.
 */
package com.talsarel.school.modules.course;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talsarel.school.R;

/**
 * 选择拍照、图片或视频的弹窗
 */
public class SelectNoteDialog extends Dialog implements android.view.View.OnClickListener{

    private Button cameraButton, cancelButton, galleryPicButton, galleryVideoButton;
    
    private RelativeLayout videoLayout;
    
    private View.OnClickListener cameraListener, galleryPicListener, galleryVideoListener;

    /**
     * Factory that applies the ShadowCustomDialog style. The public constructor taking a style
     * resource is the other way to build one.
     */
    public static SelectNoteDialog getUpSelectPicDialog(Context context) {
        return new SelectNoteDialog(context, R.style.ShadowCustomDialog);
    }
    
    /**
     * Must run after super() and before any setter that touches the buttons. setContentView here
     * is what lets findViewById return the layout's views.
     */
    private void initView(Context context){
        
        Window dialogWindow = getWindow();
        // getWindow() is available once the Dialog is constructed, so gravity can be set before
        // the content is attached.
        dialogWindow.setGravity(Gravity.CENTER);
        
        setContentView(R.layout.dialog_select_note);
        
        cameraButton = (Button) findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(this);
        
        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        
        galleryPicButton = (Button) findViewById(R.id.galleryPicButton);
        galleryPicButton.setOnClickListener(this);
        
        galleryVideoButton = (Button) findViewById(R.id.galleryVideoButton);
        galleryVideoButton.setOnClickListener(this);
        
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
    }

    @Override
    public void onClick(View v) {
        
        // The cancel button has no case of its own; it falls to default and only reaches the
        // cancel() below.
        switch (v.getId()) {
        //拍照
        case R.id.cameraButton:
            // A null listener is allowed; the tap then only closes the dialog.
            if (cameraListener != null) {
                cameraListener.onClick(v);
            }
            break;
        //从相册中选择图片
        case R.id.galleryPicButton:
            if (galleryPicListener != null) {
                galleryPicListener.onClick(v);
            }
            break;
        //从相册中选择视频
        case R.id.galleryVideoButton:
            if (galleryVideoListener != null) {
                galleryVideoListener.onClick(v);
            }
            break;
        default:
            break;
        }
        // Runs after every tap, including after a listener has run, so listeners must not rely on
        // the dialog staying open. cancel() also dismisses the dialog and fires any cancel
        // listener set on it.
        cancel();
    }

    /**
     * 拍照
     */
    public SelectNoteDialog setCameraOnClickListener(View.OnClickListener cameraListener) {
        // Returns this so the setters can be chained after getUpSelectPicDialog.
        this.cameraListener = cameraListener;
        return this;
    }
    
    /**
     * 从相册中选择图片
     */
    public SelectNoteDialog setGalleryPicOnClickListener(View.OnClickListener galleryListener) {
        this.galleryPicListener = galleryListener;
        return this;
    }
    
    /**
     * 从相册中选择视频
     */
    public SelectNoteDialog setGalleryVideoOnClickListener(View.OnClickListener galleryListener) {
        this.galleryVideoListener = galleryListener;
        return this;
    }
    
    /**
     * Replaces the captions of the three action buttons; the cancel caption stays as set in the
     * layout.
     */
    public void setShowText(String cameraText,String galleryPicText,String galleryVideoText){
        cameraButton.setText(cameraText);
        galleryPicButton.setText(galleryPicText);
        galleryVideoButton.setText(galleryVideoText);
    }
    
    /**
     * Hides the whole video row with GONE, so it also takes no space; nothing here shows it again.
     */
    public void setVideoVisibility(){
        videoLayout.setVisibility(View.GONE);
    }

    private SelectNoteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        
        initView(context);
    }

    public SelectNoteDialog(Context context, int defStyleRes) {
        super(context, defStyleRes);
        
        initView(context);
    }

    private SelectNoteDialog(Context context) {
        super(context);
        
        initView(context);
    }

}
