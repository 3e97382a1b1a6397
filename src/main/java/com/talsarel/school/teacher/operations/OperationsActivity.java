/*
 * Hosts three tabs (WarningFragment, RepairsFragment, ControlsFragment) whose visibility depends
 * on a server response. onCreate builds the fragments in that fixed order, then sends an
 * asynchronous DeviceListRequest. On success the response's RefDataBean is stored and message 0 is
 * posted. The handler then hides the tabs whose field is null and creates FragmentTabAdapter,
 * which adds the first fragment. mFragmentTabAdapter stays null until that message is handled.
 */
package com.talsarel.school.teacher.operations;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.teacher.entitys.RefDataBean;
import com.talsarel.school.teacher.net.request.DeviceListRequest;
import com.talsarel.school.teacher.operations.fragment.ControlsFragment;
import com.talsarel.school.teacher.operations.repairlist.RepairsFragment;
import com.talsarel.school.teacher.operations.warning.WarningFragment;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class OperationsActivity extends BaseFragmentActivity {

    private WarningFragment fragmentOne;
    private RepairsFragment fragmentTwo;
    private ControlsFragment fragmentThree;
    public FragmentTabAdapter mFragmentTabAdapter;
    private ViewGroup tabsGroup;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private TextView tipsView;
    private RelativeLayout tabOneLayout;
    private RelativeLayout tabTwoLayout;
    private RelativeLayout tabThreeLayout;
    /**
     * The instance created here is what the handler reads if the request reports an error.
     */
    private RefDataBean operationsInfo = new RefDataBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_operation);

        initViews();
        requestOperationsInfo();
    }

    /**
     * Created during activity construction, so the handler uses the main thread's looper. Network
     * callbacks post here to touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Field-to-tab mapping: ref_002 controls tab one, ref_003 tab two and ref_004 tab
                // three.
                if (operationsInfo.getRef_002() == null) {
                    tabOneLayout.setVisibility(View.GONE);
                }
                if (operationsInfo.getRef_003() == null) {
                    tabTwoLayout.setVisibility(View.GONE);
                }
                if (operationsInfo.getRef_004() == null) {
                    tabThreeLayout.setVisibility(View.GONE);
                }
                // When all three are null, tab three is shown again so the bar is never empty.
                if (operationsInfo.getRef_004() == null && operationsInfo.getRef_003() == null && operationsInfo.getRef_002() == null) {
                    tabThreeLayout.setVisibility(View.VISIBLE);
                }
                // Built after the visibility pass. The adapter reads the same operationsInfo to
                // pick its starting fragment.
                initTabAdapter();

            }
        }

    };


    private void requestOperationsInfo() {
        DeviceListRequest queryTeacherClassRequest = new DeviceListRequest();

        IResponseListener responseLi = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse baseReponse, BaseHttpRequest baseRequest, ControlRunnable cr) {
                ObjectResponse my1Reponse = (ObjectResponse) baseReponse;
                // The response data is expected to be a RefDataBean; any other type throws here.
                operationsInfo = (RefDataBean) my1Reponse.data;
                handler.sendEmptyMessage(0);
            }
        };

        IErrorListener errorLi = new IErrorListener() {

            @Override
            public void onError(ErrorResponse errorReponse, BaseHttpRequest request, ControlRunnable cr) {
                // A non-null error still builds the tabs from the current operationsInfo. A null
                // error posts nothing, so no adapter is created.
                if (errorReponse != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(queryTeacherClassRequest, responseLi, errorLi, null);

    }

    private void initTabAdapter() {
        tabsGroup = (ViewGroup) findViewById(R.id.main_tabs1_rg);
        // Indexes 0 to 2 in the adapter refer to the fragment order set in initViews.
        mFragmentTabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content_operation, tabsGroup, operationsInfo);
    }

    private void initViews() {
        tipsView = (TextView) this.findViewById(R.id.tipsATextView);

        tabOneLayout = (RelativeLayout) findViewById(R.id.rl_a_on);
        tabTwoLayout = (RelativeLayout) findViewById(R.id.rl_b_on);
        tabThreeLayout = (RelativeLayout) findViewById(R.id.rl_c_on);

        // Clearing first keeps a repeated call from appending a second set of fragments.
        fragments.clear();
        fragmentOne = new WarningFragment();
        fragmentTwo = new RepairsFragment();
        fragmentThree = new ControlsFragment();
        fragments.add(fragmentOne);
        fragments.add(fragmentTwo);
        fragments.add(fragmentThree);

    }


    public void quit() {
        finish();
    }

    public void setTipsTextView(int tipsAtext) {
        tipsView.setVisibility(View.VISIBLE);
        // Counts above 99 are capped: 150 shows "99+", while 7 shows "7".
        if (tipsAtext > 99) {
            tipsView.setText("99+");
        } else {
            tipsView.setText(tipsAtext + "");
        }
    }

}
