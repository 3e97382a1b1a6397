/*
 * Lists a course section's exams and opens the answer sheet for a tapped exam. onCreateView reads
 * courseId and sectionId from the arguments, attaches an ExamAdapter over the exams field and
 * issues one request. The response callback posts the returned list to handler, which replaces
 * exams and redraws, or posts a message that ends in a fixed toast. The adapter, the handler and
 * the click listener all read the same exams list, so row positions map directly to its entries.
 */
package com.talsarel.school.modules.course.item.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.StuExamAbstrListByCourseId;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.course.request.ExamAbstractListRequest;
import com.talsarel.school.modules.mine.AnswerSheetActivity;
import com.talsarel.school.net.response.PagedListResponse;
import com.tencent.smtt.sdk.ReaderWizard;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ExamListFragment extends Fragment{

	private Context context;
	private SchoolApplication app;
	private ExamAdapter adapter;
	private String courseId;
	private String sectionId;
	private ListView listView;
	private List<StuExamAbstrListByCourseId>  exams = new ArrayList<StuExamAbstrListByCourseId> ();
	private String lastId;
	private int offset = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// app is set at attach time because onCreateView calls app.getCurrentUserId.
		app = (SchoolApplication) activity.getApplicationContext();
	};
	
	/**
	 * Renders each exam as a numbered name and hides the time and divider views in every row.
	 * getItem returns null and getItemId returns 0, so click handling reads exams by position
	 * instead.
	 */
	class ExamAdapter extends BaseAdapter {

		private List<StuExamAbstrListByCourseId> exams;
        public ExamAdapter(List<StuExamAbstrListByCourseId> exams){
        	this.exams = exams;
        }
        /**
         * Swaps the list reference and redraws. handler passes the same exams field, so only the
         * redraw changes anything.
         */
        private void setExams(List<StuExamAbstrListByCourseId> exams){
        	this.exams = exams;
        	notifyDataSetChanged();
        }
		@Override
		public int getCount() {
			return exams.size();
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
			ViewHolder holder = null;
			// Each row is inflated once and its views are cached in a ViewHolder tag, which
			// recycled rows reuse.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_ceyan, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_test_name);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_end_time);
				holder.divider = convertView.findViewById(R.id.viewline);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// position+1 is evaluated as an int before the concatenation, so row 0 shows "1、"
			// followed by the exam name.
			holder.nameText.setText(position+1+"、"+exams.get(position).getExamName());
			// Both views are hidden on every bind, whether the row is new or recycled.
			holder.timeText.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView nameText;
			TextView timeText;
			View divider;
		}

	}

	/**
	 * Case 1 replaces exams with the list in msg.obj and redraws. Case 3 re-attaches the adapter and toasts a fixed text, ignoring
	 * msg.obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				exams.clear();
				exams.addAll((List<StuExamAbstrListByCourseId>) msg.obj);
				adapter.setExams(exams);
				break;
			case 3:
				listView.setAdapter(adapter);
				ToastUtils.showCustomTextToast(context, "暂无数据");
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_no_make_test, null);
		Bundle bundle = getArguments();
        if(bundle!=null){
        	courseId = bundle.getString("courseId");
        	sectionId = bundle.getString("sectionId");
        }
        listView = (ListView) view.findViewById(R.id.listview);
        // The listener reads exams at click time, so binding it before the adapter is attached is
        // harmless.
        bindItemClick();
		adapter = new ExamAdapter(exams);
		listView.setAdapter(adapter);
        // exams stays empty until the response arrives, so the list starts blank.
        loadExams(app.getCurrentUserId(), courseId);
		return view;
	}
	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes exams directly because no header views are added to this
				// ListView.
				StuExamAbstrListByCourseId  exam = exams.get(position);
				Intent intent = new Intent(context, AnswerSheetActivity.class);
				intent.putExtra("examRecordId", exam.getExamRecordId());//测验Id
				intent.putExtra("isformdetails", 1);  //从课程详情里面进去的
				intent.putExtra("courseid", courseId); //课程id
				startActivity(intent);
			}
		});
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void loadExams(String userId, String courseId){
		// The fixed value "1" is sent as the third argument, and sectionId is taken from the field
		// rather than a parameter.
		ExamAbstractListRequest examAbstractListRequest = new ExamAbstractListRequest(userId, courseId,"1",sectionId);
		IResponseListener listener = new IResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable ctrl) {
				PagedListResponse pagedListResponse = (PagedListResponse)response;
				List<StuExamAbstrListByCourseId> examsTemp = new ArrayList<StuExamAbstrListByCourseId> ();
				offset = offset + 10;
				lastId = pagedListResponse.timeNow;
				// The response's own list is posted unchanged, and handler case 1 copies its
				// entries into exams.
				List<StuExamAbstrListByCourseId> it = pagedListResponse.items;
				if (it != null) {
					handler.sendMessage(handler.obtainMessage(1, it));
				} else {
					handler.sendMessage(handler.obtainMessage(3, ReaderWizard.getResString(R.string.NoTest)));
				}
			}

		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable ctrl) {
				// A null error posts nothing. Every posted what 3 message ends in the same fixed
				// toast, whatever text it carries.
				if (errorResponse != null) {
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(3, ReaderWizard.getResString(R.string.NoTest)));
					}else{
						handler.sendMessage(handler.obtainMessage(3,  errorResponse.getErrorDesc()));
					}
				}
			}

		};
		ClientSession.getInstance().asynGetResponse(examAbstractListRequest, listener, errorListener);
	}
}
