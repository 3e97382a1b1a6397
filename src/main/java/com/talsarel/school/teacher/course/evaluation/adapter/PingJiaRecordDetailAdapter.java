/*
 * Binds each evaluation record to a list row that shows the student's avatar, name, total score
 * and text, plus an optional video block and an optional picture strip. getView reads one record
 * per row and loads images through Glide. The video block is shown only when the record has
 * videos, and the picture block only when it has pictures. Tapping the video thumbnail passes the
 * first video's URL to an external player through playVideo. Tapping a picture opens
 * BigPictureActivity on the whole picture list at that index. Rows are reused, so each bind
 * explicitly shows, hides or clears every optional part.
 */
package com.talsarel.school.teacher.course.evaluation.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.YuXiVideo;
import com.talsarel.school.modules.base.view.LinearLayoutForListView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.classroom.adapter.PicAdapter;
import com.talsarel.school.modules.minenotes.BigPictureActivity;
import com.talsarel.school.teacher.entitys.Evaluation;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类作用：评教历史记录的具体信息
 */
public class PingJiaRecordDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list passed in is kept as it is, not copied, and getCount and getView read it live.
	 */
	private List<Evaluation> records;
	private SchoolApplication app;
	@SuppressWarnings("unchecked")
	public PingJiaRecordDetailAdapter(Context context,
									  List<Evaluation> records) {
		this.context = context;
		this.records = records;
		// Used only for its PreventRepeatedClick throttle in the picture click handler.
		app=(SchoolApplication)context.getApplicationContext();
	}
	/**
	 * 播放视频。这里简单说一下，这个播放是调用打开手机上已有的视频播放器进行播放的。没有视频播放器应该打不开。
	 */

	private void playVideo(String fileName, Context mContext) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// Only .mp4, .3gp, .mov and .wmv are recognised, compared case-insensitively; for example
		// "A.MP4" gives the MIME type "video/mp4".
		String type = "";
		// 获取文件file的MIME类型
		if (fileName.toLowerCase().endsWith(".mp4")) {
			type = "mp4";
		} else if (fileName.toLowerCase().endsWith(".3gp")) {
			type = "3gp";
		} else if (fileName.toLowerCase().endsWith(".mov")) {
			type = "mov";
		} else if (fileName.toLowerCase().endsWith(".wmv")) {
			type = "wmv";
		}
		intent.setDataAndType(Uri.parse(fileName), "video/" + type);
		// 调用系统程序
		try {
			// If no installed app handles the intent, the exception is caught and the tap does
			// nothing.
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有可用的视频播放器，不打开
		}
	}



	/**
	 * 显示图片
	 * @param imagelistView
	 */
	private void showPics(LinearLayoutForListView imagelistView, final ArrayList<Pic> pics) {
		// A null or empty list hides the strip; otherwise a fresh PicAdapter replaces any earlier
		// one on this view.
		if(pics !=null && pics.size() != 0) {
			imagelistView.setVisibility(View.VISIBLE);
			PicAdapter imageAdapter = new PicAdapter(context,pics);
			imagelistView.setAdapter(imageAdapter);
			imageAdapter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Returns without doing anything when the application reports the click as a
					// repeat.
					if (!app.PreventRepeatedClick()) {
						return;
					}

					// The index of the clicked picture is read from its view tag, which is cast
					// straight to int.
					int position = (int)view.getTag();

					Intent intent = new Intent(context, BigPictureActivity.class);
					// The full list is sent along so the viewer can page through every picture,
					// starting at the tapped position.
					intent.putExtra("Pics", pics);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}

			});

		}else {
			imagelistView.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 创建缓存
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_tea_pj_record_details_item, null);
		}
		// 获取头像
		RoundedImageView head_iv = (RoundedImageView) convertView
				.findViewById(R.id.headImageView);
		// 获取名字
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		// 获取成绩
		TextView grade_tv = (TextView) convertView
				.findViewById(R.id.grade_tv);
		TextView content_tv = (TextView) convertView
				.findViewById(R.id.content_tv);


		/**
		 * 视频的显示
		 */
		RelativeLayout video_rl = (RelativeLayout) convertView.findViewById(R.id.video_rl);
		ImageView video_iv = (ImageView) convertView.findViewById(R.id.video_iv);

		//图片的显示
		LinearLayout image_ll = (LinearLayout) convertView.findViewById(R.id.image_ll);
		LinearLayoutForListView imagelistView = (LinearLayoutForListView) convertView.findViewById(R.id.imagelistView);

		Evaluation evaluation = records.get(position);
		String stuName = evaluation.getUserNickName();
		String score = evaluation.getScore();
		String content = evaluation.getContent();
		List<YuXiVideo> videos = evaluation.getVideos();
		List<Pic> videoThumbs = evaluation.getVideoThumbs();
		ArrayList<Pic> pics = (ArrayList<Pic>) evaluation.getPics();
		String headImageUrl = evaluation.getUserPicUrl();

		Glide.with(context)
				.load(headImageUrl)
				.into(head_iv);

		name_tv.setText(stuName);
		grade_tv.setText("总分：" + score);
		content_tv.setText(content);


		// Only the first video and the first thumbnail are used, however many the record holds.
		if (videos != null && videos.size() > 0) {
			video_rl.setVisibility(View.VISIBLE);
			//视频缩略图
			if (videoThumbs != null && videoThumbs.size() > 0) {
				String videoThumbUrl = videoThumbs.get(0).getUrl();
				Glide.with(context)
						.load(videoThumbUrl)
						.into(video_iv);
				video_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						YuXiVideo video = videos.get(0);
						String videoUrl = video.getUrl();
						PingJiaRecordDetailAdapter.this.playVideo(videoUrl, context);
					}
				});
			} else {
				// Without a thumbnail, the reused ImageView is cleared and made unclickable, while
				// the video area itself stays visible.
				Glide.with(context).clear(video_iv);
				video_iv.setOnClickListener(null);
			}


		} else {
			video_rl.setVisibility(View.GONE);
		}

		//显示图片
		if(pics !=null && pics.size() != 0){
			image_ll.setVisibility(View.VISIBLE);
			// The tag remembers which picture list last filled this reused view, so pictures are
			// rebuilt only when the view shows a different list.
			if (imagelistView.getTag() != pics) {
				// The check above compares references, so an equal but separate list instance
				// still triggers a rebuild.
				imagelistView.setTag(pics);
				showPics(imagelistView,pics);
			}
		}else {
			image_ll.setVisibility(View.GONE);
		}

		return convertView;
	}
}
