/*
 * Shows the current user's friends grouped under index characters in an IphoneTreeView with an
 * index bar, plus a search box and a row for adding classmates. init binds the adapter to
 * friendGroups, starts an asynchronous load and shows or hides the classmate row by user type.
 * Loaded users are grouped and sorted by groupFriends, copied into friendGroups, and a message to
 * the internal Handler builds and attaches a fresh adapter. Deleting a friend and a successful
 * result from the classmate screen both call refreshData, which reloads the whole list.
 */
package com.talsarel.school.modules.communication.view;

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
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.h.user.DeleteUserRequest;
import com.talsarel.school.h.user.ClassmateListRequest;
import com.talsarel.school.h.user.UserProfileRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.iphonetreeview.IndexIndicatorView;
import com.talsarel.school.modules.base.view.iphonetreeview.IphoneTreeView;
import com.talsarel.school.modules.classroom.AddFriendActivity;
import com.talsarel.school.modules.communication.AddFriendsSearchActivity;
import com.talsarel.school.modules.communication.CommunicationFragment;
import com.talsarel.school.modules.communication.adapter.FriendListAdapter;
import com.talsarel.school.modules.settings.SignLogActivity;
import com.talsarel.school.modules.settings.SignLogTWOActivity;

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

/**
 * @Description: 我的好友页面
 */
public class MineFriendsView extends LinearLayout {
	private Context context;
	private CommunicationFragment activity;
	private View rootView;
	private IphoneTreeView treeView;
	private FriendListAdapter adapter;
	private IndexIndicatorView indexView;
	private EditText searchEdit;
	private ImageView searchIcon;
	/**
	 * Filled in place by getFriendsList; the first adapter and every adapter rebuilt by the
	 * handler read this same list.
	 */
	private List<FriendGroup> friendGroups = new ArrayList<FriendGroup>();
	private SchoolApplication app;
	private String keyword = "";
	private ViewGroup addStudentLayout;

	/**
	 * activity must be non-null before the classmate row is tapped, since openClassmateList starts
	 * the classmate screen through it.
	 */
	public MineFriendsView(Context context, CommunicationFragment activity) {// 在代码中创建时执行
		super(context);
		this.activity = activity;
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		app = (SchoolApplication) context.getApplicationContext();
		rootView = LayoutInflater.from(this.context).inflate(R.layout.view_my_step_friends, this, true);
		treeView = (IphoneTreeView) rootView.findViewById(R.id.listView);
		indexView = (IndexIndicatorView) rootView.findViewById(R.id.indexView);
		searchEdit = (EditText) rootView.findViewById(R.id.et_search);
		searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);

		adapter = new FriendListAdapter(this.context,friendGroups,this);
		treeView.setAdapter(adapter, indexView);

		final View headerView = LayoutInflater.from(this.context).inflate(R.layout.adapter_friend_group, null);
		// The pinned header reuses the group row layout at a fixed 25 dp height.
		treeView.setHeaderView(headerView, ToastUtils.dipToPx(this.context, 25));
		addStudentLayout = (ViewGroup) rootView.findViewById(R.id.addStudentFriendsLayout);

		refreshData();

		// isUserType 1 shows the classmate row and 2 hides it; any other value keeps the
		// visibility the layout declares.
		int userType = app.isUserType;
		if( 1==userType ) {
			addStudentLayout.setVisibility(View.VISIBLE);
		} else if( 2==userType ) {
			addStudentLayout.setVisibility(View.GONE);
		}

		setListeners();
	}

	private void setListeners() {

		searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three specific keywords open sign-log screens instead of searching: two open
				// SignLogActivity with the keyword as its flag extra, one opens
				// SignLogTWOActivity. Anything else, empty text included, goes to
				// AddFriendsSearchActivity with flag 0.
				String key = searchEdit.getText().toString();
				if ("jyd".equals(key) || "jyds".equals(key)) {
					Intent intent = new Intent(context, SignLogActivity.class);
					intent.putExtra("flag" , key);
					context.startActivity(intent);
				} else if ("jydr".equals(key)) {
					Intent intent = new Intent(context, SignLogTWOActivity.class);
					context.startActivity(intent);
				} else {
					keyword = searchEdit.getText().toString();
					Intent intent = new Intent(context, AddFriendsSearchActivity.class);
					intent.putExtra("keyword", keyword);
					intent.putExtra("flag", 0);
					context.startActivity(intent);
				}
			}
		});

		addStudentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                openClassmateList();
			}
		});
	}

    /**
     * Fetches the classmate list first and only then opens AddFriendActivity with it. items is
     * cast to ArrayList so putExtra takes it as a Serializable; another List type would throw
     * ClassCastException. Request code 0 is the one onActivityResult reacts to.
     */
    private void openClassmateList() {
        ClientSession.getInstance()
                .asynGetResponse(new ClassmateListRequest(app.sUser.getId()), new IResponseListener() {
                    @Override
                    public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
                                           ControlRunnable controlRunnable) {
                        MainThreadHandler.getHandlerPostUI(new Runnable() {@Override public void run() {
                            List<User> users = ((PagedListResponse)response).items;
                            Intent intent = new Intent(context, AddFriendActivity.class);
                            intent.putExtra("classmates",((ArrayList<User>)users));
                            activity.startActivityForResult(intent, 0);
                        }});
                    }
                });
    }

    /**
     * what 0 builds a new FriendListAdapter over friendGroups and attaches it together with the
     * index view; what 1 only notifies the current adapter through the tree view. Built during
     * field initialization, it uses the looper of the constructing thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                adapter = new FriendListAdapter(context,friendGroups,MineFriendsView.this);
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
	 * Success replaces friendGroups with the grouped users; an error of type 100005 clears
	 * friendGroups and shows an empty tree. Other errors and a null error response leave the list
	 * and adapter untouched.
	 */
	private void getFriendsList() {
        ClientSession.getInstance()
                .asynGetResponse(new UserProfileRequest(app.sUser.getId()), new IResponseListener() {
                    @Override
                    public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
                                           ControlRunnable controlRunnable) {
                        MainThreadHandler.getHandlerPostUI(new Runnable() {@Override public void run() {
                            List<User> users = ((PagedListResponse)response).items;
                            friendGroups.clear();
							// clear and addAll keep the same list object that the adapters hold.
							friendGroups.addAll(groupFriends(users));
                            handler.sendEmptyMessage(0);
                        }});
                    }
                },new IErrorListener() {@Override
					public void onError(ErrorResponse response, BaseHttpRequest request,
										ControlRunnable controlRunnable) {
					if (null != response) {
						if (100005 == response.getErrorType()) {
							MainThreadHandler.getHandlerPostUI(new Runnable() {@Override public void run() {
								friendGroups.clear();
								handler.sendEmptyMessage(0);
							}});
						}
					}
				}}, null);
	}


	/**
	 * Groups users by getIndexChar in one pass. The first user always starts a group. For a later
	 * user, each existing group with a matching key gets the user; at the first non-matching group
	 * that does not hold the user, while groups.contains finds no group equal to a fresh one with
	 * that key, a new group is appended and the scan stops. Users keyed A then B give group A,
	 * then group B once those checks pass. g is read once, so groups appended during a scan are
	 * not visited.
	 */
	private List<FriendGroup> groupFriends(List<User> originUsers) {
        List<FriendGroup> groups = new ArrayList<>();

        for(int i=0,l=originUsers.size();i<l;i++){
            User user = originUsers.get(i);
            if(0==groups.size()){//新建一个FriendGroup，用来存放user
                FriendGroup group = new FriendGroup();
                group.groupString = user.getIndexChar();
                group.friends.add(user);
                groups.add(group);
            } else {
                for(int j=0,g=groups.size();j<g;j++){
                    FriendGroup currentGroup = groups.get(j);
                    if(currentGroup.groupString.equals(user.getIndexChar())){
                        currentGroup.friends.add(user);
                    } else {
                        FriendGroup group = new FriendGroup();
                        group.groupString = user.getIndexChar();
                        if(!currentGroup.friends.contains(user)&&!groups.contains(group)){
                            FriendGroup createdGroup = new FriendGroup();
                            createdGroup.groupString = user.getIndexChar();
                            createdGroup.friends.add(user);
                            groups.add(createdGroup);
                            break;
                        }
                    }

                }
            }
        }
		// 对好友组的顺序排序
		Collections.sort(groups,new FriendGroup.FriendGroupComparator());
		return groups;
	}

	/**
	 * The response content is not inspected; refreshData reloads the whole list instead of
	 * removing one entry locally.
	 */
	public void delFriend(String targetFriendUserId) {
		// 调用数据层删除好友信息，成功后刷新对应的视图
		ClientSession.getInstance()
				.asynGetResponse(new DeleteUserRequest(app.getCurrentUserId(), targetFriendUserId), new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						refreshData();
					}
				});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches request code 0 from openClassmateList; -1 is Activity.RESULT_OK, so a cancelled
		// classmate screen triggers no reload.
		if (0 == requestCode && -1 == resultCode) {
			refreshData();
		}
	}

	public void refreshData() {
		getFriendsList();
	}

	/**
	 * Shows the classmate row whatever the user type check in init decided.
	 */
	public void showAddStudentFriendsLayout() {
		addStudentLayout.setVisibility(View.VISIBLE);
	}
}
