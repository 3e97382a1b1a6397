/*
 * Binds each stored download record to a list row showing the name, the sizes, a ring progress bar
 * and a status, and lets the row start, pause or play the video. For unfinished rows, getView
 * reads the downloaded byte count from a per-video cache file and uses it instead of the stored
 * progress. The downloading code picks the row state: "0" is finished, "1" is marked downloading
 * and "3" is paused. A "1" row is drawn as running, and gets a listener through
 * bindDownloadListener, only when the service's downloader reports its URL as active. Clicks and
 * listener callbacks write the state back to DownVideoDbHelper and to the shared list, then call
 * notifyDataSetChanged to redraw.
 */
package com.talsarel.school.modules.course.downvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.course.downvideo.DownloadInfo;
import com.talsarel.school.modules.course.downvideo.DownloadListener2;
import com.talsarel.school.modules.course.downvideo.RoundProgressBar;
import com.talsarel.school.modules.course.downvideo.database.DownVideoDbHelper;
import com.talsarel.school.modules.mine.PlayBackDownVideoActivity;
import com.talsarel.school.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class DownVideoAdapter extends BaseAdapter {

	private Context context;
	private SchoolApplication app;
	private List<DownloadInfo> videoList;
	/**
	 * Folder for both the .cache progress files and the finished .mp4 files; it ends with a
	 * separator so file names can be appended directly.
	 */
	private String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "GaoJiao/Download"
			+ File.separator;


	/**
	 * The list is kept by reference, so state changes this adapter makes land in the caller's
	 * list; the application object gives access to the shared download service.
	 */
	public DownVideoAdapter(Context context, List<DownloadInfo> videoList) {
		this.context = context;
		this.videoList = videoList;
		this.app = ((SchoolApplication) context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		// Rows are recycled: a new row is inflated and its child views are looked up once and
		// cached in the tag, while a reused row only reads its holder back, so the view fields
		// must be set again below for the current position.
		if(convertView == null){
			holder =  new ViewHolder();

			convertView = View.inflate(context, R.layout.item_down_video_adapter, null);
			holder.percentText = ((TextView)convertView.findViewById(R.id.tv_down_percentage));
			holder.nameText = ((TextView)convertView.findViewById(R.id.tv_video_name));
			holder.speedText = ((TextView)convertView.findViewById(R.id.tv_down_speed));
			holder.downSizeText = ((TextView)convertView.findViewById(R.id.tv_down_size));
			holder.fileSizeText = ((TextView)convertView.findViewById(R.id.tv_file_size));
			holder.progressBar = ((RoundProgressBar)convertView.findViewById(R.id.roundProgressBar02_id));
			holder.actionIcon=((ImageView)convertView.findViewById(R.id.iv_download));
			holder.startLayout=(RelativeLayout)convertView.findViewById(R.id.rl_start);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The stored progress is the fallback; for unfinished rows it is replaced by the cache
		// file's count when that file's first line is non-empty.
		long fileSize = videoList.get(position).getFileSize();
		long currentProgress = videoList.get(position).getDownload_progress();
		
		final String videoId = videoList.get(position).getVideoId();
		final String videoUrl = videoList.get(position).getVideoUrl();
		final String videoName = videoList.get(position).getVideoName();
		
		if(!videoList.get(position).getDownloading().equals("0")){
			RandomAccessFile threadfile;
			try {
				// 读取线程缓存文件中保存的已下载字节数
				File cacheFile = new File(downloadPath,"thread0_"+videoName+".cache");
				// Opening with "rwd" creates the file when it is missing, so the exists check
				// below passes; a fresh empty file gives a null line and the stored progress is
				// kept.
				threadfile = new RandomAccessFile(cacheFile, "rwd");
				if(cacheFile.exists()){
					String line = threadfile.readLine();
					if(line!=null && !line.equals("")){
						 currentProgress=Long.parseLong(line);
					}
				}
				threadfile.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Multiplying by 1.0f forces float division; for example 50 MB of 200 MB gives 0.25, a
		// ring value of 25 and, in the paused texts, "(25.0%)".
		float baiLv = 1.0f*currentProgress/fileSize;
		holder.progressBar.setProgress((int) (100 * baiLv));
		//设置圆环颜色
		holder.progressBar.setProgColor(R.color.green_15A160);
		holder.progressBar.setBackColor(R.color.text_color_grey_cdcdcd);
		holder.nameText.setText(videoList.get(position).getVideoName());
		holder.fileSizeText.setText(formatSize(fileSize));
		// The trailing slash joins this with fileSizeText, so the pair reads as downloaded/total.
		holder.downSizeText.setText(formatSize(currentProgress)+"/");
		holder.actionIcon.setVisibility(View.VISIBLE);
		holder.percentText.setVisibility(View.VISIBLE);
		holder.speedText.setVisibility(View.VISIBLE);
		holder.downSizeText.setVisibility(View.VISIBLE);
		holder.startLayout.setVisibility(View.VISIBLE);
		
		// A row marked "1" that the downloader does not report as active is drawn as paused with
		// the start icon and gets no listener; only an active one is bound for live updates.
		if(videoList.get(position).getDownloading().equals("1")){
			if(!app.mService.downloader.isDown(videoUrl)){
				RandomAccessFile threadfile;
				try {
					File cacheFile = new File(downloadPath,"thread0_"+videoName+".cache");
					threadfile = new RandomAccessFile(cacheFile, "rwd");
					if(cacheFile.exists()){
						String line = threadfile.readLine();
						if(line!=null && !line.equals("")){
							 currentProgress=Long.parseLong(line);
						}
					}
					threadfile.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				holder.actionIcon.setImageResource(R.drawable.iv_down_start);
				// The percentage uses the ratio computed above; zero progress shows a fixed (0%)
				// text.
				if(currentProgress!=0)
					holder.percentText.setText("("+String.format("%.1f", 100 * baiLv)+"%"+")");
				else
					holder.percentText.setText("(0%)");
				
				holder.speedText.setText("已暂停");
			}else{
				holder.actionIcon.setImageResource(R.drawable.iv_down_pause);
				holder.speedText.setText("正在下载");
				// addDownloadListner is called on every redraw of an active row and is passed this
				// row's current views.
				bindDownloadListener(videoUrl,videoId, holder.percentText,holder.speedText,holder.downSizeText,holder.progressBar,holder.startLayout);
			}
		}else if(videoList.get(position).getDownloading().equals("0")){
			// Finished rows hide the control and the progress texts, but the status text is still
			// set to the downloaded label because the row click below checks it.
			holder.actionIcon.setVisibility(View.INVISIBLE);
			holder.percentText.setText("(100%)");
			holder.percentText.setVisibility(View.GONE);
			holder.speedText.setText("已下载");
			holder.speedText.setVisibility(View.INVISIBLE);
			holder.downSizeText.setText(formatSize(fileSize)+"/");
			holder.downSizeText.setVisibility(View.INVISIBLE);
			holder.startLayout.setVisibility(View.GONE);
		}else if(videoList.get(position).getDownloading().equals("3")){
			// Paused rows ("3") show the start icon and the last known percentage.
			holder.actionIcon.setImageResource(R.drawable.iv_down_start);
			if(currentProgress!=0)
				holder.percentText.setText("("+String.format("%.1f", 100 * baiLv)+"%"+")");
			else
				holder.percentText.setText("(0%)");
			
			holder.speedText.setText("已暂停");
		}
		
		// Toggles the download. It starts only while fewer than three are running. The running
		// count goes up here and comes down on pause and when the task finishes, so every start
		// needs a matching decrement.
		holder.startLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					if(!app.mService.downloader.isDownloading(videoUrl)){
						if(app.mService.downloadCount<3){
							app.mService.addDownloadNumber();
							holder.speedText.setText("正在下载");
							holder.actionIcon.setImageResource(R.drawable.iv_down_pause);
							DownVideoDbHelper.getInstance(context).updateVideoInfoDownloading(videoId, "1");
							// DownVideo creates a task only when the downloader does not already
							// hold one for this URL; download then starts or resumes it.
							if(!app.mService.downloader.isDown(videoUrl)){
								app.mService.DownVideo(context,videoUrl,videoName,videoId);
							}
							app.mService.downloader.download(videoUrl);
							// The in-memory entry is updated too, so the redraw takes the running
							// branch without reloading from the database.
							videoList.get(position).setDownloading("1");
							notifyDataSetChanged();
						}else{
							ToastUtils.showCustomTextToast(context,"最多支持三个视频同时下载");
						}
					}else{
						// Pausing writes "3" at once; onPause later also stores the byte progress
						// and reloads the row.
						app.mService.removeDownloadNumber();
						holder.actionIcon.setImageResource(R.drawable.iv_down_start);
						app.mService.downloader.pause(videoUrl);
						holder.speedText.setText("已暂停");
						DownVideoDbHelper.getInstance(context).updateVideoInfoDownloading(videoId, "3");
					}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback opens only when the status text equals the downloaded label, which is
				// set for finished rows and in onFinished; the path is the download folder plus
				// the name and ".mp4".
				if(holder.speedText.getText().toString().equals("已下载")){
					Intent intent = new Intent(context,PlayBackDownVideoActivity.class);
					intent.putExtra("videoFile", downloadPath+videoName+".mp4");
					intent.putExtra("titleName", videoName);
					intent.putExtra("videoid", videoId);
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	// 下载中
	private void bindDownloadListener(String videoUrl,final String videoId, final TextView percentText,final TextView speedText,final TextView downSizeText,final RoundProgressBar progressBar,final RelativeLayout startLayout) {
		// The callbacks write into the views passed in and find the list entry by videoId, not by
		// position.
		app.mService.downloader.addDownloadListner(videoUrl,new DownloadListener2()
				{
					//下载进度
					@Override
					public void onProgress(float progress, long total,
							long contentLength) {
						
						// total is shown as a per-second speed and contentLength as the downloaded
						// size; progress is a fraction, so 0.4 gives a ring value of 40 and
						// "(40.0%)".
						speedText.setText(formatSize(total)+"/s");
						
						float baiLv = 1.0f * progress;
						progressBar.setProgress((int) (100 * baiLv));
						percentText.setText("("+String.format("%.1f", 100 * baiLv)+"%"+")");

						downSizeText.setText(formatSize(contentLength)+"/");
					}

					//下载完成
					@Override
					public void onFinished() {
						// Hides the start/pause control, since a finished item cannot be restarted
						// from this row. The list entry is marked finished, so a redraw keeps it so.
						startLayout.setVisibility(View.GONE);
						// Looked up by id because setData may have replaced the list since
						// binding; when the id is missing, the list is left unchanged.
						int index = indexOfVideo(videoId);
						if(index >= 0)
							videoList.get(index).setDownloading("0");
						
						ToastUtils.showCustomTextToast(context,"下载完成");
						speedText.setText("已下载");
						speedText.setVisibility(View.INVISIBLE);
						percentText.setText("100%");
						percentText.setVisibility(View.GONE);
						downSizeText.setVisibility(View.GONE);
						notifyDataSetChanged();
					}

					//下载失败
					@Override
					public void onFail() {
						//失败后标记为暂停
						DownVideoDbHelper.getInstance(context).updateVideoInfoDownloading(videoId, "3");
						// The row is reloaded from the database so that the list entry shows the
						// stored paused state.
						DownloadInfo info = DownVideoDbHelper.getInstance(context).SelectAllVideoInfo(videoId);
						int index = indexOfVideo(videoId);
						if(index >= 0)
							videoList.set(index, info);
						notifyDataSetChanged();
						ToastUtils.showCustomTextToast(context,"下载失败");
					}

					//暂停下载
					@Override
					public void onPause(long progress) {
						// The state is saved before the progress, and both before the reload, so
						// the reloaded record carries the paused code and the byte count the
						// downloader reported.
						DownVideoDbHelper.getInstance(context).updateVideoInfoDownloading(videoId, "3");
						// 保存当前进度
						DownVideoDbHelper.getInstance(context).updateVideoInfoDownload_progress(videoId, progress);
						DownloadInfo info = DownVideoDbHelper.getInstance(context).SelectAllVideoInfo(videoId);
						int index = indexOfVideo(videoId);
						if(index >= 0)
							videoList.set(index, info);
						notifyDataSetChanged();
					}
				});
	}

	/**
	 * Holds one row's child views; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView nameText,fileSizeText,speedText,percentText,downSizeText;
		RelativeLayout startLayout;
		ImageView actionIcon;
		RoundProgressBar progressBar;
	}

	/**
	 * 数据重新设置
	 * @param list
	 */
	public void setData(List<DownloadInfo> list) {
		// The new list is used as given, not copied, and later state changes by this adapter go
		// into it.
		videoList = list;
		notifyDataSetChanged();
	}

	private String formatSize(long l) {
		// Gives a readable size with units chosen for the value; used for totals, downloaded
		// amounts and speed.
		return Formatter.formatFileSize(context, l);
	}

	private int indexOfVideo(String videoId) {
		// A linear scan that returns the first entry with this id, or -1 when none matches;
		// videoId must not be null.
		for (int i = 0; i < videoList.size(); i++) {
			if (videoId.equals(videoList.get(i).getVideoId())) {
				return i;
			}
		}
		return -1;
	}
}
