/*
 * A full-width list dialog anchored to the bottom of the screen, showing one of four pick lists
 * chosen by the type string: subjects, courses, share ranges or courses to quote. The first three
 * are single choice: tapping a row or its checkbox sets that item's flag, clears the others and
 * records its index. Quote mode toggles the item and adds it to or removes it from
 * quoteCourseList. The flags live on the caller's objects, and getView also records the index of
 * any single-choice row that is already flagged when drawn. Confirm calls the ok listener and
 * dismisses; the caller then reads getPosition or getQuoteCourseDataList.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.CourseExamInfo;
import com.talsarel.school.teacher.entitys.NamedItem;
import com.talsarel.school.teacher.entitys.SubjectDict;

import java.util.ArrayList;
import java.util.List;

public class SelectShareDialog extends Dialog implements View.OnClickListener{
    private View.OnClickListener okListener;
    private Context context;
    private ListView listView;
    private ImageView closeIcon;//关闭
    private TextView tipView;//弹框提示
    private TextView sureView;//确认
    private TextView selectNameView;//动态改变文案位置
    /**
     * The lists are stored as passed, so flags written here show on the caller's items. Only the
     * list that type selects is read.
     */
    private List<SubjectDict> subjects;
    private List<SubjectDict.SubSubject> subSubjects;
    private List<NamedItem> shareRanges;
    private List<CourseExamInfo> quoteCourses;
    /**
     * type is matched by exact string equality against the four labels and is also shown as the
     * header text. The one-argument and cancelable constructors leave it null, which gives an
     * empty list.
     */
    private String type;//请选择学科、请选择课程、分享范围设置、引用
    private ShareItemAdapter adapter;
    /**
     * Each index is -1 until a row is tapped, or until a row that is already flagged is drawn.
     * getPosition returns the index that matches type.
     */
    private int subjectPosition = -1;
    private int coursePosition = -1;
    private int scopePosition = -1;
    private int quotePosition = -1;
    /**
     * Holds only courses toggled on in this dialog. A course that is already ready when passed in
     * is not added until it is toggled off and then on again.
     */
    private List<CourseExamInfo> quoteCourseList = new ArrayList<>();//存储被选择加入的课程进来

    public SelectShareDialog(Context context) {
        super(context);
        initView(context);
    }

    public SelectShareDialog(Context context, int i, List<SubjectDict> subjects, List<SubjectDict.SubSubject> subSubjects,List<NamedItem> shareRanges, List<CourseExamInfo> courseExamInfoList, String type) {
        super(context, i);
        this.subjects = subjects;
        this.subSubjects = subSubjects;
        this.shareRanges = shareRanges;
        this.quoteCourses = courseExamInfoList;
        this.type = type;
        initView(context);
    }

    private void initView(Context context) {
        // Bottom gravity together with the display width in pixels, written back through
        // setAttributes, makes the dialog span the full screen width at the bottom.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.dialog_select_share_test);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        this.context = context;
        listView = (ListView) findViewById(R.id.listview);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        sureView = (TextView) findViewById(R.id.tv_sure);
        selectNameView = (TextView) findViewById(R.id.tv_select_name);
        tipView = (TextView) findViewById(R.id.tv1);
        sureView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        selectNameView.setText(type);
        adapter = new ShareItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    class ShareItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Must match the branches in getView and getPosition. A null type shows no rows; any
            // other unmatched type reads quoteCourses.
            if (type == null) {
                return 0;
            }
            if (type.equals("请选择学科")) {
                return subjects.size();
            } else if (type.equals("请选择课程")){
                return subSubjects.size();
            } else if (type.equals("分享范围设置")) {
                return shareRanges.size();
            } else {
                return quoteCourses.size();
            }
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder ;
            View view;
            // The row view is inflated once and its holder is stored as the tag; a recycled view
            // reuses the same holder.
            if (convertView == null) {
                viewHolder = new ItemViewHolder();
                view = View.inflate(context, R.layout.adapter_share_dialog_item, null);
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ItemViewHolder) view.getTag();
            }
            // Each branch resets the checkbox from the item's flag, because a recycled row still
            // shows its previous row's state. Drawing a flagged row in the first three modes also
            // records its index, so a preselected item gives getPosition a non-negative result
            // once it has been drawn, even without a tap.
            if (type.equals("请选择学科")){
                if (subjects.get(position).isSelected){
                    viewHolder.checkBox.setChecked(true);
                    subjectPosition = position;
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                viewHolder.nameView.setText(subjects.get(position).getPriName());
            } else if (type.equals("请选择课程")){
                if (subSubjects.get(position).selected){
                    viewHolder.checkBox.setChecked(true);
                    coursePosition = position;
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                viewHolder.nameView.setText(subSubjects.get(position).getSubName());
            } else if (type.equals("分享范围设置")){
                if (shareRanges.get(position).checked){
                    viewHolder.checkBox.setChecked(true);
                    scopePosition = position;
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                viewHolder.nameView.setText(shareRanges.get(position).getName());
            } else if (type.equals("引用")){
                if (quoteCourses.get(position).ready){
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                // A quote row reads as name-classes; this branch records no index.
                viewHolder.nameView.setText(quoteCourses.get(position).getName()+"-"+quoteCourses.get(position).getClasses());
            }
            // Listeners are reattached on every bind because a recycled view may now stand for a
            // different position. The checkbox and the row run identical steps, and
            // notifyDataSetChanged redraws every row so the previously checked row clears.
            viewHolder.checkBox.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals("请选择学科")){
                        setSubjectSelected(position);
                        subjectPosition = position;
                    } else if (type.equals("请选择课程")){
                        coursePosition = position;
                        setSubSubjectSelected(position);
                    } else if (type.equals("分享范围设置")){
                        scopePosition = position;
                        setShareRangeSelected(position);
                    } else if (type.equals("引用")){
                        quotePosition = position;
                        toggleQuoteCourse(position);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals("请选择学科")){
                        setSubjectSelected(position);
                        subjectPosition = position;
                    } else if (type.equals("请选择课程")){
                        coursePosition = position;
                        setSubSubjectSelected(position);
                    } else if (type.equals("分享范围设置")){
                        scopePosition = position;
                        setShareRangeSelected(position);
                    } else if (type.equals("引用")){
                        quotePosition = position;
                        toggleQuoteCourse(position);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            return view;
        }

        class ItemViewHolder{
            CheckBox checkBox;
            TextView nameView;
        }
    }
    //设置学科选中状态
    private void setSubjectSelected(int position) {
        // One pass sets the flag at position and clears all the others. For example, with three
        // subjects and position 1, the flags become false, true, false.
        for (int i=0;i<subjects.size();i++){
            if (i == position){
                subjects.get(i).isSelected = true;
            }else {
                subjects.get(i).isSelected = false;
            }
        }
    }
    //设置课程选中状态
    private void setSubSubjectSelected(int position){
        for (int i=0;i<subSubjects.size();i++){
            if (i == position){
                subSubjects.get(i).selected = true;
            }else {
                subSubjects.get(i).selected = false;
            }
        }
    }
    //设置分享范围选中状态
    private void setShareRangeSelected(int position){
        for (int i=0;i<shareRanges.size();i++){
            if (i == position){
                shareRanges.get(i).checked = true;
            }else {
                shareRanges.get(i).checked = false;
            }
        }
    }
    //设置引用课程选中状态
    private void toggleQuoteCourse(int position){
            // A flagged course is unflagged and removed from quoteCourseList by equals; an
            // unflagged one is flagged and appended. Repeated taps therefore keep the list and the
            // flags in step.
            if (quoteCourses.get(position).ready){
                quoteCourseList.remove(quoteCourses.get(position));
                quoteCourses.get(position).ready = false;
            } else {
                quoteCourseList.add(quoteCourses.get(position));
                quoteCourses.get(position).ready = true;
            }
    }
    //返回选中的科目/课程/分享范围/引用课程的位置
    public int getPosition(){
        // Any type other than the first three returns quotePosition, which is the last toggled row
        // whether it ended on or off.
        if (type.equals("请选择学科")){
           return subjectPosition;
        } else if (type.equals("请选择课程")){
            return coursePosition;
        } else if (type.equals("分享范围设置")){
            return scopePosition;
        } else {
            return quotePosition;
        }
    }
    /**
     * Returns the field itself, so later toggles change the list the caller holds.
     */
    public List<CourseExamInfo> getQuoteCourseDataList() {
        return quoteCourseList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close :
                dismiss();
                break;
            // The ok listener runs before dismiss, and the selections remain on the items
            // afterward. The close icon dismisses without calling it.
            case R.id.tv_sure :
                if (null != okListener)
                    okListener.onClick(v);
                dismiss();
                break;
            default :
               break;
        }
    }
    /**
     * A null listener keeps the previous one.
     */
    public SelectShareDialog setOkButton(View.OnClickListener okListener) {
        if (null != okListener) {
            this.okListener = okListener;
        }
        return this;
    }
    /**
     * Only shows the tip; nothing in this class hides it again.
     */
    public void setVisibility(){
        tipView.setVisibility(View.VISIBLE);
    }

    public SelectShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener messageReplyListener){
        super(context, cancelable, messageReplyListener);
        initView(context);
    }
}
