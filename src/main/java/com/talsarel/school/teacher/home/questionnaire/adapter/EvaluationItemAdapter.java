/*
 * Binds evaluation records to rows showing name, template text, date and status, where only open
 * evaluations can be opened. getView recycles rows through a ViewHolder tag, picks a cycling icon,
 * and sets the content area and button from the status: started rows show them with a label and
 * background for open or ended. The button and the content area launch the same result screen with
 * request code 1, only when the row was bound with the evaluate label; the context must be an
 * Activity for that cast. setData replaces the list and refreshes.
 */
package com.talsarel.school.teacher.home.questionnaire.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.util.List;

public class EvaluationItemAdapter
  extends BaseAdapter
{
  private Context context;
  /**
   * Backing list read directly by getCount, getItem and getView, so it must be non-null.
   */
  private List<PingJiaContent> data;
  
  public EvaluationItemAdapter(Context context, List<PingJiaContent> data)
  {
    this.context = context;
    this.data = data;
  }
  
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.item_pingjia, null);
      holder = new ViewHolder();
      holder.leftIcon = ((ImageView)convertView.findViewById(R.id.left_icon));
      holder.title = ((TextView)convertView.findViewById(R.id.title));
      holder.time = ((TextView)convertView.findViewById(R.id.time));
      holder.pingjiaButton = ((Button)convertView.findViewById(R.id.pingjia));
      holder.content = ((TextView)convertView.findViewById(R.id.content));
      holder.allLayout = ((LinearLayout)convertView.findViewById(R.id.linearlayout_all));
      holder.schoolIcon = ((ImageView)convertView.findViewById(R.id.xiao_iv));
      // The holder tag lets recycled rows skip the findViewById lookups.
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // Same three-icon cycle: position 3 gives 4%3 = 1 and icon_circle1 again, position 2 gives 3%3
    // = 0 and icon_circle3.
    if ((position + 1) % 3 == 1) {
      holder.leftIcon.setImageResource(R.drawable.icon_circle1);
    } else if ((position + 1) % 3 == 2) {
      holder.leftIcon.setImageResource(R.drawable.icon_circle2);
    } else if ((position + 1) % 3 == 0) {
      holder.leftIcon.setImageResource(R.drawable.icon_circle3);
    }
    final PingJiaContent item = this.data.get(position);
    // Read once per bind; must be non-null for the equals calls below.
    String statusTime = item.getStatus_time();
    holder.title.setText(item.getEvaluating_name());
    holder.content.setText(item.getTemplet_content());
    holder.time.setText(item.geteYear() + "    " + item.geteMD());
    // Is_school must be non-null; "1" hides the icon while keeping its space, any other value
    // shows it.
    if (item.getIs_school().equals("1")) {
      holder.schoolIcon.setVisibility(View.INVISIBLE);
    } else {
      holder.schoolIcon.setVisibility(View.VISIBLE);
    }
    if (statusTime.equals("1")) {
      // Rows that have not started show no content or button.
      holder.allLayout.setVisibility(View.GONE);
    } else if (statusTime.equals("2")) {
      // a recycled row may have been hidden by a not-yet-started item
      holder.allLayout.setVisibility(View.VISIBLE);
      // This label also decides, through buttonText, whether clicks open the result screen.
      holder.pingjiaButton.setText("评价");
      holder.pingjiaButton.setBackgroundResource(R.drawable.course_apply_text_bg);
    } else if (statusTime.equals("3")) {
      holder.allLayout.setVisibility(View.VISIBLE);
      holder.pingjiaButton.setText("已结束");
      holder.pingjiaButton.setBackgroundResource(R.drawable.course_applygray_bg);
    }
    // Captured once per bind; both listeners compare against this copy, not the button's later
    // text.
    final String buttonText = holder.pingjiaButton.getText().toString();
    holder.pingjiaButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if ("评价".equals(buttonText))
        {
          // The result returns to the host Activity's onActivityResult under request code 1.
          Intent intent = new Intent(EvaluationItemAdapter.this.context, PingJiaResultActivity.class);
          intent.putExtra("eDetailId", item.geteDetailId());
          intent.putExtra("message", "评价");
          intent.putExtra("status_time", item.getStatus_time());
          ((Activity)EvaluationItemAdapter.this.context).startActivityForResult(intent, 1);
        }
      }
    });
    // Tapping the content area does the same as the button, with the same extras and request code.
    holder.allLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if ("评价".equals(buttonText))
        {
          Intent intent = new Intent(EvaluationItemAdapter.this.context, PingJiaResultActivity.class);
          intent.putExtra("eDetailId", item.geteDetailId());
          intent.putExtra("message", "评价");
          intent.putExtra("status_time", item.getStatus_time());
          ((Activity)EvaluationItemAdapter.this.context).startActivityForResult(intent, 1);
        }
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
    // The position serves as the id, so ids follow list order.
    return position;
  }
  
  public void setData(List<PingJiaContent> data)
  {
    // Keeps the given list reference and asks the list view to rebind every visible row.
    this.data = data;
    notifyDataSetChanged();
  }
  
  /**
   * Holds one row's child views, created once per inflated row.
   */
  class ViewHolder
  {
    TextView title;
    TextView time;
    ImageView leftIcon;
    Button pingjiaButton;
    TextView content;
    LinearLayout allLayout;
    ImageView schoolIcon;
    
    ViewHolder() {}
  }
}
