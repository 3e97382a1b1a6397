/*
 * Renders a feed of DatePicData items as either a text notice or an image, chosen by the item's
 * type. Type 1 shows a blue line saying the user joined the course named in the content, and type
 * 2 shows a black "refreshing blackboard" line; both rows are 60 high. Type 3 hides the text and
 * loads an image from the blackboard service into a row 150 high. Rows are recycled through a
 * ViewHolder kept as the tag, and setData swaps the list and redraws.
 */
package com.talsarel.school.modules.blackboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.okhttp.DatePicData;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.util.DensityUtils;

import java.util.List;

import org.tbbj.framework.utils.ConfigManager;

/**
 * 课堂画屏
 * 
 */
public class ScreenShowAdapter extends BaseAdapter {
	private Context context;
	private List<DatePicData> data;
	/**
	 * Used for its scale when heights are converted through DensityUtils.
	 */
	private SchoolApplication app;
	private PullToRefreshListView listView;

	public ScreenShowAdapter(Context context, List<DatePicData> data) {
		this.context = context;
		this.data = data;
		this.app = (SchoolApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Tracks the returned row, which is either newly inflated or the recycled convertView.
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_screen_show_item, null);
			holder.container = (RelativeLayout) view.findViewById(R.id.relativeLayout);
			holder.messageView = (TextView) view.findViewById(R.id.message_content);
			holder.picView = (RoundedImageView) view.findViewById(R.id.message_pic);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each type branch sets both visibilities and the height, because a recycled row keeps
		// whatever its last item set; a type outside 1 to 3 changes nothing here.
		FrameLayout.LayoutParams params = null;;
		
		DatePicData datePicData = data.get(position);
		if (datePicData.getType() == 1) {
			holder.container.setVisibility(View.VISIBLE);
			holder.picView.setVisibility(View.GONE);
			holder.messageView.setText("已加入"+datePicData.getContent()+"课程");
			holder.messageView.setTextColor(context.getResources().getColor(R.color.blue_6285C8));
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(60, app.scale));
		}else if (datePicData.getType() == 2) {
			holder.container.setVisibility(View.VISIBLE);
			holder.picView.setVisibility(View.GONE);
			holder.messageView.setText("正在刷新黑板内容...");
			holder.messageView.setTextColor(context.getResources().getColor(R.color.black));
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(60, app.scale));
		} else if (datePicData.getType() == 3) {
			holder.container.setVisibility(View.GONE);
			holder.picView.setVisibility(View.VISIBLE);
			// getImgUrl is a path appended to the service host. A type 3 item needs a non-null
			// detail.
			Glide.with(context).load(ConfigManager.getInstance(context).loadString("BlackboardServiceURL")+datePicData.getDetail().getImgUrl()).into(holder.picView);
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(150, app.scale));
		}
		if (params != null) {
			view.setLayoutParams(params);
		}
		return view;
	}
	
	/**
	 * Replaces the list reference, so the caller's later changes to the old list are not shown.
	 */
	public void setData(List<DatePicData> data){
		this.data = data;
		notifyDataSetChanged();
	}

	class ViewHolder {
		RelativeLayout container;
		RoundedImageView picView;
		TextView messageView;
	}
}
