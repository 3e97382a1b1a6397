/*
 * Hosts a finger-paint canvas with a tool row (erase, clear, red, blue, black) and passes the
 * host's calls through to the FingerPaintView. onAttach keeps the activity, and onCreateView
 * inflates the layout and registers the fragment as the click listener for every tool. Most public
 * methods use paintView or rootView without a null check, so they need onCreateView to have run
 * first. setDrawingView waits for the canvas on a background thread and then replays strokes on
 * the UI thread, while ResumeListener lets the host react to onResume.
 */
package com.talsarel.school.modules.drawingboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsarel.school.R;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.modules.drawingboard.drawing.DrawView;
import com.talsarel.school.modules.drawingboard.drawing.FingerPaintView;
import com.talsarel.school.modules.drawingboard.drawing.graffiti.GraffitiDraw;

import java.util.ArrayList;

/**
 * 白板
 */
public class DrawingBoardFragment extends Fragment implements View.OnClickListener{
    /**
     * Set in onCreateView and never cleared, so the null checks below only guard against calls
     * made before the view exists.
     */
    private FingerPaintView paintView;

    private Context context;
    private Activity activity;
    private View rootView;
    ImageView  blackImageView, redImageView, blueImageView;
    private ResumeListener resumeListener;
    private ViewGroup toolLayout;
    private PhotoHelper drawingHelper = null;

    /**
     * The activity is stored as both context and activity before super runs, so onCreateView can
     * use either one to build the helper and inflate the layout.
     */
    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        drawingHelper = new PhotoHelper(activity);
        // Inflates with a null parent, so the root's layout params come from whatever container
        // the fragment manager places it in.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_finger_paint, null);
        paintView = (FingerPaintView) rootView.findViewById(R.id.fingerPaintView);
        //画笔设置控件
        toolLayout = (ViewGroup) rootView.findViewById(R.id.toolLayout);
        toolLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.eraseImageView).setOnClickListener(this);
        rootView.findViewById(R.id.clearImageView).setOnClickListener(this);
        redImageView = (ImageView) rootView.findViewById(R.id.redImageView);
        redImageView.setOnClickListener(this);
        // The red button starts with its underscore drawable and the others keep their layout
        // images, so the image state matches red as the starting colour. The tags are set here but
        // never read in this class.
        redImageView.setTag(0);
        redImageView.setImageResource(R.drawable.red_);
        blueImageView = (ImageView) rootView.findViewById(R.id.blueImageView);
        blueImageView.setOnClickListener(this);
        blueImageView.setTag(1);
        blackImageView = (ImageView) rootView.findViewById(R.id.blackImageView);
        blackImageView.setOnClickListener(this);
        blackImageView.setTag(1);
        return rootView;
    }

    /**
     * The host's listener runs after super.onResume, on every resume, not just the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        //fragment的监听事件
        if(resumeListener!=null)
            resumeListener.onResume();
    }

    public void setResumeListener(ResumeListener resumeListener) {
        this.resumeListener = resumeListener;
    }

    public void clearAllPath(){
        paintView.clearAllPath();
    }

    public void onPreviousStep(){
        paintView.previousStep();
    }

    public void onReturnPreviousStep(){
        paintView.returnPreviousStep();
    }

    public void setIsDrawing(boolean isDrawing){
        paintView.setDrawing(isDrawing);
    }


    public void setBackgroundColor(int backgroundColor){
        rootView.findViewById(R.id.mainLayout).setBackgroundColor(backgroundColor);
    }

    public View getClearImageView() {
        return rootView.findViewById(R.id.clearImageView);
    }

    /**
     * Does the same thing as clearAllPath.
     */
    public void onClearAllPath(){
        paintView.clearAllPath();
    }

    /**
     * Ignored if the view has not been created yet, unlike most other pass-through methods here.
     */
    public void drawView(GraffitiDraw gd){
        if(paintView!=null){
            paintView.drawView(gd);
        }
    }

    public interface ResumeListener {
        public void onResume();
    }

    /**
     * Every click, including erase and clear, first resets the transfer mode and dotted path, so
     * erasing only applies until another tool is clicked.
     */
    @Override
    public void onClick(View v) {
        paintView.clearXfermode();
        paintView.clearDottedPath();
        switch (v.getId()) {
            case R.id.eraseImageView:
                paintView.erasePath();
                break;
            case R.id.clearImageView:
                paintView.clearAllPath();
                break;
            // The clicked colour shows its underscore drawable and the other two go back to their
            // plain drawables. For example, clicking blue sets blue_, red and black, then sets the
            // paint to Color.BLUE.
            case R.id.redImageView:
                ((ImageView)v).setImageResource(R.drawable.red_);
                blueImageView.setImageResource(R.drawable.blue);
                blackImageView.setImageResource(R.drawable.black);
                paintView.setPaintColor(Color.RED);
                break;
            case R.id.blueImageView:
                ((ImageView)v).setImageResource(R.drawable.blue_);
                redImageView.setImageResource(R.drawable.red);
                blackImageView.setImageResource(R.drawable.black);
                paintView.setPaintColor(Color.BLUE);
                break;
            case R.id.blackImageView:
                ((ImageView)v).setImageResource(R.drawable.black_);
                redImageView.setImageResource(R.drawable.red);
                blueImageView.setImageResource(R.drawable.blue);
                paintView.setPaintColor(Color.BLACK);
                break;
        }
    }

    public void setIFingerPaintState(DrawView.FingerPaintListener iFingerPaintState) {
        paintView.setIFingerPaintState(iFingerPaintState);
    }

    public boolean isDrawing() {
        return paintView.isDrawing();
    }

    public void setVisibility(int flag){
        rootView.setVisibility(flag);
    }

    public void setToolVisibility(int visibility) {
        toolLayout.setVisibility(visibility);
    }

    /**
     * 取得绘画图
     */
    public ArrayList<GraffitiDraw> getDrawingView() {
        // Returns null instead of an empty list when called before onCreateView.
        if(paintView==null) return null;
        return paintView.getDrawingView();
    }

    /**
     * 重绘图片
     */
    public void setDrawingView(final ArrayList<GraffitiDraw> draws) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 200 ms until onCreateView has set paintView, so the strokes can be
                // queued before the view exists. The loop waits forever if the view is never
                // created.
                do {
                    SystemClock.sleep(200);
                } while (paintView==null);
                Activity hostActivity = getActivity();
                // Returns if the fragment is detached by the time the view appears, and the
                // strokes are dropped.
                if (hostActivity == null) return;
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paintView.drawView(draws);
                    }
                });
            }
        }).start();
    }
}
