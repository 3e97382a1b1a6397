/*
 * Builds the rows of a course feature list, each with a name, an icon and a count text read from
 * one CourseDetailsNums. When courseNames is non-null and non-empty, the rows come from it, and
 * each row's id picks the icon and the count getter. Otherwise the rows come from the types array,
 * and each type text picks them. getCount and getView make this same choice, so a position always
 * indexes the list that is being drawn. A null count shows as 0, and row views are reused through
 * a holder kept in the view tag.
 */
package com.talsarel.school.teacher.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.CourseDetailsNums;
import com.talsarel.school.entitys.CourseName;

import java.util.List;

/**
 * Keeps the references it is given and copies nothing, so later changes to the caller's list or
 * details object show up on the next getView call.
 */
public class CourseTypeAdapter extends BaseAdapter {
    /**
     * Must be non-null whenever a row that shows a count is drawn, because getView calls its
     * getters without checking for null.
     */
    private CourseDetailsNums details;
    /**
     * May be null or empty, in which case every row is taken from types instead.
     */
    private List<CourseName> courseNames;
    private Context context;
    /**
     * Read only when courseNames is null or empty, and then it must be non-null because getCount
     * reads its length.
     */
    private String[] types;
    public CourseTypeAdapter( String[] types,Context context, CourseDetailsNums details,List<CourseName> courseNames) {
        this.types = types;
        this.context = context;
        this.courseNames=courseNames;
        this.details=details;
    }

    @Override
    public int getCount() {
        // Uses the same test as getView. For example, five course names give 5 rows whatever types
        // holds, while a null or empty list gives types.length rows.
        if( courseNames!=null && courseNames.size()!=0){
            return courseNames.size();
        }
        else{
            return types.length;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so a caller cannot get a row's data back through the
        // adapter. The row content exists only in what getView sets.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row gets the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseTypeHolder holder = null;
        // Child views are looked up only once, when a row view is first inflated. A recycled view
        // gives back the holder stored in its tag, so the setters below may overwrite text and
        // images left by an earlier position.
        if (convertView == null) {
            holder = new CourseTypeHolder();
            // Inflating with a null parent means the item layout is not attached here. The list
            // attaches it after getView returns.
            convertView =View.inflate(context, R.layout.adapter_course_type_item, null);
            holder.nameView = convertView.findViewById(R.id.tv_course_item_name);
            holder.numView = convertView.findViewById(R.id.tv_course_type_num);
            holder.iconView = convertView.findViewById(R.id.iv_course_item);
            convertView.setTag(holder);//绑定ViewHolder对象
        }else{
            holder = (CourseTypeHolder)convertView.getTag();//取出ViewHolder对象
        }

        // This test must stay identical to the one in getCount. Otherwise position could run past
        // the end of whichever list is indexed.
        if( courseNames!=null && courseNames.size()!=0){
            // Each branch compares the row id with one fixed id string. A match sets the name from
            // the list and picks an icon and a count. An id that matches no branch sets nothing on
            // the row.
            if(courseNames.get(position).getId().equals("2020708BFACC4EA6A482159D83AEA6D9")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.iv_group);
                // Clearing the count matters for recycled views, which could still show a number
                // from a counted row.
                holder.numView.setText("");
            }else if(courseNames.get(position).getId().equals("22E459723BA6440391803770895D2326")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_yuxi);

                // A null count shows as "0次". A count of 3 is concatenated into the text "3次".
                if(details.getPrepare_num()!=null){
                    holder.numView.setText(details.getPrepare_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("446B7398493546DBB9C900C6661F6DDB")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_homework);
                if(details.getHomework_num()!=null){
                    holder.numView.setText(details.getHomework_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("49123CD6051A472EA3A125079F9049A2")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_courseware);
                if(details.getCourseware_num()!=null){
                    // Courseware counts use the suffix "个", while every other counted row uses
                    // "次".
                    holder.numView.setText(details.getCourseware_num()+"个");
                }
                else{
                    holder.numView.setText(0+"个");
                }
            }else if(courseNames.get(position).getId().equals("5531E6B1907C45F5BCF311F751D8AE85")){
                // This entry, like the two other entries without a count, sets the name and icon
                // and clears numView.
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.iv_tea_barrage);
                // Cleared for the same reason as the other rows without a count.
                holder.numView.setText("");
            }else if(courseNames.get(position).getId().equals("76E86410A0994C0CADEB8C5C16FD169B")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_ceyan);
                if(details.getAfter_class_exam_num()!=null){
                    holder.numView.setText(details.getAfter_class_exam_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("8108079008124A25AEBCD50F57393A60")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_attendance);
                // Shows getAbsent_num with the attendance icon.
                if(details.getAbsent_num()!=null){
                    holder.numView.setText(details.getAbsent_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("823958B618A8424B9BE47B56B35C4694")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.iv_small_class);
                // Shows getVideo_mini_num with the small class icon.
                if(details.getVideo_mini_num()!=null){
                    holder.numView.setText(details.getVideo_mini_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("92E6123C2C3B44B38830F018ECD4D612")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_video);
                if(details.getVideo_num()!=null){
                    holder.numView.setText(details.getVideo_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("956C3534F5CF49D0A7648B59C82A79C8")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_announcement);
                if(details.getNotice_num()!=null){
                    holder.numView.setText(details.getNotice_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("A2471A649C15486C987C9024B5E0B9F6")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_discuss);
                if(details.getDiscuss_num()!=null){
                    holder.numView.setText(details.getDiscuss_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("B542F7CDB0DA47989D8966ADD31C1304")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_pingjia);
                if(details.getComment_num()!=null){
                    holder.numView.setText(details.getComment_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("B7CB4B86BF7C4F70AC3A6E9F5BA99AC7")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_qkj);
                // Reads getVideo_num, the same count shown by the row with the icon_video image,
                // so both rows display the same number.
                if(details.getVideo_num()!=null){
                    holder.numView.setText(details.getVideo_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("D1AA27E6634944A7AC71CF5E0C67758F")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_zhinengxuexi);
                // Shows getIndividuality_teach_num with the icon_zhinengxuexi image.
                if(details.getIndividuality_teach_num()!=null){
                    holder.numView.setText(details.getIndividuality_teach_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("D356D44E4D3B415993BE6127CE61CC05")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.iv_data_statistics);
                // Cleared so a recycled view shows no leftover number.
                holder.numView.setText("");

            }else if(courseNames.get(position).getId().equals("F116EDC3178C4EBD82BB030918533D47")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_production);
                // Shows getProduct_num with the production icon.
                if(details.getProduct_num()!=null){
                    holder.numView.setText(details.getProduct_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }else if(courseNames.get(position).getId().equals("FA36C6141A7746148B147ABFD1E467D4")){
                holder.nameView.setText(courseNames.get(position).getName());
                holder.iconView.setImageResource(R.drawable.icon_note);
                // Shows getNote_num with the note icon, the last id this chain checks.
                if(details.getNote_num()!=null){
                    holder.numView.setText(details.getNote_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
            }
        }else{
            // In this path the name is always the array text itself. The same text then picks the
            // count getter and the icon through exact equals comparisons.
            holder.nameView.setText(types[position]);

            String typeName = types[position];
            // Matching uses exact string equality, so text with extra spaces or a different
            // wording falls through to the final else.
            if(typeName.equals("预习")){
                if(details.getPrepare_num()!=null){
                    holder.numView.setText(details.getPrepare_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_yuxi);
            }else if(typeName.equals("作业")){
                if(details.getHomework_num()!=null){
                    holder.numView.setText(details.getHomework_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_homework);
            }else if(typeName.equals("笔记")){
                if(details.getNote_num()!=null){
                    holder.numView.setText(details.getNote_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_note);
            }else if(typeName.equals("课件")){
                if(details.getCourseware_num()!=null){
                    // Like the id path, courseware uses "个" here.
                    holder.numView.setText(details.getCourseware_num()+"个");
                }
                else{
                    holder.numView.setText(0+"个");
                }
                holder.iconView.setImageResource(R.drawable.icon_courseware);
            }else if(typeName.equals("视频")){
                if(details.getVideo_num()!=null){
                    holder.numView.setText(details.getVideo_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_video);
            }else if(typeName.equals("作品")){
                if(details.getProduct_num()!=null){
                    holder.numView.setText(details.getProduct_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_production);
            }else if(typeName.equals("考勤")){
                if(details.getAbsent_num()!=null){
                    holder.numView.setText(details.getAbsent_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_attendance);
            }else if(typeName.equals("评价")){
                if(details.getComment_num()!=null){
                    holder.numView.setText(details.getComment_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_pingjia);
            }else if(typeName.equals("课后测验")){
                if(details.getAfter_class_exam_num()!=null){
                    holder.numView.setText(details.getAfter_class_exam_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_ceyan);
            }else if(typeName.equals("轻课件")){
                // This type also reads getVideo_num, matching the id path above.
                if(details.getVideo_num()!=null){
                    holder.numView.setText(details.getVideo_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_qkj);
            }else if(typeName.equals("个性教学")){
                if(details.getIndividuality_teach_num()!=null){
                    holder.numView.setText(details.getIndividuality_teach_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_zhinengxuexi);
            }else if(typeName.equals("公告")){
                if(details.getNotice_num()!=null){
                    holder.numView.setText(details.getNotice_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_announcement);
            }else if(typeName.equals("讨论")){
                if(details.getDiscuss_num()!=null){
                    holder.numView.setText(details.getDiscuss_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.icon_discuss);
            }else if(typeName.equals("微课")){
                // Shows getVideo_mini_num with the iv_small_class icon.
                if(details.getVideo_mini_num()!=null){
                    holder.numView.setText(details.getVideo_mini_num()+"次");
                }
                else{
                    holder.numView.setText(0+"次");
                }
                holder.iconView.setImageResource(R.drawable.iv_small_class);
            }else if(typeName.equals("分组")){
                // 分组 and 弹幕 set the icon and clear numView.
                holder.iconView.setImageResource(R.drawable.iv_group);
                holder.numView.setText("");
            }else if(typeName.equals("弹幕")){
                holder.iconView.setImageResource(R.drawable.iv_tea_barrage);
                holder.numView.setText("");
            }else{
                // An unmatched type shows "0次" and sets no icon, so the image comes from whatever
                // the view last held.
                holder.numView.setText(0+"次");
            }
        }

        return convertView;
    }


    /**
     * Inner holder that caches the three child views of one inflated row. It is stored as that
     * view's tag.
     */
    class CourseTypeHolder {
        TextView nameView;
        TextView numView;
        ImageView iconView;
    }
}
