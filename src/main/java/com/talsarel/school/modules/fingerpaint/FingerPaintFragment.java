/*
 * Hosts a finger-painting board with a tool strip for erase, clear and three pen colors, and
 * passes the host's drawing calls on to the board. onCreateView inflates the layout and wires the
 * tool buttons. Most public methods dereference paintView or rootView and so need it to have run
 * first, while getDrawingView and drawView return null or do nothing instead. setDrawingView may
 * be called earlier: a background thread waits for the board and then replays the draws on the UI
 * thread. The destroyed flag set in onDestroy ends that wait.
 */
package com.talsarel.school.modules.fingerpaint;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.modules.drawingboard.drawing.DrawView;
import com.talsarel.school.modules.drawingboard.drawing.FingerPaintView;
import com.talsarel.school.modules.drawingboard.drawing.graffiti.GraffitiDraw;

import java.util.ArrayList;

public class FingerPaintFragment extends Fragment implements View.OnClickListener {

	/**
	 * The same attached activity is kept both as Activity and as Context. It is used to create the
	 * PhotoHelper and to inflate the layout.
	 */
	private Activity activity;
	private Context context;
	private View rootView;
	private ViewGroup toolLayout;
    private FingerPaintView paintView;
    private ResumeListener resumeListener;
    private PhotoHelper drawingHelper = null;
    /**
     * Volatile because onDestroy writes it on the UI thread while the polling thread in
     * setDrawingView reads it.
     */
    private volatile boolean destroyed = false;

    @Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		this.context = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The listener is told each time the fragment resumes, after the framework's own resume
		// work.
		if (this.resumeListener != null) {
			this.resumeListener.onResume();
		}
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new PhotoHelper is created each time the view is built, from the activity captured in
		// onAttach.
		drawingHelper= new PhotoHelper(activity);

		rootView = LayoutInflater.from(context).inflate(
				R.layout.fragment_finger_paint, null);
		paintView = (FingerPaintView) rootView.findViewById(R.id.fingerPaintView);
		toolLayout = (ViewGroup)rootView.findViewById(R.id.toolLayout);
		toolLayout.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.eraseImageView).setOnClickListener(this);
		rootView.findViewById(R.id.clearImageView).setOnClickListener(this);
		redImageView= (ImageView) rootView.findViewById(R.id.redImageView);
		redImageView.setOnClickListener(this);
		redImageView.setTag(0);
		// Red starts out showing its selected drawable, the variant ending in an underscore.
		redImageView.setImageResource(R.drawable.red_);
		blueImageView= (ImageView) rootView.findViewById(R.id.blueImageView);
		blueImageView.setOnClickListener(this);
		blueImageView.setTag(1);
		blackImageView= (ImageView) rootView.findViewById(R.id.blackImageView);
		blackImageView.setOnClickListener(this);
		blackImageView.setTag(1);
		return rootView;
	}

	ImageView redImageView;
	ImageView blueImageView;
	ImageView blackImageView;

    @Override
    public void onClick(View v) {
        // Every tool click first calls clearXfermode and clearDottedPath on the board, so each
        // button starts from that reset state before it acts.
        paintView.clearXfermode();
        paintView.clearDottedPath();
        switch (v.getId()) {
            case R.id.clearImageView:
                paintView.clearAllPath();
                break;
            case R.id.eraseImageView:
                paintView.erasePath();
                break;
            // Each color button shows its own underscore drawable and resets the other two to
            // their plain ones, so exactly one color looks selected, and then sets the matching
            // paint color.
            case R.id.redImageView:
                ((ImageView) v).setImageResource(R.drawable.red_);
                blueImageView.setImageResource(R.drawable.blue);
                blackImageView.setImageResource(R.drawable.black);
                paintView.setPaintColor(Color.RED);
                break;
            case R.id.blackImageView:
                ((ImageView) v).setImageResource(R.drawable.black_);
                redImageView.setImageResource(R.drawable.red);
                blueImageView.setImageResource(R.drawable.blue);
                paintView.setPaintColor(Color.BLACK);
                break;
            case R.id.blueImageView:
                ((ImageView) v).setImageResource(R.drawable.blue_);
                redImageView.setImageResource(R.drawable.red);
                blackImageView.setImageResource(R.drawable.black);
                paintView.setPaintColor(Color.BLUE);
                break;
            default:
                break;
        }
    }
	
	public void clearAllPath() {
		paintView.clearAllPath();
	}

	public View getClearImageView() {
		return rootView.findViewById(R.id.clearImageView);
	}
	
	/**
	 * Returns null until the board view exists, and otherwise returns the board's list of graffiti
	 * draws.
	 */
	public ArrayList<GraffitiDraw> getDrawingView() {
		if (paintView == null) {
			return null;
		}
		return paintView.getDrawingView();
	}

	public boolean isDrawing() {
		return paintView.isDrawing();
	}

	public void onClearAllPath() {
		paintView.clearAllPath();
	}

	public void onPreviousStep() {
		paintView.previousStep();
	}

	public void onReturnPreviousStep() {
		paintView.returnPreviousStep();
	}
	
	public void setBackgroundColor(int color) {
		rootView.findViewById(R.id.mainLayout).setBackgroundColor(color);
	}

	/**
	 * Safe to call before onCreateView. The thread sleeps 200 ms per check, so the draws show up
	 * at least 200 ms after the call. If the fragment is destroyed while waiting, or is detached
	 * from its activity once the board exists, nothing is drawn.
	 */
	public void setDrawingView(final ArrayList<GraffitiDraw> draws) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					// 休眠200毫秒，等待画板创建
					SystemClock.sleep(200);

					if (destroyed) {
						return;
					}
					if (paintView != null) {
						break;
					}
				}
				Activity currentActivity = getActivity();
				if (currentActivity == null) {
					return;
				}
				// The board is only touched on the UI thread, which the Activity's runOnUiThread
				// provides.
				currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						paintView.drawView(draws);
					}
				});
			}
		}).start();
	}
	
	public void drawView(GraffitiDraw graffitiDraw) {
		// A draw that arrives before the board exists is dropped rather than queued, unlike
		// setDrawingView.
		if(paintView!=null){
			paintView.drawView(graffitiDraw);
		}
	}

	public void setIFingerPaintState(DrawView.FingerPaintListener fingerPaintState) {
		paintView.setIFingerPaintState(fingerPaintState);
	}

    public void setIsDrawing(boolean isDrawing) {
		paintView.setDrawing(isDrawing);
    }

	public void setResumeListener(ResumeListener resumeListener) {
		this.resumeListener = resumeListener;
	}

	public void setToolVisibility(int visibility) {
		toolLayout.setVisibility(visibility);
	}

	public void setVisibility(int visibility) {
		rootView.setVisibility(visibility);
	}

	/**
     * 画板的重新显示监听。
     */
    public interface ResumeListener {
        public void onResume();
    }



}
