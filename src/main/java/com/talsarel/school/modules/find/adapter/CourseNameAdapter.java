/*
 * Feeds a list of course name strings to a list view as one radio button per row, using the row
 * position as the item id. getView inflates item_course_name only when no view is offered for
 * reuse and keeps a holder in the view's tag. On reuse it only resets the text.
 */
package com.talsarel.school.modules.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.talsarel.school.R;

import java.util.List;

public class CourseNameAdapter extends BaseAdapter {

    private Context context;
    private List<String> names;

    public CourseNameAdapter(Context context, List<String> names) {

        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CourseNameHolder holder = null;

        if (view == null) {

            holder = new CourseNameHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_course_name, null);
            // The cast requires the root of item_course_name to be the RadioButton itself, so no
            // findViewById lookup is needed.
            holder.radioButton = (RadioButton) view;
            view.setTag(holder);


        } else {

            holder = (CourseNameHolder) view.getTag();
        }

        holder.radioButton.setText(names.get(i));

        return view;
    }


    class CourseNameHolder {

        RadioButton radioButton;
    }
}
