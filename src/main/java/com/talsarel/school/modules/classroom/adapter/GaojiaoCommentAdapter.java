/*
 * Shows Comment objects as two-text rows: the commenter's nickname, and the content passed through
 * ExpressionHelper. Both texts use one size read from the dimension resource given to the
 * constructor.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Comment;
import com.talsarel.school.modules.im.ExpressionHelper;

import java.util.List;

public class GaojiaoCommentAdapter extends BaseAdapter {
	private List<Comment> comments;
	private Context context;
	/**
	 * getDimension returns a value already scaled to pixels, so it is applied with COMPLEX_UNIT_PX
	 * to avoid scaling it a second time.
	 */
	private float textSize;
	
	public GaojiaoCommentAdapter(Context context,List<Comment> comments,int resId) {
		this.comments = comments;
		this.context = context;
		textSize = context.getResources().getDimension(resId);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.adapter_doings_interesting_comment, null);
		}
		Comment comment = comments.get(position);
		TextView tv = (TextView) view.findViewById(R.id.nameTextView);
		tv.setText(comment.getUserNickName());
		tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,textSize);
		
		tv = (TextView) view.findViewById(R.id.contentTextView);
		// The " :  " prefix makes the content read on from the name, e.g. the nickname followed by
		// " :  hello".
		tv.setText(ExpressionHelper.getInstace().getExpressionString(context, " :  "+comment.getContent()));
		tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,textSize);
		
		return view;
	}
}
