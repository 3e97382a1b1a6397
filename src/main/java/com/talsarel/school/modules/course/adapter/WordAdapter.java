/*
 * Lists WordInfo documents by name, each with an icon chosen from the item's type code, reusing
 * rows through a holder kept in the view tag.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.WordInfo;

import java.util.List;

public class WordAdapter extends BaseAdapter{
	
	private Context context;
	private List<WordInfo> words;
	
	public WordAdapter(Context context,List<WordInfo> words) {
		this.context = context;
		this.words = words;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WordViewHolder holder = null;
		if (convertView == null) {
			holder = new WordViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_word, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.word_name_tv);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.pic_iv);
			convertView.setTag(holder);
		}else{
			holder=(WordViewHolder) convertView.getTag();
		}
		holder.nameText.setText(words.get(position).getName());
		String type = words.get(position).getType();
		// Type codes 1 to 4 select the word, excel, ppt and text icons; any other value, including
		// null because the string literal is the receiver of equals, falls back to the pdf icon.
		// Every branch sets an image, so a recycled row never keeps the previous row's icon.
		if ("1".equals(type)) {
			holder.typeIcon.setImageResource(R.drawable.icon_word);
		}else if ("2".equals(type)) {
			holder.typeIcon.setImageResource(R.drawable.icon_excel);
		}else if ("3".equals(type)) {
			holder.typeIcon.setImageResource(R.drawable.icon_ppt);
		}else if ("4".equals(type)) {
			holder.typeIcon.setImageResource(R.drawable.icon_text);
		}else{
			holder.typeIcon.setImageResource(R.drawable.icon_pdf);
		}
		return convertView;
	}
	
	class WordViewHolder{
		TextView nameText;
		ImageView typeIcon;
	}

}
