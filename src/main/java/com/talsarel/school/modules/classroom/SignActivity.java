/*
 * Lets a student sign in to one scheduled class by sending their location and the current Wi-Fi
 * MAC. initView reads the course details from intent extras, shows them and requests the student's
 * course records. The sign button checks location permission and whether a location provider is
 * on, then starts an AMap location client. On the first successful fix the client is stopped and
 * submitSignIn is sent. Every network callback and every location failure posts a message to the
 * handler, which updates the views by message code: 0 is a sign-in reply, 1 is a sign-in error, 2
 * is the record list and 3 is a toast. onDestroy releases the location client.
 */
package com.talsarel.school.modules.classroom;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.SignResult;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.request.SignInRequest2;
import com.talsarel.school.net.response.ListResponse;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.WifiAdmin;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.course.request.CourseStudentRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class SignActivity extends BaseActivity {
    private String courseSchedId;
    private String classAddress;
    private String classTime;
    private String courseName;
    private String courseId;
    private TextView courseNameView, courseTimeView, courseAddressView, teacherNameView;
    private LinearLayout signingLayout, signLayout;
    private Button signButton, cancelButton;
    /**
     * The list is refilled by handler case 2 each time records arrive.
     */
    private List<Student> students = new ArrayList<Student>();
    private WifiAdmin wifiHelper;
    private TextView signStateView;
    /**
     * These coordinates stay "0" until a successful fix overwrites them just before the sign-in
     * request is sent.
     */
    String longitude = "0";
    String latitude = "0";
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    private void initView() {
        classAddress = getIntent().getStringExtra("class_address");
        classTime = getIntent().getStringExtra("class_time");
        courseName = getIntent().getStringExtra("course_name");
        courseId = getIntent().getStringExtra("course_id");
        // The extra key must be spelled exactly "courSched_id"; handler case 2 matches records
        // against this value.
        courseSchedId=getIntent().getStringExtra("courSched_id");
        courseNameView = (TextView) findViewById(R.id.tv_coursename);
        courseTimeView = (TextView) findViewById(R.id.tv_coursetime);
        courseAddressView = (TextView) findViewById(R.id.tv_courseaddress);
        signingLayout = (LinearLayout) findViewById(R.id.ll_siging);
        signLayout = (LinearLayout) findViewById(R.id.ll_sign);
        signStateView = (TextView) findViewById(R.id.tv_sign_state);
        teacherNameView = (TextView) findViewById(R.id.tv_teachername);
        cancelButton = (Button) findViewById(R.id.b_cancle);
        signButton = (Button) findViewById(R.id.b_sign);
        courseTimeView.setText("上课时间:  " + classTime);
        courseAddressView.setText("上课地点:  " + classAddress);
        courseNameView.setText("课程名称:  " + courseName);
        // If the teacher name fails isStringLegal, the view keeps whatever text the layout gives
        // it.
        if (ToastUtils.isStringLegal(schoolApplication.teacher_name))
            teacherNameView.setText("授课教师:  " + schoolApplication.teacher_name);
        // The records arrive later through handler message 2, which decides whether the sign
        // controls are shown at all.
        loadStudents(schoolApplication.sUser.getId(), courseId);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        signButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            		// When permission is missing this click only asks for it with request code
            		// 300; the user has to tap sign again once it is granted.
            		ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 300);
            	}else{
                if(isGpsopen(context)) {
                	// A new client is created on each tap and kept in locationClient, which is the
                	// field onDestroy stops and releases.
                	locationClient = new AMapLocationClient(context.getApplicationContext());

                	locationOption = ToastUtils.getDefaultOption();
                	locationClient.setLocationOption(locationOption);
                	locationClient.setLocationListener(locationListener);

                	locationClient.startLocation();
                    // The form is swapped for the in-progress layout, which stays until handler
                    // case 0 or 1 swaps it back.
                    signLayout.setVisibility(View.GONE);
                    signingLayout.setVisibility(View.VISIBLE);
                }else{
                	ToastUtils.showCustomTextToast(context,"未打开手机位置信息权限，请手动打开");
                }
            }

            }

        });

    }
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // An error code of 0 means the fix is valid. Any other code, or a null location,
                // only triggers the toast in case 3, which leaves the in-progress layout visible.
                if (amapLocation.getErrorCode() == 0) {
                    System.out.println("getLatitude"+amapLocation.getLatitude()+"-----"+amapLocation.getLongitude());
                    longitude = String.valueOf(amapLocation.getLongitude());
                    latitude = String.valueOf(amapLocation.getLatitude());
                    // Stopping the client here ends further callbacks from it, so this fix leads
                    // to only one sign-in request.
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                    // The current Wi-Fi MAC is sent as the bssd argument of the sign-in request,
                    // alongside the coordinates just stored.
                    submitSignIn(schoolApplication.curGID, wifiHelper.getCurrentWifiMac(), longitude, latitude);
                } else {
                    handler.sendMessage(handler.obtainMessage(3, "定位失败"));
                }
            } else {
            	handler.sendMessage(handler.obtainMessage(3, "定位失败"));
            }
        }
    };
    
    
    /**
     * Returns true when either the GPS or the network provider is enabled. For example, GPS off
     * and network on still returns true, and only both off returns false.
     */
    public final static boolean isGpsopen(Context context){

        LocationManager locationManager 

                     = (LocationManager) context

                    .getSystemService(Context.LOCATION_SERVICE);

        //gps定位

        boolean isGpsProvider = locationManager

                     .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

        //网络定位

        boolean isNetWorkProvider = locationManager

                     .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

        if(isGpsProvider || isNetWorkProvider) {

               return true;

        }
        return false;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Because this
     * field is set during activity construction, that is the main thread, so the network and
     * location callbacks can reach the views only through these messages.
     */
    private Handler handler = new Handler() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    signLayout.setVisibility(View.VISIBLE);
                    signingLayout.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    signStateView.setVisibility(View.VISIBLE);
                    signButton.setVisibility(View.GONE);
                    // A null response leaves flag empty, and that is shown as a failure.
                    String flag = "";
                    ObjectResponse objectRes = (ObjectResponse) msg.obj;
                    if (objectRes != null) {
                        // The reply data is cast to SignResult; only a status of "1" counts as
                        // signed in.
                        flag = ((SignResult) objectRes.data).getStuSignStatus();
                    }
                    if ("1".equals(flag)) {
                        signStateView.setText("签到成功");
                        signStateView.setTextColor(getResources().getColor(R.color.green_159C5A));
                    } else
                    {

                        signStateView.setText("签到失败");
                        signStateView.setTextColor(getResources().getColor(R.color.red));
                    }
                    break;
                case 1:
                    ToastUtils.showCustomTextToast(context, (String) msg.obj);
                    signLayout.setVisibility(View.VISIBLE);
                    signingLayout.setVisibility(View.GONE);
                    signStateView.setVisibility(View.VISIBLE);
                    signButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    signStateView.setText("签到失败");
                    signStateView.setTextColor(getResources().getColor(R.color.red));
                    break;
                case 2:
                    // The list is replaced, not appended to, on each delivery.
                    students.clear();
                    students.addAll((List<Student>) msg.obj);
                    for(int i=0;i<students.size();i++)
                    {
                        // Only records whose schedule id equals this screen's courSched_id change
                        // the UI; no match leaves the layout defaults.
                        if(students.get(i).getCourseSchedId().equals(courseSchedId))
                        {
                            // A status of 1 shows success and returns out of handleMessage at
                            // once. Any other status shows the buttons and the loop continues, so
                            // a later matching record with status 1 can still switch to the
                            // success view.
                            if(students.get(i).getSignStatus()==1)
                            {
                                signButton.setVisibility(View.GONE);
                                signStateView.setText("签到成功");
                                cancelButton.setVisibility(View.GONE);
                                signStateView.setTextColor(getResources().getColor(R.color.green_159C5A));
                                signStateView.setVisibility(View.VISIBLE);
                                return;
                            }else
                            {
                                signButton.setVisibility(View.VISIBLE);
                                cancelButton.setVisibility(View.VISIBLE);
                                signStateView.setVisibility(View.GONE);
                            }
                        }
                    }

                    break;
                case 3:
                    // Both location-failure paths put a String here, so toString shows it as it
                    // is.
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        wifiHelper = new WifiAdmin(context);
        initView();

    }

    @Override
    protected void onDestroy() {
        // The client is stopped before it is destroyed and then set to null, so onDestroy never
        // touches it twice.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }
    
    

    /**
     * 获取学生列表
     *
     * @param userId
     * @param courseId
     */
    private void loadStudents(final String userId, final String courseId) {
        BaseHttpRequest baseHttpRequest = new CourseStudentRequest(userId, courseId);
        IResponseListener mResponseListener = new IResponseListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest request, ControlRunnable thread) {
                ListResponse listReslut = (ListResponse) httpResponse;
                List<Student> list = new ArrayList<Student>();
                // When items is null no message is sent, and the sign controls keep their layout
                // defaults.
                if (null != listReslut.items) {
                    // The items are copied into a new list, so the handler receives its own list
                    // to replace students with.
                    for (Student c : (List<Student>) listReslut.items) {
                        list.add(c);
                    }
                    handler.sendMessage(handler.obtainMessage(2, list));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(baseHttpRequest, mResponseListener, null);
    }

    /**
     * 发送签到信息Http请求
     */
    private void submitSignIn(String GID, String bssd, String longitude, String latitude) {

        // The user id here comes from getCurrentUserId, while loadStudents uses sUser.getId.
        BaseHttpRequest baseRequest = new SignInRequest2(schoolApplication.getCurrentUserId(), GID, bssd, longitude,
                latitude);

        IResponseListener mResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest request, ControlRunnable thread) {
                ObjectResponse res = (ObjectResponse) httpResponse;
                // A null reply sends nothing, so the in-progress layout stays visible.
                if (res != null) {
                    handler.sendMessage(handler.obtainMessage(0, res));
                }
            }
        };

        IErrorListener mErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errResponse, BaseHttpRequest baseRequest, ControlRunnable thread) {
                if (errResponse != null) {
                    // The server's error description becomes the toast text in handler case 1,
                    // which also marks the sign-in as failed.
                    handler.sendMessage(handler.obtainMessage(1, errResponse.getErrorDesc()));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(baseRequest, mResponseListener, mErrorListener, null);
    }

}
