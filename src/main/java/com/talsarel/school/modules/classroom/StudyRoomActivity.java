/*
 * Screen where the user picks a start and an end class period and gets the study rooms free in
 * that range on one date. onCreate asks for the period list and, at the same time, for rooms using
 * the stored codes. Period responses go through CourseTimeListener and CourseTimeUpdater, which
 * refill courseTimes and write the first slot's times onto the buttons. Tapping start or end sets
 * pickMode and either fetches the periods or creates that mode's TimeAdapter. OK checks the chosen
 * range and asks for rooms with the teach-time codes of the matching slots. Both responses change
 * the lists inside Runnables passed to MainThreadHandler.getHandlerPostUI.
 */
package com.talsarel.school.modules.classroom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.CourseTime;
import com.talsarel.school.entitys.StudyRoom;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.classroom.adapter.StudyRoomAdapter2;
import com.talsarel.school.modules.classroom.widget.TosGallery;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseTimeRequest;
import com.talsarel.school.request.StudyRoomRequest;
import com.talsarel.school.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 自习室
 */
public class StudyRoomActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    // Indexes into courseTimes of the slots the buttons show once the slots load: the first slot.
    private String startCode="0",endCode="0";


    /**
     * Package-private so CourseTimeUpdater can refill it. TimeAdapter, findTimeIndex and
     * applySavedTimes all read from this one list.
     */
    List<CourseTime> courseTimes = new ArrayList<CourseTime>();

    private List<StudyRoom> studyRooms = new ArrayList<StudyRoom>();

    private StudyRoomAdapter2 roomAdapter;


    /**
     * Set only by applySavedTimes once slots exist. Until then OK shows a "still loading" toast
     * instead of searching.
     */
    private boolean timeSelected=false;

    /**
     * Read from the "currentDay" extra, default 45. formatDate subtracts 45, so the default gives
     * today.
     */
    private int dayOffset;

    // 0 = start time, 1 = end time
    private int pickMode=0;
    /**
     * Created lazily by ensureAdapter, at most one per pick mode.
     */
    private TimeAdapter startAdapter;
    private TimeAdapter endAdapter;
    private Button startButton,endButton,okButton;

    private PopupWindow popupWindow;

    private void initView(){

        initTitleBar();

        startButton =(Button) findViewById(R.id.bt_time_start);
        endButton = (Button) findViewById(R.id.bt_time_end);
        okButton = (Button) findViewById(R.id.bt_time_ok);

        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.mListView);

        roomAdapter = new StudyRoomAdapter2(this, studyRooms);

        listView.setAdapter(roomAdapter);
    }

    /**
     * Button text containing "时间" counts as not yet chosen. Otherwise each text is mapped to a
     * slot index. For example, a start at index 3 and an end at index 1 is refused. Text that
     * matches no slot maps to index 0.
     */
    private boolean isTimeRangeValid(){

        if (startButton.getText().toString().contains("时间")
                ||endButton.getText().toString().contains("时间")){
            ToastHelper.getHandlerToastUI(this, "请选择自习时间段");
            return false;
        }

        int startIndex = findTimeIndex(startButton.getText().toString(),0);
        int endIndex = findTimeIndex(endButton.getText().toString(),1);

        if(startIndex>endIndex){

            ToastHelper.getHandlerToastUI(this, "该时间段内没有可用的自习室");
            return false;
        }

        return true;
    }

    private void loadCourseTimes(){
        requestCourseTimes(true);
    }

    /**
     * refresh is true only when a button was tapped while the list was empty, so the adapter for
     * that mode is built after the load.
     */
    private void requestCourseTimes(boolean refresh) {

        CourseTimeRequest request = new CourseTimeRequest();

        CourseTimeListener responseListener = new CourseTimeListener(this,refresh);

        ClientSession.getInstance().asynGetResponse(request, responseListener);

    }

    /**
     * 格式:yyyyMMdd
     */
    private String formatDate(){
        // A new formatter each call; dates come out as eight digits, for example 20240105.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();

        // Date normalizes an out-of-range day, so the offset can cross a month end. With dayOffset
        // 50, the date is five days after today.
        date.setDate(date.getDate()+dayOffset-45);

        return sdf.format(date);

    }


    private int findBeginIndex(String timeText){

        // Matches the begin time while picking the start and the end time while picking the end.
        return findTimeIndex(timeText,pickMode);
    }


    /**
     * Returns the index of the first slot whose begin time (flag 0) or end time (flag 1) ends with
     * the text, so the button may show only the tail of the stored value. With no match, or any
     * other flag, it returns 0.
     */
    private int findTimeIndex(String timeText,int flag){

        for (CourseTime t:courseTimes){

            if (flag==0&&t.getBeginTime().endsWith(timeText)){

                return courseTimes.indexOf(t);

            }else if(flag==1&&t.getEndTime().endsWith(timeText)){
                return courseTimes.indexOf(t);
            }
        }

        return 0;
    }

    private void loadRooms(){

        requestStudyRooms(false);
    }

    /**
     * fromCache sends the stored field values unchanged. Otherwise it sends the teach-time codes
     * of the slots matching the button texts; that path needs a non-empty courseTimes, or get(0)
     * throws.
     */
    private void requestStudyRooms(boolean fromCache){

        // These locals shadow the fields; the fields are read through this.
        String startCode;
        String endCode;
        if (fromCache){
            startCode = this.startCode;
            endCode = this.endCode;
        }else{
            startCode = courseTimes.get(findTimeIndex(startButton.getText().toString(),0)).getTeachTimeCode();
            endCode = courseTimes.get(findTimeIndex(endButton.getText().toString(),1)).getTeachTimeCode();
        }
        BaseHttpRequest request = new StudyRoomRequest(appContext.getCurrentUserId(),formatDate(),startCode,endCode);
        Log.e("JYD_获取自习室",request.getAbsoluteURI());

        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {

                // The list is refilled and the adapter told in one posted Runnable, never apart.
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        // The clear, the refill and the notify all run in one Runnable, so the
                        // adapter never sees a half-filled list.
                        studyRooms.clear();
                        studyRooms.addAll(((PagedListResponse) response).items);

                        // An empty result still reaches notifyDataSetChanged below, so the list
                        // shows nothing and a toast explains why.
                        if (studyRooms.size()==0){
                            ToastHelper.getHandlerToastUI(context, "该时间段内没有可用的自习室");
                        }

                        roomAdapter.notifyDataSetChanged();
                    }
                });

            }
        };

        ClientSession.getInstance().asynGetResponse(request, responseListener);

    }


    /**
     * Reads startCode and endCode as indexes into courseTimes. The default "0" shows the first
     * slot's begin and end times. Only a non-numeric code is caught, and then timeSelected stays
     * false.
     */
    final void applySavedTimes(){

        if (courseTimes!=null&&courseTimes.size()>0){

            try{
                startButton.setText(courseTimes.get(Integer.parseInt(startCode)).getBeginTime());
                endButton.setText(courseTimes.get(Integer.parseInt(endCode)).getEndTime());
                timeSelected = true;
            }catch(NumberFormatException e){
                e.printStackTrace();
            }

        }
    }




    private void initTitleBar(){
        TitleNavBarView titleBarView = (TitleNavBarView)findViewById(R.id.titleNavBarView);
        titleBarView.setMessage("自习室");
        titleBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.setOkButtonVisibility(View.GONE);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_time_start:
                pickMode = 0;
                // With no slots loaded, the fetch uses refresh true so ensureAdapter runs after
                // the data arrives; otherwise the adapter is made now.
                if (courseTimes.size()==0){
                    loadCourseTimes();
                } else{
                    ensureAdapter();
                }
                break;
            case R.id.bt_time_end:
                pickMode = 1;
                if (courseTimes.size()==0){
                    loadCourseTimes();
                } else{
                    ensureAdapter();
                }
                break;
            case R.id.bt_time_ok:

                // timeSelected also guarantees courseTimes is non-empty, which
                // requestStudyRooms(false) relies on.
                if(timeSelected) {

                    if (isTimeRangeValid()){

                        // Clears the old rooms right away, so stale results are not shown while
                        // the new request runs.
                        studyRooms.clear();
                        roomAdapter.notifyDataSetChanged();

                        loadRooms();
                    }
                }else{

                    ToastHelper.getHandlerToastUI(context, "数据还在加载!");
                }


                break;
            default:
                break;
        }
    }


    /**
     * Builds the adapter for the current pickMode the first time only. A pickMode other than 0 or
     * 1 does nothing.
     */
    final void ensureAdapter(){
        switch(pickMode){
            case 0:
                if(startAdapter==null){
                    startAdapter = new TimeAdapter(this);
                }
                break;
            case 1:
                if(endAdapter==null){
                    endAdapter = new TimeAdapter(this);
                }
                break;
        }
    }

    /**
     * An inner class, so it reads courseTimes and pickMode live: a row's text depends on pickMode
     * when the row is bound, not when the adapter was made.
     */
    protected class TimeAdapter extends BaseAdapter {

        /**
         * -1 equals the platform's MATCH_PARENT constant.
         */
        int itemWidth = -1;
        int itemHeight = 50;
        Context context =null;

        public TimeAdapter(Context context){
            this.context = context;
            // The height is given in dp and turned into pixels, both here and in setItemSize.
            this.itemHeight = ToastUtils.dipToPx(context,itemHeight);
        }

        @Override
        public int getCount() {
            return courseTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return courseTimes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TextView textView=null;
            // A new TextView is styled only when no view is recycled. A recycled view is reused as
            // it is and only its text changes.
            if(convertView==null){
                textView = new TextView(context);
                textView.setLayoutParams(new TosGallery.LayoutParams(itemWidth, itemHeight));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                textView.setTextColor(Color.BLACK);
                view = textView;
            }

            if (textView==null){
                textView=(TextView)convertView;
            }

            if(pickMode==0){
                textView.setText(courseTimes.get(position).getBeginTime());
            }else{
                textView.setText(courseTimes.get(position).getEndTime());
            }
            return view;
        }

        /**
         * 设置每个Item的宽高
         */
        public void setItemSize(int widthDP,int heightDP){
            itemWidth=widthDP;
            itemHeight = ToastUtils.dipToPx(context,heightDP);
        }


    }

    /**
     * Any view other than the two buttons is left unchanged.
     */
    private void setTimeText(TextView view,int position){
		if(view==startButton){
			view.setText(courseTimes.get(position).getBeginTime());
		}else if(view==endButton){
			view.setText(courseTimes.get(position).getEndTime());
		}
	}

    /**
     * When a fling stops, the gallery's selected position is taken as an index into courseTimes
     * and written to the button for the current pick mode.
     */
    private TosGallery.OnEndFlingListener flingListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery gallery) {
            int selectedIndex = gallery.getSelectedItemPosition();
            if(pickMode==0){
                setTimeText(startButton,selectedIndex);
            }else if(pickMode==1){
                setTimeText(endButton, selectedIndex);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_room);

        // The default 45 cancels the -45 in formatDate, so a missing extra means today.
        dayOffset = getIntent().getIntExtra("currentDay",45);

        initView();
        // Both requests are asynchronous. The rooms request uses the stored codes, so it does not
        // wait for the periods; refresh is false, so no picker adapter is built on this first
        // load.
        requestCourseTimes(false);
        requestStudyRooms(true);
    }
}
