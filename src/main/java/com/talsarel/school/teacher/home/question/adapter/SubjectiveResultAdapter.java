package com.talsarel.school.teacher.home.question.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.teacher.entitys.QuestionAnswer;

import java.util.List;

public class SubjectiveResultAdapter extends BaseAdapter {

    private Context context;

    private List<QuestionAnswer> answers;
    private SchoolApplication app;

    public SubjectiveResultAdapter(Context context, List<QuestionAnswer> answers) {
        this.context = context;
        // Needs a context whose application object is a SchoolApplication, or the cast throws
        // ClassCastException.
        this.app = (SchoolApplication) context.getApplicationContext();
        this.answers = answers;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout params of the layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_question_subjective_result, null);
        }
        QuestionAnswer answer = answers.get(position);
        RoundedImageView headImageView = (RoundedImageView) convertView.findViewById(R.id.headImageView);
        // With no picture URL nothing is loaded and the avatar is cleared.
        if (!TextUtils.isEmpty(answer.getStuPicUrl())) {
            // Glide loads the image off the main thread and binds it to this view, replacing any
            // earlier request made on the same recycled view.
            Glide.with(context).load(answer.getStuPicUrl()).into(headImageView);
        } else {
            Glide.with(context).clear(headImageView);
        }
        TextView publicAccountNameTextView = (TextView) convertView.findViewById(R.id.publicAccountNameTextView);
        TextView stateTextView = (TextView) convertView.findViewById(R.id.state_tv);
        publicAccountNameTextView.setText(answer.getStuName());
        String answer_txt = answer.getAnswerContent();
        String picNums = answer.getPicNum();
        // Text plus a non-empty create date shows green "已作答". No text and picNum "0" shows red
        // "未作答". No text but pictures counts as answered only when a create date exists. Without a
        // date, no state text is shown.
        stateTextView.setText("");
        // Text counts only if it is non-null and not empty; text of only spaces still counts as an
        // answer.
        if (!"".equals(answer_txt) && answer_txt != null) {
            if (answer.getCreateDate() != null && !"".equals(answer.getCreateDate())) {
                stateTextView.setText("已作答");
                stateTextView.setTextColor(context.getResources().getColor(R.color.green_15A260));
            }
        } else {
            // Reached when the answer text is null or empty; picNum must then be non-null, or
            // equals throws NullPointerException.
            if (picNums.equals("0")) {
                stateTextView.setText("未作答");
                stateTextView.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                if (answer.getCreateDate() != null && !"".equals(answer.getCreateDate())) {
                    stateTextView.setText("已作答");
                    stateTextView.setTextColor(context.getResources().getColor(R.color.green_15A260));
                }
            }
        }
        return convertView;
    }

}
