/*
 * Draws a concentric-ring diagram centred in the view: three rings, three fixed labelled nodes,
 * and nine outer nodes whose name and count come from entries 6 to 14 of the study data list.
 * Nothing is drawn until study data is present, either from the two-argument constructor or from
 * init. onDraw rebuilds the paints and recomputes the centre on every pass before it calls
 * drawNodeLabel, which reads both. Circles are painted largest first, so each smaller disk covers
 * the middle of the one before it and leaves a band of colour.
 */
package com.talsarel.school.modules.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talsarel.school.R;
import com.talsarel.school.entitys.StudyDataBean;

public class CircleView extends View {

	/**
	 * Created anew in each onDraw that has data; drawNodeLabel reads strokePaint and nodePaint, so
	 * they stay null until the first such draw.
	 */
	Paint strokePaint, nodePaint, fillPaint;
	/**
	 * Centre in pixels (half the width and half the height), set in onDraw before any node
	 * position is computed from it.
	 */
	private int centerX;
	private int centerY;
	private StudyDataBean studyData;
	private Context context;

	/**
	 * Stores the data directly, so the first draw already paints the diagram; the XML-style
	 * constructors leave studyData null until init is called.
	 */
	public CircleView(Context context, StudyDataBean studyData) {
		super(context);
		this.context = context;
		this.studyData = studyData;
	}

	public CircleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
	}

	private void drawCircleAt(Canvas canvas, float x, float y, float radius, Paint color) {
		canvas.drawCircle(x, y, radius, color);
	}

	/**
	 * Places a node by polar coordinates around the centre: angle in degrees, measured clockwise
	 * from three o'clock because screen y grows downward, at distance radius. For example, angle
	 * 90 and radius 200 give (centerX, centerY + 200), straight below the centre. It draws an r +
	 * 1 outline and an r fill, then black 45 px text.
	 */
	private void drawNodeLabel(Canvas canvas, int angle, String nodename, String name, int radius, int r) {
		// Degrees become radians by multiplying by 3.14 / 180, and the result is cast to int, so
		// node centres land on whole pixels.
		float x = (int) (centerX + ((radius) * Math.cos((angle * 3.14) / 180)));
		float y = (int) (centerY + ((radius) * Math.sin((angle * 3.14) / 180)));
		canvas.drawCircle(x, y, r + 1, strokePaint);
		canvas.drawCircle(x, y, r, nodePaint);
		Paint textPaint = new Paint();
		textPaint.setTextSize(45);
		textPaint.setColor(Color.BLACK);
		float textWidth = textPaint.measureText(nodename);
		// The second line is centred by the width of a fixed two-character sample rather than by
		// its own width, so it sits centred only when it is about that wide.
		float gzwidth = textPaint.measureText("站位");
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
		// Shifts the baseline so the middle of the text's ascent-to-descent box lands on y: half
		// the total height minus the descent.
		float offY = fontTotalHeight / 2 - fontMetrics.descent;

		if (!name.equals("")) {
			canvas.drawText(nodename, x - textWidth / 2, y + offY - 25, textPaint);
			canvas.drawText(name, x - gzwidth / 2, y + offY + 25, textPaint);
		} else {
			canvas.drawText(nodename, x - textWidth / 2, y + offY, textPaint);
		}

	}

	/**
	 * Sets the data after XML inflation; it does not invalidate, so the diagram appears on the
	 * next draw pass.
	 */
	public void init(Context context, StudyDataBean studyData) {
		this.context = context;
		this.studyData = studyData;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With null data the view paints nothing at all.
		if (studyData != null) {
			// 画笔
			strokePaint = new Paint();
			nodePaint = new Paint();
			fillPaint = new Paint();
			// 复值画笔颜色
			strokePaint.setColor(context.getResources().getColor(R.color.green_5EA583));
			nodePaint.setColor(context.getResources().getColor(R.color.green_DFEEE7));
			fillPaint.setColor(context.getResources().getColor(R.color.green_EEF7F4));
			// 设置为空心
			strokePaint.setStyle(Paint.Style.STROKE);
			nodePaint.setStyle(Paint.Style.FILL);
			fillPaint.setStyle(Paint.Style.FILL);
			// 设置画笔的宽度
			strokePaint.setStrokeWidth(2);
			nodePaint.setStrokeWidth(2);
			fillPaint.setStrokeWidth(2);
			// 获取要画的图的中心点
			centerX = getWidth() / 2;
			centerY = getHeight() / 2;
			/*
			 * 每个圆先用描边画笔画外半径，再用填充画笔画内半径，两者之差即为圆环的描边
			 *
			 * 第一个圆
			 */
			drawCircleAt(canvas, centerX, centerY, 441, strokePaint);
			// The 440 disk drawn with fillPaint, followed by the 300 disk in nodePaint, leaves a
			// band from radius 300 to 440 in the fill colour; the one-pixel-larger stroke circles
			// give each disk its outline.
			drawCircleAt(canvas, centerX, centerY, 440, fillPaint);
			drawCircleAt(canvas, centerX, centerY, 301, strokePaint);
			drawCircleAt(canvas, centerX, centerY, 300, nodePaint);

			/*
			 * 第二个圆
			 */
			drawCircleAt(canvas, centerX, centerY, 201, strokePaint);
			drawCircleAt(canvas, centerX, centerY, 200, nodePaint);

			/*
			 * 第三个圆
			 */
			drawCircleAt(canvas, centerX, centerY, 101, strokePaint);
			drawCircleAt(canvas, centerX, centerY, 100, nodePaint);

			// Fixed nodes of radius 60 sit on the rings of radius 200 and 300 and carry constant
			// labels.
			drawNodeLabel(canvas, -30, "课下", "学习", 200, 60);
			drawNodeLabel(canvas, 90, "评教", "", 200, 60);
			drawNodeLabel(canvas, 180, "课堂", "学习", 300, 60);

			// 外圈各项统计
			drawNodeLabel(canvas, 240, studyData.getStudyData().get(6).getName(), studyData.getStudyData().get(6).getNum() + "次", 440, 60);
			// Outer nodes, like the one just above, all sit at radius 440 and need the list to
			// hold at least 15 entries. Index 9 is shown with a different count unit, the node at
			// 90 degrees has radius 70, and the three on the right at -45, 0 and 45 degrees have
			// radius 100.
			drawNodeLabel(canvas, 210, studyData.getStudyData().get(7).getName(), studyData.getStudyData().get(7).getNum() + "次", 440, 60);
			drawNodeLabel(canvas, 180, studyData.getStudyData().get(8).getName(), studyData.getStudyData().get(8).getNum() + "次", 440, 60);
			drawNodeLabel(canvas, 120, studyData.getStudyData().get(9).getName(), studyData.getStudyData().get(9).getNum() + "条", 440, 60);
			drawNodeLabel(canvas, 150, studyData.getStudyData().get(10).getName(), studyData.getStudyData().get(10).getNum() + "次", 440, 60);
			drawNodeLabel(canvas, 90, studyData.getStudyData().get(14).getName(), studyData.getStudyData().get(14).getNum() + "次", 440, 70);
			drawNodeLabel(canvas, -45, studyData.getStudyData().get(11).getName(), studyData.getStudyData().get(11).getNum() + "次", 440, 100);
			drawNodeLabel(canvas, 0, studyData.getStudyData().get(12).getName(), studyData.getStudyData().get(12).getNum() + "次", 440, 100);
			drawNodeLabel(canvas, 45, studyData.getStudyData().get(13).getName(), studyData.getStudyData().get(13).getNum() + "次", 440, 100);
		}
	}

}
