/*
 * Shows a full-screen panel whose list area is sized from the screen minus fixed margins, and
 * gives its close view and its back view each a listener bound to this activity.
 */
package com.hpplay.link;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.lib.resource.BinaryResources;

public class HpplayCusreActivty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this, BinaryResources.layout.hpplay_cuser_dialog_layout, null);
        LinearLayout scrollView = (LinearLayout) rootView.findViewById(BinaryResources.id.hpplay_cusre_view);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        int orientation = getResources().getConfiguration().orientation;
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Portrait trims 210 px of width and
        // 450 px of height, and any other orientation trims 800 and 160. For example, a 1080x1920
        // portrait screen gives 870x1470.
        if (orientation == 1) {
            w = w - 210;
            h = h - 450;

        } else {
            w = w - 800;
            h = h - 160;
        }
        // The cast works only while hpplay_cusre_view sits inside a RelativeLayout in the inflated
        // layout. The size is applied before setContentView.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        params.width = w;
        params.height = h;
        scrollView.setLayoutParams(params);
        setContentView(rootView);
        View closeView = rootView.findViewById(BinaryResources.id.hpplay_cusre_cal);
        closeView.setOnClickListener(new CloseClickListener(this));
        View backview = rootView.findViewById(BinaryResources.id.hpplay_cusre_view_back);
        backview.setOnClickListener(new BackClickListener(this));
    }


}
