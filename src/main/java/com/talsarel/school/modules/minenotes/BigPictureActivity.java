/*
 * Shows a swipeable full-screen gallery of the Pic list passed in the "Pics" extra, opening at the
 * "position" extra and titling each page as one-based index over total. The page-change listener
 * stores the new index and sends message 1 to the handler, which rewrites the title, and the
 * adapter's cancel click finishes the activity.
 */
package com.talsarel.school.modules.minenotes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.touchimageview.GalleryViewPager;
import com.talsarel.school.modules.classroom.adapter.PhotoPagerAdapter;

import java.util.List;

public class BigPictureActivity extends BaseActivity {

	private GalleryViewPager galleryViewPager;

	private PhotoPagerAdapter adapter;
	private int currentIndex;
	private int picCount;
	private TextView titleTextView;
	
	private List<Pic> pics;
	
	private String sourceFlag  = "picture";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_picture);
		// The extra replaces the "picture" default, so with no "flag" extra the field is null and
		// the two-argument adapter constructor is chosen below.
		sourceFlag = getIntent().getStringExtra("flag");
		pics = (List<Pic>) getDataFromIntent("Pics");
		currentIndex = getIntent().getIntExtra("position", 0);
		// The "Pics" extra must be present, since a null list fails here.
		picCount = pics.size();
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		// Example: position 2 with 5 pictures shows "3/5".
		titleTextView.setText((currentIndex + 1) + "/" + picCount);
		galleryViewPager = (GalleryViewPager) findViewById(R.id.viewPager);
		
		if(sourceFlag != null){
			adapter = new PhotoPagerAdapter(context, pics,sourceFlag);
		}else{
			adapter = new PhotoPagerAdapter(context, pics);
		}
		galleryViewPager.setAdapter(adapter);
		galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		adapter.setCancelOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The starting page is selected only after the adapter is set, so the pager has pages to
		// move to.
		galleryViewPager.setCurrentItem(currentIndex);
	}

	// 0: jump to the current page, 1: refresh the "index/count" title
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				galleryViewPager.setCurrentItem(currentIndex);
				break;
			case 1:
				titleTextView.setText((currentIndex + 1) + "/" + picCount);
				break;

			default:
				break;
			}
			return false;
		}
	});

}
