/*
 * Shows a public account's picture, name and description, and lets the user follow or unfollow it.
 * The starting follow state comes from the "flag" extra. Each button calls sendAttentionRequest,
 * and the request's listener later writes followStatus, redraws the buttons through updateButtons
 * and closes the screen with the result. followStatus and position are package-private so
 * AttentionUpdateRunnable can write and read them.
 */
package com.talsarel.school.modules.publicaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.PublicOrg;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.publicorg.PublicOrgFansSetRequest;

import org.tbbj.framework.net.ClientSession;

public class PublicAccountInfoActivity extends BaseActivity {

	private Button	cancelAttentionButton;
	private Button	attentionButton;

	public PublicOrg	mPublicOrg;

	/**
	 * 1 means followed, 0 means not followed, and 2 hides both buttons; see updateButtons.
	 */
	int					followStatus	= 0;
	/**
	 * The index passed in by the caller, returned unchanged in the result intent.
	 */
	int					position		= 0;

	/**
	 * The request carries the current user id, the org id and the action code (1 follow, 2
	 * unfollow). The listener keeps the same action so it can choose the outcome.
	 */
	private void sendAttentionRequest(PublicOrg publicOrg, int action) {
		PublicOrgFansSetRequest request = new PublicOrgFansSetRequest(appContext.sUser.getId(),
				publicOrg.getId(), action);
		ClientSession.getInstance().asynGetResponse(request,
				new AttentionResponseListener(this, action, publicOrg));
	}

	private void initViews() {
		// Defaults to 1 (followed) when the caller passes no flag, so only the unfollow button
		// shows.
		followStatus = getIntent().getIntExtra("flag", 1);
		mPublicOrg = (PublicOrg) getIntent().getSerializableExtra("publicorg");
		position = getIntent().getIntExtra("position", 0);

		RoundedImageView headImageView = (RoundedImageView) findViewById(R.id.headImageView);
		// Loading is skipped for a null or empty URL, leaving the image view as inflated.
		if (!TextUtils.isEmpty(mPublicOrg.getPicUrl())) {
			Glide.with(context).load(mPublicOrg.getPicUrl()).into(headImageView);
		}

		TextView publicAccountNameTextView = (TextView) findViewById(R.id.publicAccountNameTextView);
		publicAccountNameTextView.setText(mPublicOrg.getName());

		TextView publicAccountDescTextView = (TextView) findViewById(R.id.publicAccountDescTextView);
		publicAccountDescTextView.setText(mPublicOrg.getDescription());

		cancelAttentionButton = (Button) findViewById(R.id.cancelAttentionButton);
		cancelAttentionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAttentionRequest(mPublicOrg, 2);
			}
		});

		attentionButton = (Button) findViewById(R.id.attentionButton);
		attentionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAttentionRequest(mPublicOrg, 1);
			}
		});

		// Must run after both buttons are looked up above, because updateButtons dereferences
		// them.
		updateButtons();

		initTitleBar();
	}

	final void updateButtons() {
		if (1 == followStatus) { // 已关注
			cancelAttentionButton.setVisibility(View.VISIBLE);
			attentionButton.setVisibility(View.GONE);
		} else if (0 == followStatus) { // 未关注
			cancelAttentionButton.setVisibility(View.GONE);
			attentionButton.setVisibility(View.VISIBLE);
		} else if (2 == followStatus) {
			cancelAttentionButton.setVisibility(View.INVISIBLE);
			attentionButton.setVisibility(View.INVISIBLE);
		}
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(mPublicOrg.getName());

		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_public_account_info);

		initViews();
	}
}
