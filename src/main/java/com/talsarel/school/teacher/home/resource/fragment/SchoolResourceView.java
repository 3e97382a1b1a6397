/*
 * Shows a school's teaching resources for one chosen primary category and subject, as a
 * pull-to-refresh list fed page by page from a PagedSubjectListRequest. updateSubject and
 * loadCourses fill the subject list from app.subjectDicts, and updateCourse stores the chosen
 * subject in subjectData and starts loadResources. The network callback fills videoList and posts
 * to a Handler that hands the list to ResourceListAdapter. Tapping a row either opens a player or
 * downloads the file and opens it. The two switch buttons start picker activities whose results
 * return through the owning TeacherResourceActivity.
 */
package com.talsarel.school.teacher.home.resource.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.artifex.mupdfdemo.TeacherMuPDFActivity;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Dict;
import com.talsarel.school.entitys.FileType;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ResourceData;
import com.talsarel.school.teacher.entitys.ResourceData.ResourceItem;
import com.talsarel.school.teacher.entitys.SubjectDict;
import com.talsarel.school.teacher.entitys.SubjectDict.SubSubject;
import com.talsarel.school.teacher.home.question.SearchMajorActivity;
import com.talsarel.school.teacher.home.resource.PlayerLauncher;
import com.talsarel.school.teacher.home.resource.SearchCourseActivity;
import com.talsarel.school.teacher.home.resource.TeacherResourceActivity;
import com.talsarel.school.teacher.home.resource.adapter.ResourceListAdapter;
import com.talsarel.school.teacher.paged.request.PagedSubjectListRequest;
import com.talsarel.school.util.DownloadListener2;
import com.talsarel.school.util.DownloadManager;
import com.talsarel.school.util.ToastUtils;
import socket.SocketPacket;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class SchoolResourceView extends LinearLayout {
	private TeacherResourceActivity activity;
	private Context context;
	private SchoolApplication app;

	private View schoolResView;

	private TextView priName;
	private TextView courseName;
	private Button bt_switch_college;
	private Button bt_switch_course;

	private String priCode;
	private com.talsarel.school.teacher.entitys.SubjectDict.SubSubject subjectData;
	private String subCode = "";

	public int pageSize = 1;
	/**
	 * Zero-based page index: pull-down resets it to 0 and pull-up increments it before loading.
	 */
	private int pageNo = 0;
	private SharedPreferences openwayPrefs;
	/**
	 * Read once in initView from the "openway" preferences, defaulting to "0"; only "1" lets the
	 * item click send a socket packet.
	 */
	private String openWay;

	/**
	 * Passed whole to SearchCourseActivity; after loadCourses, index 0 always holds the synthetic
	 * entry with an empty subCode.
	 */
	private List<SubSubject> subjects = new ArrayList<SubSubject>();
	/**
	 * Rows currently listed; written by the network callback and handed to the adapter by
	 * reference through the handler.
	 */
	private List<ResourceItem> videoList = new ArrayList<ResourceItem>();

	private PullToRefreshListView resView_listview;

	private ResourceListAdapter resListAdapter;

	public SchoolResourceView(Context context, TeacherResourceActivity activity) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.app = (SchoolApplication) context.getApplicationContext();

		setOrientation(LinearLayout.VERTICAL);
		initView(context);
	}

	/**
	 * Created with the view, so handleMessage runs on the view's thread and the adapter is only
	 * updated there, whatever thread the network callback uses.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				resListAdapter.setData(videoList);
			}
		};
	};

	/**
	 * Opens the file at path in TeacherMuPDFActivity, passing the video as the "resObject" extra;
	 * used only when app.wpsopen is 1.
	 */
	public void showFile(String path, CourseVideo video) {
		Uri uri = Uri.parse(path);
		Intent intent = new Intent(context, TeacherMuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("resObject", video);
		context.startActivity(intent);
	}

	private void loadResources(final boolean overrideOldData) {
		// The offset is pageNo times the page size of 10, so pageNo 2 asks for rows 20 to 29.
		// Nothing is loaded until updateCourse has set subjectData.
		if (subjectData == null) {
			return;
		}
		PagedSubjectListRequest slr = new PagedSubjectListRequest(app.sUser.getId(), pageNo * 10, 10, priCode, subjectData.getSubCode());
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				ObjectResponse res = (ObjectResponse) response;
				if (res.data != null) {
					// A false flag clears old rows, giving a fresh first page; true keeps them so
					// the new page is appended.
					if (!overrideOldData) {
						videoList.clear();
					}
					ResourceItem[] resArr = ((ResourceData) res.data).getResList();
					videoList.addAll(Arrays.asList(resArr));
					handler.sendEmptyMessage(0);
				} else {
					ToastHelper.getHandlerToastUI(context, "暂无更多资源信息");
				}
			}
		};
		IErrorListener errListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest errorRequest, ControlRunnable controlRunnable) {
				// A null error shows nothing, error type 100005 shows the no-more-resources toast,
				// and any other type shows the server's own description.
				if (errorResponse != null) {
					if (errorResponse.getErrorType() == 100005) {
						ToastHelper.getHandlerToastUI(context, "暂无更多资源信息");
					} else
						ToastHelper.getHandlerToastUI(context, errorResponse.getErrorDesc());
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(slr, listener, errListener);
	}

	private void initView(Context context1) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// attachToRoot is true, so the layout is added into this LinearLayout and the returned
		// view is this view itself.
		schoolResView = inflater.inflate(R.layout.view_school_resource, this, true);
		priName = (TextView) schoolResView.findViewById(R.id.tv_priName);
		courseName = (TextView) schoolResView.findViewById(R.id.tv_CourseName);
		bt_switch_college = (Button) schoolResView.findViewById(R.id.bt_switch_college);
		bt_switch_course = (Button) schoolResView.findViewById(R.id.bt_switch_course);
		openwayPrefs = context.getSharedPreferences("openway", Context.MODE_PRIVATE);
		openWay = openwayPrefs.getString("openway", "0");

		resView_listview = (PullToRefreshListView) schoolResView.findViewById(R.id.mlistview);
		resView_listview.setMode(PullToRefreshBase.Mode.BOTH);
		resListAdapter = new ResourceListAdapter(context);
		resView_listview.setAdapter(resListAdapter);

		// With no majors, the buttons, refresh and item clicks are never bound; the first major is
		// selected only when subject dictionaries are also present.
		if (app.majorList.size() != 0&&app.majorList != null) {
			if (app.subjectDicts !=null&& app.subjectDicts.size()>0) {
				updateSubject(app.majorList.get(0));
			}
			bindListeners();
		}
	}

	private void loadCourses(String posiCode) {
		// The first dictionary whose priCode matches supplies the subjects; an empty result shows
		// a toast and leaves only the synthetic entry.
		priCode = posiCode;
		for (SubjectDict subjectDict : app.subjectDicts) {
			if (subjectDict.getPriCode().equals(posiCode)) {
				subjects.clear();
				if (subjectDict.getResult()!=null&&subjectDict.getResult().size()>0) {
					subjects.addAll(subjectDict.getResult());
				}else {
					ToastHelper.getHandlerToastUI(context, "暂无学科课程信息");
				}
				break;
			}
		}
		// This entry is always inserted at the front and selected, so any change of primary
		// category resets the subject to it.
		SubSubject subjectTitle = new SubSubject();
		subjectTitle.setSubCode("");
		subjectTitle.setSubName("全部");
		subjects.add(0, subjectTitle);
		updateCourse(subjects.get(0));
	}

	private void bindListeners() {
		bt_switch_course.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app.PreventRepeatedClick()) {
					Intent i = new Intent(context, SearchCourseActivity.class);
					i.putExtra("subjects", (Serializable) subjects);
					i.putExtra("currentCourseCode", subCode);
					// Request code 20; the chosen course comes back through the activity's
					// onActivityResult.
					activity.startActivityForResult(i, 20);
				}

			}
		});

		bt_switch_college.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app.PreventRepeatedClick()) {
					Intent i = new Intent(context, SearchMajorActivity.class);
					i.putExtra("currentPriCode", priCode);
					// Request code 10 for the primary category picker, also answered through the
					// activity.
					activity.startActivityForResult(i, 10);
				}

			}
		});

		resView_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				loadResources(false);
				// The request is asynchronous, so the indicator closes at once and rows appear
				// later through the handler.
				resView_listview.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A full last page suggests more data: 20 rows gives 20 % 10 = 0, so page 2 is
				// requested, while 23 rows gives 3 and only a toast; an empty list also counts as
				// full.
				if (videoList.size() % 10 != 0) {
					ToastHelper.getHandlerToastUI(context, "暂无更多资源");
				} else {
					pageNo++;
					loadResources(true);
				}
				resView_listview.onRefreshComplete();
			}
		});

		resView_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final ResourceItem res = videoList.get(position);
				// flags 2 and 3 are played directly; other resources are downloaded first
				if (res.getFlag() == 2 || res.getFlag() ==3) {
					PlayerLauncher.startPlayer(context, res.getPlayUrl(), res.getName());

					// Strips the braces from the item's JSON so its fields can be spliced into the
					// SUBJECT object of the packet below.
					String fjson = JSON.toJSON(res).toString();
					String resourceFields = fjson.replace("{", "").replace("}", "");
					SocketPacket sPacket = new SocketPacket();
					String zt = "0";
					String flag = "2";
					String subject = "{'label':'1','pageNo':'1', " + resourceFields + "}";
					String info = "fafd";
					sPacket.pack("{'STATUS':'" + zt + "','FLAG':'" + flag + "','GID':'" + app.curGID + "','SUBJECT':" + subject + ",'INFO':'" + info + "'}abcdefghijklmnopqrstuvwxyz\n");
					// The player starts in every case; the packet is sent over the app socket only
					// when openWay is "1".
					if (openWay.equals("1")) {
						app.socketUser.send(sPacket);
					}
				} else {
					// The listener receives the local path of the downloaded file, which is opened
					// instead of the remote URL.
					DownloadManager.getInstance().executeDownload(context, res.getPlayUrl(), new DownloadListener2() {
						@Override
						public void finishDownload(String url) {
							CourseVideo video = new CourseVideo();
							video.setId(res.getId());
							video.setName(res.getName());
							video.setResUrl(res.getResUrl());
							video.setResExtName(res.getResExtName());
							video.setResId(res.getId());
							video.setPlayUrl(res.getPlayUrl());
							video.setPlayUrlIos(res.getPlayUrlIos());
							// With wpsopen 1 the built-in PDF activity is used; otherwise a system
							// viewer is chosen by the MIME type from FileType.
							if (app.wpsopen == 1) {
								showFile(url, video);
							} else {
								// The file is opened only when resUrl is non-null and non-empty,
								// even though the download already finished.
								if (!"".equals(video.getResUrl()) && video.getResUrl() != null) {
									try {
										java.io.File file = new java.io.File(url);
										Intent itnet = new Intent(Intent.ACTION_VIEW);
										itnet.addCategory(Intent.CATEGORY_DEFAULT);
										itnet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										itnet.setDataAndType(Uri.fromFile(file), FileType.getMIMEType(file));
										context.startActivity(itnet);
									} catch (Exception e) {
										ToastUtils.showCustomTextToast(context, "没有找到打开该文件的应用程序");
									}
								} else {
									ToastHelper.getHandlerToastUI(context, "资源不存在");
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Clears the rows and loads the first page for the given subject; subCode is kept so the
	 * course picker can mark the current choice.
	 */
	public void updateCourse(SubSubject subject) {
		courseName.setText(subject.getSubName());
		subjectData = subject;
		subCode = subjectData.getSubCode();
		videoList.clear();
		loadResources(false);

	}

	/**
	 * Shows the category name and rebuilds the subject list, which in turn selects the synthetic
	 * entry and loads its resources.
	 */
	public void updateSubject(Dict dict) {
		priName.setText(dict.getDictName());
		loadCourses(dict.getDictCode());
	}

	/**
	 * Constructor used for XML inflation; it sets no orientation, so the LinearLayout default
	 * applies.
	 */
	public SchoolResourceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.app = (SchoolApplication) context.getApplicationContext();
		initView(context);
	}
}
