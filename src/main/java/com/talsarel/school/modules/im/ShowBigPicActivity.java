/*
 * Shows a list of image paths or URLs in a swipeable pager, opened at the "position" extra.
 * Tapping the pager closes it, and back closes it too, reporting RESULT_OK only when the list size
 * has changed.
 */
package com.talsarel.school.modules.im;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.touchimageview.GalleryViewPager;
import com.talsarel.school.modules.im.adapter.PhotoPagerAdapter;

import java.util.List;

/**
 * 显示大图
 */
public class ShowBigPicActivity extends BaseActivity {

	private GalleryViewPager viewPager;
	private PhotoPagerAdapter adapter;
	private List<String> photos;
	private int position;
	private int photoCount;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// photoCount holds the size at creation, so RESULT_OK is set only if the shared list's
			// size changed while the screen was open.
			if(photoCount != photos.size()){
				setResult(RESULT_OK);
			}
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_pic);
		// The cast is unchecked. A missing "photos" entry would fail at photos.size() just below.
		photos = (List<String>) getDataFromIntent("photos");
		position = getIntent().getIntExtra("position", 0);

		photoCount = photos.size();

		viewPager = (GalleryViewPager) findViewById(R.id.viewPager);
		// Any tap on the pager finishes without setting a result.
		viewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		adapter = new PhotoPagerAdapter(this, photos);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
	}

}
