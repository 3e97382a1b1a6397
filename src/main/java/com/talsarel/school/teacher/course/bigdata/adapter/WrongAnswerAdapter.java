/*
 * Lists the most-missed items, each with its text, the wrong answer given and the correct answer.
 * The type string picks the source once: "1" selects the question list, and any other value
 * selects the exam list. getCount and getView use the same test, so the row count and the bound
 * entries always come from one list, which is shown in full without a cap.
 */
package com.talsarel.school.teacher.course.bigdata.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.WrongAnswerStats;

/** 答错次数最多——问题和考试 */
public class WrongAnswerAdapter extends BaseAdapter {

    private WrongAnswerStats info;
    private Context context;
    /**
     * Must be non-null, because it is compared with equals on every count and bind.
     */
    private String type;

    /** 答错统计 */
    public WrongAnswerAdapter(Context mContext, String type,WrongAnswerStats info) {
        this.context = mContext;
        this.type = type;
        this.info = info;
    }

    /**
     * Returns the full size of the selected list; only the type decides which one.
     */
    @Override
    public int getCount() {
        if(type.equals("1"))
        return info.getQuestionWrongAnswer().size();
        else
            return info.getExamWrongAnswer().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Rows are inflated once and reused through a holder in the view tag, and all three text views
     * are rewritten each time.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WrongAnswerViewHolder holder;
        if (view == null) {
            holder = new WrongAnswerViewHolder();
            view = View.inflate(context, R.layout.adapter_itea_error_topic_item, null);
            holder.questionNameView=(TextView)view.findViewById(R.id.tv_error_topic_name);//题目名称
            holder.wrongOptionView=(TextView)view.findViewById(R.id.tv_error_options);//错误选项
            holder.rightOptionView=(TextView)view.findViewById(R.id.tv_right_options);//正确选项
            view.setTag(holder);
        } else {
	        holder = (WrongAnswerViewHolder) view.getTag();
        }
        if(type.equals("1")){
        	holder.questionNameView.setText(info.getQuestionWrongAnswer().get(i).getQuestionContent());
        	// The wrong-option text is written when an answer is present and cleared otherwise. The right-option
        	// line below is written for every row.
        	if(info.getQuestionWrongAnswer().get (i).getAnswer()!=null){
        	holder.wrongOptionView.setText("错误选项:"+info.getQuestionWrongAnswer().get(i).getAnswer());
        	}else{
        	holder.wrongOptionView.setText("");
        	}
        	holder.rightOptionView.setText("正确选项:"+info.getQuestionWrongAnswer().get(i).getContetn());
        }else{
        	// The exam branch binds the same way: a null answer clears the wrong-option line, and
        	// the right-option line is always prefixed with its label.
        	holder.questionNameView.setText(info.getExamWrongAnswer().get(i).getQuestionContent());
        	if(info.getExamWrongAnswer().get(i).getAnswer()!=null){
            	holder.wrongOptionView.setText("错误选项:"+info.getExamWrongAnswer().get(i).getAnswer());
            	}else{
            	holder.wrongOptionView.setText("");
            	}
        	holder.rightOptionView.setText("正确选项:"+info.getExamWrongAnswer().get(i).getContetn());
        }
        return view;
    }

    class WrongAnswerViewHolder {
        TextView questionNameView;//题目名称
        TextView wrongOptionView;//错误选项
        TextView rightOptionView;//正确选项
    }

}
