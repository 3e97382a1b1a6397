/*
 * Loads the current user's list via UserCardRequest, groups the users by index character into
 * FriendGroups, and shows them in an IphoneTreeView paired with an IndexIndicatorView. The
 * friendGroups list is shared by reference with FriendListAdapter. Network callbacks therefore
 * clear and refill it in place, then post to the handler: what 1 notifies the existing adapter,
 * and what 0 builds a new one. refreshData runs at start-up, after delFriend succeeds, and after
 * the add-friend screen returns OK, which needs the host to forward onActivityResult. The search
 * icon hands the typed keyword to a search screen, and the add-student row stays hidden until
 * showAddStudentFriendsLayout is called.
 */
package com.talsarel.school.teacher.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.FriendGroup;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.iphonetreeview.IndexIndicatorView;
import com.talsarel.school.modules.base.view.iphonetreeview.IphoneTreeView;
import com.talsarel.school.modules.classroom.AddFriendActivity;
import com.talsarel.school.modules.communication.AddFriendsSearchActivity;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.h.user.ClassmateListRequest;
import com.talsarel.school.h.user.DeleteUserRequest;
import com.talsarel.school.h.user.UserCardRequest;
import com.talsarel.school.h.user.UserProfileRequest;
import com.talsarel.school.teacher.mine.TeaMineFragment;
import com.talsarel.school.teacher.mine.friend.FriendListAdapter;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class TeaMyStudentsFragment extends LinearLayout {

	private Context context;
	private TeaMineFragment listener;

	private View rootView;

	private IphoneTreeView treeView;
	private FriendListAdapter adapter;

	/**
	 * The same list object is handed to every FriendListAdapter, so it must be changed in place
	 * with clear and addAll, never reassigned, for notifyDataSetChanged to show the new data.
	 */
	private List<FriendGroup> friendGroups = new ArrayList<FriendGroup>();
	private IndexIndicatorView indexView;
	private EditText searchEdit;
	private ImageView searchIcon;

	private ViewGroup addStudentLayout;

	/**
	 * Holds the last text sent to the search screen; it does not filter this list.
	 */
	private String keyword = "";

	private SchoolApplication app;

	public TeaMyStudentsFragment(Context context, TeaMineFragment listener) {
		super(context);
		this.listener = listener;
		initView(context);
	}

	/**
	 * Fetches classmates of app.sUser, then starts AddFriendActivity through the host fragment
	 * with request code 0, the code that onActivityResult checks before refreshing.
	 */
	private void openAddFriend() {
		ClientSession.getInstance().asynGetResponse(new ClassmateListRequest(app.sUser.getId()), new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						List classmates = ((PagedListResponse) response).items;

						Intent intent = new Intent(context, AddFriendActivity.class);
						// The cast requires the response items to be an ArrayList, so they can go
						// into the Intent as a Serializable extra.
						intent.putExtra("classmates", (ArrayList) classmates);
						listener.startActivityForResult(intent, 0);
					}
				});
			}
		});
	}

	/**
	 * Requests the user's card list and regroups it; on success the handler gets what 1, which
	 * only notifies the adapter already bound in initView.
	 */
	private void loadFriends() {
		ClientSession.getInstance().asynGetResponse(new UserCardRequest(app.getCurrentUserId()), new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						List<User> objectList = ((PagedListResponse) response).items;

						friendGroups.clear();
						friendGroups.addAll(groupFriends(objectList));
						handler.sendEmptyMessage(1);
					}
				});
			}
		}, new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// Only error type 100005 empties the list and refreshes; a null response or any
				// other error type leaves the current groups on screen.
				if (response != null) {
					int errorType = response.getErrorType();
					if (errorType == 100005) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							@Override
							public void run() {
								friendGroups.clear();
								handler.sendEmptyMessage(1);
							}
						});
					}
				}
			}
		}, null);
	}

	/**
	 * Same flow as loadFriends, but with UserProfileRequest and handler message 0, which replaces
	 * the adapter instead of notifying it.
	 */
	private void getFriendsList() {
		ClientSession.getInstance().asynGetResponse(new UserProfileRequest(app.sUser.getId()), new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						List<User> objectList = ((PagedListResponse) response).items;
						friendGroups.clear();
						friendGroups.addAll(groupFriends(objectList));
						handler.sendEmptyMessage(0);
					}
				});
			}
		}, new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (response != null) {
					int errorType = response.getErrorType();
					if (errorType == 100005) {
						MainThreadHandler.getHandlerPostUI(new Runnable() {
							@Override
							public void run() {
								friendGroups.clear();
								handler.sendEmptyMessage(0);
							}
						});
					}
				}
			}
		}, null);
	}

	/**
	 * Groups users by getIndexChar and then sorts the groups with FriendGroupComparator; an empty
	 * input gives an empty list. The first user starts a group. For each later user the groups are
	 * scanned in order. A group with the same key takes the user, and the scan goes on. At the
	 * first group with a different key, a new group holding the user is appended and the scan
	 * ends, but only if that group does not already hold the user and friendGroups does not
	 * contain a group with the new key, as FriendGroup.equals judges. Example: an A-key user, then
	 * a B-key user; the B user meets group A, and group B is appended.
	 */
	private List<FriendGroup> groupFriends(List<User> objectList) {
		// This local list shadows the field, so the field changes only when the caller copies the
		// result in.
		List<FriendGroup> friendGroups = new ArrayList<FriendGroup>();

		for (int i = 0; i < objectList.size(); i++) {
			User friend = objectList.get(i);
			if (friendGroups.size() == 0) {
				FriendGroup friendGroup = new FriendGroup();
				friendGroup.groupString = friend.getIndexChar();
				friendGroup.friends.add(friend);
				friendGroups.add(friendGroup);
			} else {
				for (int j = 0; j < friendGroups.size(); j++) {
					FriendGroup friendGroup = friendGroups.get(j);

					if (friendGroup.groupString.equals(friend.getIndexChar())) {
						friendGroup.friends.add(friend);
					} else {
						FriendGroup newFriendGroup = new FriendGroup();
						newFriendGroup.groupString = friend.getIndexChar();
						if (!friendGroup.friends.contains(friend) && !friendGroups.contains(newFriendGroup)) {
							FriendGroup groupForFriend = new FriendGroup();
							groupForFriend.groupString = friend.getIndexChar();
							groupForFriend.friends.add(friend);
							friendGroups.add(groupForFriend);
							break;
						}
					}

				}
			}
		}

		Collections.sort(friendGroups, new FriendGroup.FriendGroupComparator());

		return friendGroups;
	}

	private void initView(Context context) {
		this.context = context;
		app = (SchoolApplication) context.getApplicationContext();
		rootView = LayoutInflater.from(this.context).inflate(R.layout.view_my_step_friends, this, true);

		treeView = (IphoneTreeView) rootView.findViewById(R.id.listView);
		indexView = (IndexIndicatorView) rootView.findViewById(R.id.indexView);

		// The adapter exists before refreshData runs, so the success callback's notify has an
		// adapter to act on.
		adapter = new FriendListAdapter(this.context, friendGroups, this);
		treeView.setAdapter(adapter, indexView);

		View header = LayoutInflater.from(this.context).inflate(R.layout.adapter_friend_group, null);
		// Registers the header view with a size of 25 dp converted to pixels.
		treeView.setHeaderView(header, ToastUtils.dipToPx(context, 25));

		searchEdit = (EditText) rootView.findViewById(R.id.et_search);
		searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
		addStudentLayout = (ViewGroup) rootView.findViewById(R.id.addStudentFriendsLayout);
		
		refreshData();
		// The add-student row starts hidden; showAddStudentFriendsLayout makes it visible.
		addStudentLayout.setVisibility(GONE);
		bindListeners();
	}

	private void bindListeners() {
		searchIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No search happens here; the current text is passed to AddFriendsSearchActivity
				// with flag 0.
				keyword = searchEdit.getText().toString();

				Intent intent = new Intent(context, AddFriendsSearchActivity.class);
				intent.putExtra("keyword", keyword);
				intent.putExtra("flag", 0);
				context.startActivity(intent);
			}
		});

		addStudentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openAddFriend();
			}
		});
	}

	/**
	 * Bound to the Looper of the thread that builds this view. What 0 rebuilds and rebinds the
	 * adapter, what 1 calls notifyDataSetChanged with the tree view, and any other code is
	 * ignored.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter = new FriendListAdapter(context, friendGroups, TeaMyStudentsFragment.this);
				treeView.setAdapter(adapter, indexView);
				break;
			case 1:
				adapter.notifyDataSetChanged(treeView);
				break;
			}
			return false;
		}
	});

	/**
	 * Asks the server to remove the user with id myId from the current user's list; only a
	 * successful response triggers the reload.
	 */
	public void delFriend(final String myId) {
		ClientSession.getInstance().asynGetResponse(new DeleteUserRequest(app.getCurrentUserId(), myId), new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				refreshData();
			}
		});
	}

	/**
	 * Must be called by the host. A reload follows only for request code 0 with RESULT_OK, the
	 * request that openAddFriend starts.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			refreshData();
		}
	}

	/**
	 * Reloads through loadFriends, so the existing adapter is notified rather than replaced.
	 */
	public void refreshData() {
		loadFriends();
	}

	public void showAddStudentFriendsLayout() {
		addStudentLayout.setVisibility(VISIBLE);
	}

}
