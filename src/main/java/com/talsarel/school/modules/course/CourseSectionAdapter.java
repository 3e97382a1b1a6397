/*
 * Draws the inner two levels of the course outline inside one chapter's nested list. Each group is
 * a ChapterData.Two section showing its name and an arrow. Each child is an entry from that
 * section's getThree() list, showing its name. CourseChapterAdapter creates it for a single
 * chapter's sections, and it reads the given list by position on every call.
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

import java.util.List;

/**
 *  第四层目录Adapter
 */
public class CourseSectionAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<ChapterData.Two> sections;

    public CourseSectionAdapter(Context context, List<ChapterData.Two> sections) {

        this.context = context;
        this.sections = sections;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // The child methods index each section's getThree() list directly, so that list must be
        // non-null for every section.
        return sections.get(groupPosition).getThree().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        
        SectionHolder holder = null;
        // The holder keeps the title view on the row so a recycled row skips findViewById.
        if (convertView == null) {
            holder = new SectionHolder();
            convertView = View.inflate(context, R.layout.adapter_course_four_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_chapter);
            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }
        // getThree() elements are cast to ChapterData.Three to read name, so the list must hold
        // only that type or the bind throws ClassCastException.
        holder.titleText.setText(((ChapterData.Three) sections.get(groupPosition).getThree().get(childPosition)).name);
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Unlike the chapter level, every entry becomes its own child row; a section with an empty
        // list has no children to expand.
        return sections.get(groupPosition).getThree().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return sections.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return sections.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are positions, which do not follow an item when the list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        
        SectionGroupHolder holder = null;
        if (convertView == null) {
            holder = new SectionGroupHolder();
            convertView = View.inflate(context, R.layout.adapter_course_three_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_chapter);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_two_close);
            convertView.setTag(holder);
        } else {
            holder = (SectionGroupHolder) convertView.getTag();
        }

        holder.titleText.setText(sections.get(groupPosition).name);

        // The arrow is reset on every bind because recycled rows may still show the previous
        // state.
        if (isExpanded) {
            holder.arrowImage.setImageResource(R.drawable.iv_course_two_open);
        }else{
            holder.arrowImage.setImageResource(R.drawable.iv_course_two_close);
        }
            
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }
    
    class SectionHolder{
        TextView titleText;
    }
    
    class SectionGroupHolder{
        TextView titleText;
        ImageView arrowImage;
    }
}
