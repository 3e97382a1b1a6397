/*
 * Feeds a ListView with teacher video records. Each new row inflates teacher_video_item once,
 * caches its five TextViews in a ViewHolder stored as the view's tag, and refills them from the
 * record at that position whenever the row is recycled. getCount and getView read the list
 * reference held by the adapter on every call, so a caller that swaps lists has to go through
 * setList for the view to redraw.
 */
package com.talsarel.school.modules.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.FindTeacherVideoData;

import java.util.List;

public class TeacherVideoAdapter2 extends BaseAdapter {
    private List<FindTeacherVideoData> videos;
    private Context context;


    public TeacherVideoAdapter2(Context context, List<FindTeacherVideoData> videos) {
        super();
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int arg0) {
        return videos.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports the same id, 0, so nothing that relies on distinct item ids can tell
        // rows apart.
        return 0;
    }

    // 设置控件类型，塞入数据
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the row's tag already
        // holds the holder built in this branch.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.teacher_video_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.teacherText = (TextView) convertView.findViewById(R.id.tv_teachername);
            holder.visitsText = (TextView) convertView.findViewById(R.id.tv_visits);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.sourceText = (TextView) convertView.findViewById(R.id.tv_source);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(videos.get(position).getNAME());
        // Labels are prefixed in code, so a record with clicks 12 is shown as 访问次数：12.
        holder.teacherText.setText("主讲人：" + videos.get(position).getFamousTeacherName());
        holder.visitsText.setText("访问次数：" + videos.get(position).getClicks());
        holder.typeText.setText("分类：" + videos.get(position).getVideolevelName());
        holder.sourceText.setText("来源：" + videos.get(position).getSourceName());
        return convertView;
    }


    /**
     * Holds the looked-up TextViews so that a recycled row skips findViewById and only has its
     * text reset.
     */
    class ViewHolder {
        TextView nameText;
        TextView teacherText;
        TextView visitsText;
        TextView typeText;
        TextView sourceText;

    }

    /**
     * list数据必须刷新
     *
     * @param list
     */
    public void setList(List<FindTeacherVideoData> list) {
        // Replaces the reference rather than copying it; notifyDataSetChanged makes the ListView
        // call getCount and getView again against the new list.
        this.videos = list;
        notifyDataSetChanged();
    }

}
