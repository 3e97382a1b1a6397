/*
 * Shows the teacher's warning screen. It has a title bar with a quit button and a scan button,
 * plus three tabs whose content is a child fragment placed in R.id.warning_fragment. onAttach
 * stores the host context. onCreateView binds the views, wires the title bar and tab listeners,
 * and shows the to-be-processed tab. A tab click swaps the child fragment, restyles the tab labels
 * and icons, and updates three flags that record the current tab. A scan returns through
 * onActivityResult with request code 0 and opens DeviceInfoWebActivity with the decoded text.
 */
package com.talsarel.school.teacher.operations.warning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.scan.CaptureActivity;
import com.talsarel.school.teacher.operations.DeviceInfoWebActivity;
import com.talsarel.school.teacher.operations.OperationsActivity;
import com.talsarel.school.teacher.operations.process.ProcessingFragment;
import com.talsarel.school.teacher.operations.process.ProcessFragment;
import com.talsarel.school.teacher.operations.process.AlreadyProcessFragment;

public class WarningFragment extends Fragment implements View.OnClickListener {

    private TitleNavBarView titleNavBar;
    private Context context;
    /**
     * Tab labels and their icons come in pairs. The current tab's label is green with its icon
     * visible, and the other two are black with their icons GONE.
     */
    private TextView toBeProcessedText;
    private TextView processingText;
    private TextView alreadyProcessedText;
    private ImageView toBeProcessedIcon;
    private ImageView processingIcon;
    private ImageView alreadyProcessedIcon;

    /**
     * One instance of each child is created per onCreateView and reused on every switch, so
     * returning to a tab replaces the container with that same instance.
     */
    private ProcessFragment toBeProcessedFragment;
    private ProcessingFragment processingFragment;
    private AlreadyProcessFragment alreadyProcessedFragment;

    /**
     * After any switch exactly one flag is true. onClick checks the flag so that tapping the
     * current tab does not replace its fragment again.
     */
    private boolean toBeProcessedShown = true;
    private boolean processingShown = false;
    private boolean alreadyProcessedShown = false;

    /**
     * Must run before setClickListeners and onClick, which dereference these fields.
     */
    private void bindViews(View view) {
        toBeProcessedText = view.findViewById(R.id.tv_to_be_processed);
        processingText = view.findViewById(R.id.tv_processing);
        alreadyProcessedText = view.findViewById(R.id.tv_already_processed);
        toBeProcessedIcon = view.findViewById(R.id.view_to_be_processed);
        processingIcon = view.findViewById(R.id.view_processing);
        alreadyProcessedIcon = view.findViewById(R.id.view_already_processed);
    }

    /**
     * Only the three text labels take clicks, and all of them go to onClick(View), which tells
     * them apart by id. The icons are not clickable.
     */
    private void setClickListeners() {
        alreadyProcessedText.setOnClickListener(this);
        processingText.setOnClickListener(this);
        toBeProcessedText.setOnClickListener(this);
    }

    /**
     * The cancel action casts context to OperationsActivity, so this fragment must be hosted by
     * that activity. The scan action must use request code 0, because onActivityResult only acts
     * on that code.
     */
    private void initTitleBar(View view) {
        titleNavBar = (TitleNavBarView) view.findViewById(R.id.titleNavBarView);
        titleNavBar.setMessage("预警信息");
        titleNavBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OperationsActivity) context).quit();
            }
        });
        titleNavBar.setOkButton("扫码", R.drawable.s_code, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //扫描
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("flag", "deviceinformation");
                // Called on the fragment rather than the activity, so the scan result is delivered
                // to this fragment's onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
    }

    //二维码扫描结果跳转到web页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接收二维码扫描结果
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            HmsScan scanResult = data.getParcelableExtra("scanResult");
            Intent intent = new Intent(context, DeviceInfoWebActivity.class);
            // Only the scan's display text, getShowResult, is forwarded to the web page, under the
            // extra key "result".
            intent.putExtra("result", scanResult.getShowResult());
            startActivity(intent);
        }
    }

    /**
     * Uses the child fragment manager and replace, so the container holds one child at a time.
     * commit schedules the transaction instead of running it immediately.
     */
    private void showChildFragment(Fragment fragment) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        transaction.replace(R.id.warning_fragment, fragment);
        transaction.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the title bar listeners and intents. onAttach runs before onCreateView, so the
        // field is set before initTitleBar uses it.
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_warning, null);
        bindViews(view);
        initTitleBar(view);
        setClickListeners();
        // Fresh child instances each time the view is created, so a rebuilt view never reuses
        // children from an earlier view.
        toBeProcessedFragment = new ProcessFragment();
        processingFragment = new ProcessingFragment();
        alreadyProcessedFragment = new AlreadyProcessFragment();
        //默认显示toBeProcessedFragment
        toBeProcessedShown = true;
        processingShown = false;
        alreadyProcessedShown = false;
        showChildFragment(toBeProcessedFragment);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Each case runs only if its tab is not already shown. Example: on the to-be-processed
        // tab, tapping processing finds processingShown false, so it swaps in processingFragment,
        // turns its label green, shows its icon and sets only processingShown. A second tap does
        // nothing.
        switch (view.getId()) {
            case R.id.tv_to_be_processed:
                if (!toBeProcessedShown) {
                    showChildFragment(toBeProcessedFragment);
                    toBeProcessedText.setTextColor(getResources().getColor(R.color.green_159C5A));
                    processingText.setTextColor(getResources().getColor(R.color.black));
                    alreadyProcessedText.setTextColor(getResources().getColor(R.color.black));
                    toBeProcessedIcon.setVisibility(View.VISIBLE);
                    processingIcon.setVisibility(View.GONE);
                    alreadyProcessedIcon.setVisibility(View.GONE);
                    toBeProcessedShown = true;
                    processingShown = false;
                    alreadyProcessedShown = false;
                }
                break;
            case R.id.tv_processing:
                if (!processingShown) {
                    showChildFragment(processingFragment);
                    toBeProcessedText.setTextColor(getResources().getColor(R.color.black));
                    processingText.setTextColor(getResources().getColor(R.color.green_159C5A));
                    alreadyProcessedText.setTextColor(getResources().getColor(R.color.black));
                    toBeProcessedIcon.setVisibility(View.GONE);
                    processingIcon.setVisibility(View.VISIBLE);
                    alreadyProcessedIcon.setVisibility(View.GONE);
                    toBeProcessedShown = false;
                    processingShown = true;
                    alreadyProcessedShown = false;
                }
                break;
            case R.id.tv_already_processed:
                if (!alreadyProcessedShown) {
                    showChildFragment(alreadyProcessedFragment);
                    toBeProcessedText.setTextColor(getResources().getColor(R.color.black));
                    processingText.setTextColor(getResources().getColor(R.color.black));
                    alreadyProcessedText.setTextColor(getResources().getColor(R.color.green_159C5A));
                    toBeProcessedIcon.setVisibility(View.GONE);
                    processingIcon.setVisibility(View.GONE);
                    alreadyProcessedIcon.setVisibility(View.VISIBLE);
                    toBeProcessedShown = false;
                    processingShown = false;
                    alreadyProcessedShown = true;
                }
                break;
        }
    }
}
