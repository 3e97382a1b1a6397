/*
 * Shows three privacy checkboxes for friend verification, phone search and notes, kept in step
 * with the signed-in user's auth values, where 1 means on and 0 means off. Toggling a box updates
 * its field and sends all three current values to the server in a SetPrivacyRequest. The user
 * object changes only once a response arrives. onCreate finds the boxes and attaches listeners
 * before loadAuthStates reads the stored values and sets the boxes.
 */
package com.talsarel.school.modules.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talsarel.school.R;
import com.talsarel.school.h.notes.SetPrivacyRequest;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PrivacyActivity extends BaseActivity {
	/**
	 * Each field holds 1 when its box is checked and 0 when it is not; every listener reads all
	 * three when saving, so they must match the current box states.
	 */
	private int friendAuth,searchAuth,noteAuth;  //好友，搜索，笔记授权状态
	private CheckBox friendVerifyBox, phoneSearchBox, notesBox;

	private void loadAuthStates() {
		// The fields are filled before any setChecked call, so a listener fired by setChecked
		// below sends the loaded values and not zeros.
		friendAuth = schoolApplication.sUser.getFriendAuth();
		searchAuth = schoolApplication.sUser.getSearchAuth();
		noteAuth = schoolApplication.sUser.getNoteAuth();
		
		// Any value other than 1, such as 0 or 2, shows as unchecked. The listeners are already
		// attached, so a box whose state changes here fires its listener and sends a save request.
		if (friendAuth == 1) {
			friendVerifyBox.setChecked(true);
		} else {
			friendVerifyBox.setChecked(false);
		}
		
		if (searchAuth == 1) {
			phoneSearchBox.setChecked(true);
		} else {
			phoneSearchBox.setChecked(false);
		}
		
		if (noteAuth == 1) {
			notesBox.setChecked(true);
		} else {
			notesBox.setChecked(false);
		}
	}
	
	private void setupTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.Secret));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivacyActivity.this.finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
	
	/**
	 * Sends the full set of three values even when only one box changed. The parameters are final
	 * so that the anonymous listener can use them.
	 */
	private void saveAuth(final int friendAuth, final int searchAuth, final int noteAuth) {
		SetPrivacyRequest request = new SetPrivacyRequest(schoolApplication.getCurrentUserId(), friendAuth, searchAuth, noteAuth);
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				// Runs whatever the response contains and writes the values captured when the
				// request was sent.
				schoolApplication.sUser.setFriendAuth(friendAuth);
				schoolApplication.sUser.setSearchAuth(searchAuth);
				schoolApplication.sUser.setNoteAuth(noteAuth);
			}
		}, null, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		
		friendVerifyBox  = (CheckBox)findViewById(R.id.friendsVerifyCheckBox);
		phoneSearchBox   = (CheckBox)findViewById(R.id.phoneSearchCheckBox);
		notesBox         = (CheckBox)findViewById(R.id.notesCheckBox);
		
		friendVerifyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					friendAuth = 1;
				} else {
					friendAuth = 0;
				}
				// Reads the other two fields as they stand. For example, unchecking the friend box
				// while search is 1 and notes is 0 sends (0, 1, 0).
				saveAuth(friendAuth, searchAuth, noteAuth);
			}
		});
		
		phoneSearchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					searchAuth = 1;
				} else {
					searchAuth = 0;
				}
				saveAuth(friendAuth, searchAuth, noteAuth);
			}
		});
		
		notesBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					noteAuth = 1;
				} else {
					noteAuth = 0;
				}
				saveAuth(friendAuth, searchAuth, noteAuth);
			}
		});
		
		// The title bar and box states are set after the listeners exist; loadAuthStates explains
		// the effect this has on setChecked.
		setupTitleBar();
		loadAuthStates();
	}

}
