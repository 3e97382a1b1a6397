/*
 * Shows teacher course videos with a Glide-loaded cover, course name, presenter and, for some
 * rows, a level. The type string given at construction picks the binding. "4" uses one fallback
 * image and shows the level only when the item has a source name; "2" uses another fallback and
 * always hides the level; any other value binds nothing. Views are reused through a holder kept in
 * each view's tag.
 */
package com.talsarel.school.modules.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.entitys.FindTeacherVideoData;

import java.util.List;

public class FindTeacherVideoAdapter extends BaseAdapter {


    private List<FindTeacherVideoData> videos;

    private Context context;

    /**
     * Compared with equals on every bind, so it must not be null.
     */
    private String type;

    public FindTeacherVideoAdapter(Context context, List<FindTeacherVideoData> videos,String type) {

        this.context = context;

        this.videos=videos;

        this.type=type;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed: every position returns null here and 0 from getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        FindTeacherVideoHolder holder = null;

        if (view == null) {
            holder = new FindTeacherVideoHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_good_course_details, null);


            holder.icon = (ImageView) view.findViewById(R.id.iv_course);
            holder.nameText = (TextView) view.findViewById(R.id.tv_coursename);
            holder.teacherText = (TextView) view.findViewById(R.id.tv_teachername);
            holder.levelText= (TextView) view.findViewById(R.id.tv_level);

            view.setTag(holder);
        } else {
            holder = (FindTeacherVideoHolder) view.getTag();
        }

        if (type.equals("4")){

            RequestOptions options=new RequestOptions();
            // The error drawable is shown when the cover fails to load; the options are built per
            // row.
            options.error(R.drawable.iv_good_course);

            Glide.with(context).load(videos.get(i).getImg_path()).apply(options).into(holder.icon);

            holder.nameText.setText("课程名称:"+videos.get(i).getNAME());
            holder.teacherText.setText("主讲人:"+videos.get(i).getFamousTeacherName());

            // Visibility is set in both branches because a recycled row may carry the state of a
            // previous item.
            if(videos.get(i).getSourceName()==null||videos.get(i).getSourceName().equals("")){

                holder.levelText.setVisibility(View.GONE);

            }else {

                holder.levelText.setVisibility(View.VISIBLE);
                holder.levelText.setText("等级:"+videos.get(i).getSourceName());

            }

        }else if (type.equals("2")){

            RequestOptions options=new RequestOptions();
            options.error(R.drawable.iv_teacher_class);

            Glide.with(context).load(videos.get(i).getImg_path()).apply(options).into(holder.icon);

            holder.nameText.setText("课程名称:"+videos.get(i).getNAME());
            holder.teacherText.setText("主讲人:"+videos.get(i).getFamousTeacherName());
            // For type "2" the level is hidden whatever the item holds.
            holder.levelText.setVisibility(View.GONE);
        }

        return view;
    }


    class FindTeacherVideoHolder {

        ImageView icon;
        TextView nameText;
        TextView teacherText;
        TextView levelText;

    }


}
