/*
 * Feeds an ExpandableListView whose groups are the chapters in the given list, each drawn as a
 * title row with an open or closed arrow. A chapter that has sections gets one child row, and that
 * row holds a nested MyExpandableListView. The nested list is backed by a CourseSectionAdapter
 * over the chapter's getTwos() list, so that adapter draws the next two levels of the outline. The
 * chapter list is held by reference and read by position on every call.
 */
package com.talsarel.school.modules.course;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.ChapterData;
import com.talsarel.school.modules.base.view.MyExpandableListView;

import java.util.List;

/**
 *  打开或关闭课程章节列表
 */
public class CourseChapterAdapter extends BaseExpandableListAdapter {
    
    private Context context;

    /**
     * Positions passed in must stay below chapters.size(). Each chapter's getTwos() is
     * dereferenced by the child methods, so it must be non-null.
     */
    private List<ChapterData> chapters;

    public CourseChapterAdapter(Context context, List<ChapterData> chapters) {

        this.context = context;
        this.chapters = chapters;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return chapters.get(groupPosition).getTwos().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The holder caches the nested list view on the row, so findViewById runs only when the
        // row is first inflated.
        ChildListHolder holder = null;
        if (convertView == null) {
            holder = new ChildListHolder();
            convertView = View.inflate(context, R.layout.adapter_course_two_item, null);
            holder.listView = (MyExpandableListView) convertView
                    .findViewById(R.id.MyExpandableListView);
            convertView.setTag(holder);
        } else {
            holder = (ChildListHolder) convertView.getTag();
        }

        // A fresh CourseSectionAdapter is built on every bind. A recycled row that showed another
        // chapter is therefore re-pointed at this chapter's sections instead of keeping the old
        // ones.
        CourseSectionAdapter adapter = new CourseSectionAdapter(context,
                chapters.get(groupPosition).getTwos());
        holder.listView.setAdapter(adapter);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // All of a chapter's sections live inside one nested list row, so the count is 1 for a
        // chapter with sections and 0 otherwise. A chapter with an empty list has nothing to
        // expand.
        if(chapters.get(groupPosition).getTwos().size() != 0){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {

        return chapters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return chapters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are only positions and do not follow items when the list changes, so stable ids are
        // reported as false.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ChapterGroupHolder holder = null;
        if (convertView == null) {
            holder = new ChapterGroupHolder();
            convertView = View.inflate(context, R.layout.adapter_course_one_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_chapter);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_one_close);
            convertView.setTag(holder);
        } else {
            holder = (ChapterGroupHolder) convertView.getTag();
        }

        // The title joins the chapter text with its lesson count. For example, content "Chapter 1"
        // and getJcNum() 5 give "Chapter 1(5节)".
        holder.titleText.setText(chapters.get(groupPosition).getContent()+"(" + chapters.get(groupPosition).getJcNum() + "节)");

        // The arrow is set from the expanded state on every bind, because a recycled row may still
        // show the other image.
        if (isExpanded) {
            holder.arrowImage.setImageResource(R.drawable.iv_course_one_open);
        }else{
            holder.arrowImage.setImageResource(R.drawable.iv_course_one_close);
        }
        
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }
    
    class ChildListHolder{
        MyExpandableListView listView;
    }
    
    class ChapterGroupHolder{
        TextView titleText;
        ImageView arrowImage;
    }
}
