/*
 * Binds a list of evaluation records to rows showing the evaluation name, template, course and
 * teacher, date and status, with an evaluate button and a watch button. getView reuses recycled
 * rows through a ViewHolder kept as the row's tag, then fills the views from the record at that
 * position and attaches new click listeners. Both buttons start a screen for a result with request
 * code 2, casting the context, so the context must be an Activity. setData swaps the list and
 * refreshes the list view.
 */
package com.talsarel.school.teacher.home.questionnaire.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.PingJiaContent;
import com.talsarel.school.teacher.home.questionnaire.activity.PingJiaResultActivity;
import com.talsarel.school.teacher.home.questionnaire.activity.PlayVideoActivity;

import java.util.List;

public class CourseVideoAdapter
  extends BaseAdapter
{
  private Context context;
  /**
   * Backing list read directly by getCount, getItem and getView, so it must be non-null and its
   * order sets the row order.
   */
  private List<PingJiaContent> data;
  
  public CourseVideoAdapter(Context context, List<PingJiaContent> data)
  {
    this.context = context;
    this.data = data;
  }
  
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      // Inflation happens only when no recycled row is offered; with a null root the layout's root
      // layout parameters come from no parent.
      convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_tea_item_no_pingjia, null);
      holder = new ViewHolder();
      holder.leftIcon = (ImageView)convertView.findViewById(R.id.left_icon);
      holder.title = ((TextView)convertView.findViewById(R.id.title));
      holder.time = ((TextView)convertView.findViewById(R.id.time));
      holder.pingjiaButton = ((Button)convertView.findViewById(R.id.pingjia));
      holder.content = ((TextView)convertView.findViewById(R.id.content));
      holder.allLayout = ((LinearLayout)convertView.findViewById(R.id.linearlayout_all));
      holder.schoolIcon = ((ImageView)convertView.findViewById(R.id.xiao_iv));
      holder.classText = ((TextView)convertView.findViewById(R.id.tv_class));
      holder.playVideoButton = ((Button)convertView.findViewById(R.id.play_video));
      // Keeping the holder as the tag lets recycled rows skip the findViewById lookups.
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // Cycles three icons by position: position 0 gives (0+1)%3 = 1 and icon_circle1, position 4
    // gives 5%3 = 2 and icon_circle2, position 5 gives 6%3 = 0 and icon_circle3; the three
    // branches cover every remainder, so a recycled row's icon is always replaced.
    if ((position + 1) % 3 == 1) {
      holder.leftIcon.setImageResource(R.drawable.icon_circle1);
    } else if ((position + 1) % 3 == 2) {
      holder.leftIcon.setImageResource(R.drawable.icon_circle2);
    } else if ((position + 1) % 3 == 0) {
      holder.leftIcon.setImageResource(R.drawable.icon_circle3);
    }
    // Final so the listeners below capture this row's record and status rather than whatever the
    // row shows later.
    final PingJiaContent item = this.data.get(position);
    final String statusTime = item.getStatus_time();
    holder.title.setText(item.getEvaluating_name());
    holder.classText.setText(item.getTemplet_content());
    // Course and teacher names joined by a hyphen; the same string is later sent to the video
    // screen as course_name.
    holder.content.setText(item.getCourse_name() + "-" + item.getTeacher_name());
    holder.time.setText(item.geteYear() + "    " + item.geteMD());
    // Is_school must be non-null; "1" hides the icon and any other value shows it, so a recycled
    // row is reset either way.
    if (item.getIs_school().equals("1")) {
      // INVISIBLE keeps the icon's space.
      holder.schoolIcon.setVisibility(View.INVISIBLE);
    } else {
      holder.schoolIcon.setVisibility(View.VISIBLE);
    }
    holder.playVideoButton.setText("观看");
    // The labels read "1" as not started, "2" as open and "3" as ended; statusTime must be
    // non-null.
    if (statusTime.equals("1"))
    {
      holder.pingjiaButton.setText("未开始");
      // The button takes no space before the evaluation starts.
      holder.pingjiaButton.setVisibility(View.GONE);
    }
    else if (statusTime.equals("2"))
    {
      holder.pingjiaButton.setText("评价");
      // Made visible again because a recycled row may carry a button hidden by a not-started item.
      holder.pingjiaButton.setVisibility(View.VISIBLE);
      holder.pingjiaButton.setBackgroundResource(R.drawable.course_apply_text_bg);
    }
    else if (statusTime.equals("3"))
    {
      holder.pingjiaButton.setText("已结束");
      holder.pingjiaButton.setVisibility(View.VISIBLE);
      holder.pingjiaButton.setBackgroundResource(R.drawable.course_applygray_bg);
    }
    // The label is read once at bind time and the listener compares against this copy, so only
    // rows bound as open launch the evaluation screen; clicks on other rows do nothing.
    final String buttonText = holder.pingjiaButton.getText().toString();
    holder.pingjiaButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if ("评价".equals(buttonText))
        {
          // Sends the detail id, the evaluate message and the status; the result comes back to the
          // host Activity's onActivityResult under request code 2.
          Intent intent = new Intent(CourseVideoAdapter.this.context, PingJiaResultActivity.class);
          intent.putExtra("eDetailId", item.geteDetailId());
          intent.putExtra("message", "评价");
          intent.putExtra("status_time", item.getStatus_time());
          ((Activity)CourseVideoAdapter.this.context).startActivityForResult(intent, 2);
        }
      }
    });
    // The watch button opens the video screen whatever the status.
    holder.playVideoButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Intent intent = new Intent(CourseVideoAdapter.this.context, PlayVideoActivity.class);
        intent.putExtra("course_id", item.getCourse_id());
        // Forwards the status as its matching label; a status outside "1" to "3" adds no message
        // extra.
        if (statusTime.equals("2")) {
          intent.putExtra("message", "评价");
        } else if (statusTime.equals("3")) {
          intent.putExtra("message", "已结束");
        } else if (statusTime.equals("1")) {
          intent.putExtra("message", "未开始");
        }
        intent.putExtra("teacher_id", item.getTeacher_id());
        intent.putExtra("course_name", item.getCourse_name() + "-" + item.getTeacher_name());
        // putSerializable requires the record to be Serializable; it travels whole under the key
        // "content".
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", item);
        intent.putExtras(bundle);
        ((Activity)CourseVideoAdapter.this.context).startActivityForResult(intent, 2);
      }
    });
    return convertView;
  }
  
  public int getCount()
  {
    return this.data.size();
  }
  
  public Object getItem(int position)
  {
    return this.data.get(position);
  }
  
  public long getItemId(int position)
  {
    // The position serves as the id, so ids follow list order and change when setData reorders the
    // list.
    return position;
  }
  
  /**
   * Keeps the given list reference, then notifyDataSetChanged makes the list view call getCount
   * and getView again.
   */
  public void setData(List<PingJiaContent> data)
  {
    this.data = data;
    notifyDataSetChanged();
  }
  
  /**
   * Holds one row's child views, created once per inflated row and reused on every later bind.
   */
  class ViewHolder
  {
    TextView title;
    TextView time;
    ImageView leftIcon;
    Button pingjiaButton;
    TextView content;
    ImageView schoolIcon;
    TextView classText;
    Button playVideoButton;
    LinearLayout allLayout;
    
    ViewHolder() {}
  }
}
