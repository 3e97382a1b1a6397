/*
 * Draws one square cell per sign-in record: the session date as MM.dd above an icon chosen by the
 * record's sign status. Cells use the same width formula as MineRegistrationAdapter (screen width
 * less an offset, over five), so five cells fill a row and the parent's height of cell side times
 * rows fits them.
 */
package com.talsarel.school.modules.mineregistration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.util.ScreenUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.DateUtils;

import java.util.List;

public class MineRegistrationGridAdapter extends BaseAdapter {

    private Context context;
    private int itemWidth = 0;
    private List<Student> students;

    public MineRegistrationGridAdapter(Context context, List<Student> students) {
        this.context = context;
        this.students = students;
        itemWidth = (ScreenUtils.getScreenBounds(context)[0] - ToastUtils.dipToPx(this.context, 20)) / 5;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_registration_grid, null);
        }
        Student student = students.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        textView.setText(DateUtils.dateFormat(student.getTeachTime(), "yyyyMMdd", "MM.dd"));
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        // Status 0 and status 1 each pick an icon. Any other value sets nothing, so a recycled
        // cell keeps the icon it had before.
        if (0 == student.getSignStatus()) {
            imageView.setImageResource(R.drawable.ic_qiandao_default);
        } else if (1 == student.getSignStatus()) {
            imageView.setImageResource(R.drawable.ic_qiandao_pressed);
        }
        ViewGroup itemLayout = (ViewGroup) convertView.findViewById(R.id.itemLayout);
        // Width and height are both itemWidth, which makes each cell square and lets five cells
        // span the row.
        itemLayout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        return convertView;
    }
}
