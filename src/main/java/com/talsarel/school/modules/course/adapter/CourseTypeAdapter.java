/*
 * Shows the activity tiles of a course chapter (preview, homework, courseware and so on), each
 * with an icon and a count taken from one CourseDetailsNums object. It runs in one of two modes
 * chosen by courseNames. When that list has entries, rows follow it and each entry is recognised
 * by its id. When it is null or empty, rows follow the typeNames array and each entry is
 * recognised by its Chinese label. getCount and getView test the same condition, so both agree on
 * which source a position indexes.
 */
package com.talsarel.school.modules.course.adapter;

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
 * 章节活动列表适配器
 */
public class CourseTypeAdapter extends BaseAdapter {
	private Context context;
	private List<CourseName> courseNames;
	/**
	 * Per-type counts shared by every row; getView reads it for any counted type, so it must not
	 * be null when such a row is shown.
	 */
	private CourseDetailsNums details;
	/**
	 * Fallback row labels, used only while courseNames is null or empty; it must be non-null then,
	 * because getCount reads its length.
	 */
	private String[] typeNames;
	
	/**
	 * With no courseNames entries, the row count is the label array's length; three labels give
	 * three rows whatever counters details holds.
	 */
	@Override
	public int getCount() {
		if(null==courseNames||courseNames.size()==0){
			return typeNames.length;
		}
		return courseNames.size();
	}
	
	/**
	 * Keeps references to the caller's array, list and details rather than copies, so later
	 * changes to them show once the list redraws.
	 */
	public CourseTypeAdapter(String[] typeNames,Context context, CourseDetailsNums details, List<CourseName> courseNames) {
		super();
		this.typeNames = typeNames;
		this.courseNames = courseNames;
		this.context = context;
		this.details = details;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Gets the holder from the row tag, then fills name, icon and count from whichever source
		// getCount used.
		TypeHolder holder ;
		if(convertView==null){
			holder = new TypeHolder();
			// findViewById runs only for newly inflated rows; reused rows get their views from the
			// tag.
			convertView = View.inflate(context, R.layout.adapter_course_type_item,null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_course_item_name);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_course_type_num);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_course_item);
			convertView.setTag(holder);
		}else{
			holder = (TypeHolder) convertView.getTag();
		}
		
		// Id mode: the entry's id is compared against fixed ids, each paired with an icon and one
		// counter of details. The name shown is the one carried by the entry, not a fixed label.
		if(null!=courseNames&&courseNames.size()!=0){
			if(courseNames.get(position).getId().equals("3901EF6EC0034D979F766527C6B55CE9")){//预习
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_yuxi);
				// Each count is followed by its unit, and a null counter shows as zero. For
				// example, a prepare count of 5 gives "5次".
				if(details.getPrepare_num()!=null){
					holder.numText.setText(details.getPrepare_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
			}else if(courseNames.get(position).getId().equals("9D42B21825C34E1F85D4022F4522DDBB")){//作业
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_homework);
				if(details.getHomework_num()!=null){
					holder.numText.setText(details.getHomework_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
			}else if(courseNames.get(position).getId().equals("5F95999DEF9F494B8D66882F5A0AE04F")){//课件
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_courseware);
				if(details.getCourseware_num()!=null){
					holder.numText.setText(details.getCourseware_num()+"个");
				}else{
					holder.numText.setText("0个");
				}
			}else if(courseNames.get(position).getId().equals("37E70DFA4891477C99025DDD5B0621F6")){//课后测验
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_ceyan);
				if(details.getAfter_class_exam_num()!=null){
					holder.numText.setText(details.getAfter_class_exam_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
			}else if(courseNames.get(position).getId().equals("205960F9D6BD415AA603362AFF25AD17")){//考勤
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_attendance);
				if(details.getAbsent_num()!=null){
					holder.numText.setText(details.getAbsent_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
			}else if(courseNames.get(position).getId().equals("1942C7B4F4B84DA7AE2B83B05699C41B")){//微课
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.iv_small_class);
				if(details.getVideo_mini_num()!=null){
					holder.numText.setText(details.getVideo_mini_num()+"个");
				}else{
					holder.numText.setText("0个");
				}
			}else if(courseNames.get(position).getId().equals("102137C8F1AA4F098DABD5CD4CD47810")){//视频
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_video);
				if(details.getVideo_num()!=null){
					holder.numText.setText(details.getVideo_num()+"个");
				}else{
					holder.numText.setText("0个");
				}
			}else if(courseNames.get(position).getId().equals("78519FE18F0A468CA91FB2F9F2596C45")){//公告
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_announcement);
				if(details.getNotice_num()!=null){
					holder.numText.setText(details.getNotice_num()+"条");
				}else{
					holder.numText.setText("0条");
				}
			}else if(courseNames.get(position).getId().equals("F88C85E48E474B00B4F36C2FDB64D241")){//讨论
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_discuss);
				if(details.getDiscuss_num()!=null){
					holder.numText.setText(details.getDiscuss_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
			}else if(courseNames.get(position).getId().equals("97D71B36A7E44805BC627DF502109570")){//评价
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_pingjia);
				if(details.getComment_num()!=null){
					holder.numText.setText(details.getComment_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
			}else if(courseNames.get(position).getId().equals("F3EA91EFB27F4BCC911CC5293B34AFCC")){//轻课件
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_qkj);
				if(details.getVideo_num()!=null){
					holder.numText.setText(details.getVideo_num()+"个");
				}else{
					holder.numText.setText("0个");
				}
			}else if(courseNames.get(position).getId().equals("D5C457D1E02E4627A05AEF3262A7C813")){//智能学习
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_zhinengxuexi);
				if(details.getIndividuality_teach_num()!=null){
					holder.numText.setText(details.getIndividuality_teach_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
			}else if(courseNames.get(position).getId().equals("5D9D85157D8A457FA3D19554688975F2")){//作品
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_production);
				if(details.getProduct_num()!=null){
					holder.numText.setText(details.getProduct_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
			}else if(courseNames.get(position).getId().equals("8AF71C639CB143AC8E44128D4965A617")){//笔记
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_note);
				if(details.getNote_num()!=null){
					holder.numText.setText(details.getNote_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
			}else if(courseNames.get(position).getId().equals("690C8BCC331F4A5D82FB67E96F5AEDD4")){//分组
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.iv_group);
				holder.numText.setText("");
			}else if(courseNames.get(position).getId().equals("BAB7C2652FAE4E1985E22F1D9652AE2D")){//课程基本统计
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.iv_data_statistics);
				holder.numText.setText("");
			}else if(courseNames.get(position).getId().equals("A5409051FC2D49C7B69E6BF0476D1746")){//图片墙
				holder.nameText.setText(courseNames.get(position).getName());
				holder.iconImage.setImageResource(R.drawable.icon_picturewall);
				holder.numText.setText("");
			}
		}else{
			// Label mode: the name comes straight from typeNames. The count and icon are cleared
			// first, so a label matching no branch below shows only its name. Each known label
			// then sets its counter and icon the same way as in id mode.
			holder.nameText.setText(typeNames[position]);
			holder.numText.setText("");
			holder.iconImage.setImageDrawable(null);
			String typeName = typeNames[position];
			// Labels must match exactly; "作业 " with a trailing space matches nothing and shows a
			// blank count with no icon.
			if(typeName.equals("预习")){
				if(details.getPrepare_num()!=null){
					holder.numText.setText(details.getPrepare_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
				holder.iconImage.setImageResource(R.drawable.icon_yuxi);
			}else if(typeName.equals("作业")){
				if(details.getHomework_num()!=null){
					holder.numText.setText(details.getHomework_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
				holder.iconImage.setImageResource(R.drawable.icon_homework);
			}else if(typeName.equals("笔记")){
				if(details.getNote_num()!=null){
					holder.numText.setText(details.getNote_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
				holder.iconImage.setImageResource(R.drawable.icon_note);
			}else if(typeName.equals("课件")){
				if(details.getCourseware_num()!=null){
					holder.numText.setText(details.getCourseware_num()+"个");
				}else{
					holder.numText.setText("0个");
				}
				holder.iconImage.setImageResource(R.drawable.icon_courseware);
			}else if(typeName.equals("视频")){
				if(details.getVideo_num()!=null){
					holder.numText.setText(details.getVideo_num()+"个");
				}else{
					holder.numText.setText("0个");
				}
				holder.iconImage.setImageResource(R.drawable.icon_video);
			}else if(typeName.equals("作品")){
				if(details.getProduct_num()!=null){
					holder.numText.setText(details.getProduct_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
				holder.iconImage.setImageResource(R.drawable.icon_production);
			}else if(typeName.equals("考勤")){
				if(details.getAbsent_num()!=null){
					holder.numText.setText(details.getAbsent_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
				holder.iconImage.setImageResource(R.drawable.icon_attendance);
			}else if(typeName.equals("评价")){
				if(details.getComment_num()!=null){
					holder.numText.setText(details.getComment_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
				holder.iconImage.setImageResource(R.drawable.icon_pingjia);
			}else if(typeName.equals("课后测验")){
				if(details.getAfter_class_exam_num()!=null){
					holder.numText.setText(details.getAfter_class_exam_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
				holder.iconImage.setImageResource(R.drawable.icon_ceyan);
			}else if(typeName.equals("轻课件")){
				if(details.getVideo_num()!=null){
					holder.numText.setText(details.getVideo_num()+"个");
				}else{
					holder.numText.setText("0个");
				}
				holder.iconImage.setImageResource(R.drawable.icon_qkj);
			}else if(typeName.equals("智能学习")){
				if(details.getIndividuality_teach_num()!=null){
					holder.numText.setText(details.getIndividuality_teach_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
				holder.iconImage.setImageResource(R.drawable.icon_zhinengxuexi);
			}else if(typeName.equals("公告")){
				if(details.getNotice_num()!=null){
					holder.numText.setText(details.getNotice_num()+"条");
				}else{
					holder.numText.setText("0条");
				}
				holder.iconImage.setImageResource(R.drawable.icon_announcement);
			}else if(typeName.equals("讨论")){
				if(details.getDiscuss_num()!=null){
					holder.numText.setText(details.getDiscuss_num()+"次");
				}else{
					holder.numText.setText("0次");
				}
				holder.iconImage.setImageResource(R.drawable.icon_discuss);
			}else if(typeName.equals("微课")){
				if(details.getVideo_mini_num()!=null){
					holder.numText.setText(details.getVideo_mini_num()+"个");
				}else{
					holder.numText.setText("0个");
				}
				holder.iconImage.setImageResource(R.drawable.iv_small_class);
			}else if(typeName.equals("分组")){
				holder.iconImage.setImageResource(R.drawable.iv_group);
			}
		}
		
		return convertView;
	}
	/**
	 * Holder for one tile row: its name, count and icon views, found once and kept in the row's
	 * tag.
	 */
	class TypeHolder{
		TextView nameText,numText ;
		ImageView iconImage;
	}
}
