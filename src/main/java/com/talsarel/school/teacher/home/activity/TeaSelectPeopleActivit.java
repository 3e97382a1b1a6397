/*
 * Picks a random student when the teacher shakes the phone, and shows the picks as cards. An
 * accelerometer listener detects a strong shake, pauses itself, vibrates, shows a wait dialog and
 * posts a delayed message to handler. The handler draws one student from the pool, adds a card and
 * resumes listening unless the screen is stopped. Start and Stop register and unregister the
 * listener, following the activity's onStop and onRestart.
 */
package com.talsarel.school.teacher.home.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;

// 随机选人界面
public class TeaSelectPeopleActivit extends BaseActivity {

	private LinearLayout container;

	/**
	 * Pool of students not yet drawn. A draw removes a student, and deleting a card puts that
	 * student back.
	 */
	private ArrayList<Student> students = new ArrayList<Student>();

	private SensorManager sensorManager;// 传感器

	private Vibrator vibrator;// 震动

	/**
	 * Set while the activity is stopped, so a delayed draw message does not register the sensor
	 * again in the background.
	 */
	private boolean stopped;

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("随机选人");
		titleNavBarView.setCancelButton("", -1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_people);
		initTitleBar();
		initView();
	}

	private void initView() {
		students = (ArrayList<Student>) getDataFromIntent("students");

		container = (LinearLayout) findViewById(R.id.linearLayout);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Shake listening begins as soon as the screen is created.
		Start();
	}

	@SuppressWarnings("deprecation")
	private void addStudentView(final Student student) {
		// At most five cards are shown; with five already present, the oldest one (index 0) is
		// removed before the new card is added.
		if (container.getChildCount() > 4) {
			container.removeViewAt(0);
		}
		final View itemView = View.inflate(context, R.layout.select_people_item, null);
		ImageView iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
		RoundedImageView headImageView = (RoundedImageView) itemView.findViewById(R.id.headImageView);
		TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		tv_name.setText(student.getStuName());

		RequestOptions options = new RequestOptions();
		options.error(R.drawable.iv_head);

		Glide.with(context).load(student.getStuPicUrl()).apply(options).into(headImageView);

		iv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				container.removeView(itemView);
				// Deleting a card returns the student to the pool, so that student can be picked
				// again.
				students.add(student);
			}
		});

		container.addView(itemView);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
		Stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		stopped = false;
		Start();
	}

	private SensorEventListener shakeListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// The threshold is compared against each axis in m/s². Gravity alone gives about 9.8,
			// so only a hard shake goes past 25.
			float maxAccelerameter = 25;
			// 系统通过event就可以得到传感器返回的值sensor，传过来的是个数组sensor[0]、sensor[1] 、sensor[2]就是传感器xyz上的返回值
			float valueX = event.values[0];
			float valueY = event.values[1];
			float valueZ = event.values[2];
			if (Math.abs(valueX) > maxAccelerameter || Math.abs(valueY) > maxAccelerameter
					|| Math.abs(valueZ) > maxAccelerameter) {
				// Unregistering first stops the continuing shake events from starting more draws
				// while the one-second delay runs.
				Stop();
				vibrator.vibrate(200);
				stateAlert.showWaitDialog("正在选人，请稍后");
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	};

	private void Start() {
		if (sensorManager != null) {
			sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}

	}

	private void Stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(shakeListener);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				stateAlert.hidenWaitDialog();
				if (students == null || students.size() == 0) {
					handler.sendMessage(handler.obtainMessage(2, "暂无学生数据"));
				} else {
					// Scales a random value to a valid index. For example, with 5 students and a
					// random value of 0.73, 3.65 is truncated to index 3.
					int index = (int) (Math.random() * students.size());
					addStudentView(students.get(index));
					// Removing the drawn student means nobody is picked twice until their card is
					// deleted.
					students.remove(index);
				}
				// Listening resumes even when no student was available, unless the screen is stopped.
				if (!stopped) {
					Start();
				}
				break;

			case 2:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;

			default:
				break;
			}
		};
	};
}
