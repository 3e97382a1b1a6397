package com.talsarel.school.teacher.operations.warning.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.ProcessData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fault lists of the operations screens reuse their rows while scrolling. */
@RunWith(RobolectricTestRunner.class)
public class ProcessAdaptersTest {

	private static ProcessData record(String grade, String mode, String describe, String time, String device, String user) {
		ProcessData data = new ProcessData();
		data.setDEVICE_FAULT_GRADE_ID(grade);
		data.setFINISH_MODE(mode);
		data.setDEVICE_FAULT_DESCRIBE(describe);
		data.setINPUT_ITME(time);
		data.setDEVICE_NAME(device);
		data.setINPUT_USER(user);
		data.setUPDATE_USER(user);
		data.setUPDATE_TIME(time);
		return data;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A reused row shows nothing of the record shown in it before. */
	@Test
	public void aReusedRowKeepsNothingOfTheRecordBefore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProcessData full = record("1", "5", "投影仪不亮", "2026-12-18 08:00", "投影仪", "张老师");
		ProcessData bare = record("", "", "", "", "", "");

		ToProcessAdapter toProcess = new ToProcessAdapter(activity, Arrays.asList(full, bare));
		View row = toProcess.getView(0, null, null);
		assertEquals("故障详情: 投影仪不亮", text(row, R.id.tv_fault_desc));
		row = toProcess.getView(1, row, null);
		assertNull(((ImageView) row.findViewById(R.id.iv_fault_grade)).getDrawable());
		assertEquals("", text(row, R.id.tv_fault_desc));
		assertEquals("", text(row, R.id.tv_time));
		assertEquals("", text(row, R.id.tv_device_name));

		AlreadyProcessedAdapter processed = new AlreadyProcessedAdapter(activity, Arrays.asList(full, bare));
		row = processed.getView(0, null, null);
		assertEquals("已修好", text(row, R.id.tv_fault));
		row = processed.getView(1, row, null);
		assertEquals("", text(row, R.id.tv_fault));
		assertNull(row.findViewById(R.id.tv_fault).getBackground());
		assertEquals("", text(row, R.id.tv_desc));
		assertEquals("", text(row, R.id.tv_report_people));
		assertEquals("", text(row, R.id.tv_report_time));
		assertEquals("", text(row, R.id.tv_check_people));
		assertEquals("", text(row, R.id.tv_check_time));
	}
}
