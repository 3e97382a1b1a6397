/*
 * Holds, in static lists, the current online users, the room users other than oneself, presenter
 * ids and the room users from the previous update, and tells a UserChangeListener who joined or
 * left. init clears old state and stores the listener and one's own id; it must run before
 * updateOnLineUsers or getMySelf, which dereference both. Each update replaces the online list,
 * rebuilds presenters and room users, diffs them against the last snapshot, and then saves the new
 * snapshot. The lists share ResearchUser objects, so a field changed through one list shows
 * through the others.
 */
package com.talsarel.school.modules.classroom.live.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talsarel.school.entitys.ResearchUser;
import com.talsarel.school.entitys.TeachingResearchLinkRoom;
import com.talsarel.school.modules.classroom.lineofclass.bean.ScreenShareEvent;
import com.talsarel.school.modules.classroom.lineofclass.bean.UserEvent;
import com.talsarel.school.modules.classroom.lineofclass.g.RemoteAudioListener;
import com.talsarel.school.modules.classroom.lineofclass.g.RemoteRoomVideoListener;
import com.talsarel.school.modules.classroom.lineofclass.g.RemoteVideoListener;
import com.talsarel.school.modules.classroom.live.filter.UserChangeListener;
import com.talsarel.school.modules.classroom.live.util.CollectionUtils;
import com.talsarel.school.modules.classroom.live.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class UserManager {
    /**
     * Cleared and refilled in place, never reassigned, so the list returned by getOnLineUsers
     * stays current.
     */
    private static ArrayList<ResearchUser> onlineUsers = new ArrayList<>();
    //enterMode 为 room 的用户
    private static ArrayList<ResearchUser> roomUsers = new ArrayList<>();

    //主持人列表
    private static ArrayList<String> presenterIds = new ArrayList<>();
    /**
     * Room users from the previous update, kept as the baseline for the next diff and replaced
     * only at the end of updateOnLineUsers.
     */
    private static ArrayList<ResearchUser> lastUsers = new ArrayList<>();
    private static String mySelfId;
    private static UserChangeListener eventListener;

    /**
     * 过滤出房间用户
     */
    private static void filterRoomUsers(String mySelfId) {
        // Keeps users whose enterMode equals "room" exactly, case-sensitive, and whose userID
        // differs from the given id. The list is cleared first so it reflects only the latest
        // online list.
        roomUsers.clear();

        if (CollectionUtils.isNotEmpty(onlineUsers)) {
            for (ResearchUser user : onlineUsers) {
                //如果为房间用户
                if ("room".equals(user.enterMode) && !Objects.equals(user.userID, mySelfId)) {
                    roomUsers.add(user);
                }
            }
        }

        Logger.v("最新有发言权限的(不含自己): " + roomUsers);
    }

    /**
     * users1 减去 users2
     * 包含在users1，不含在users2
     */
    private static ArrayList<ResearchUser> subtractUsers(List<ResearchUser> users1, List<ResearchUser> users2) {
        // Membership compares user ids, as each update brings new ResearchUser objects, so the cost
        // is size of users1 times size of users2. Example: [A,B,C] minus [B] gives [A,C].
        ArrayList<ResearchUser> result = new ArrayList<>();
        outer:
        for (ResearchUser user : users1) {
            for (ResearchUser other : users2) {
                if (other.sameUser(user.userID)) {
                    continue outer;
                }
            }
            result.add(user);
        }
        return result;
    }

    /**
     * 比较users
     */
    private static int compareUsers() {
        // Returns 1 when there are more room users than last time, 2 when fewer, and 0 when the
        // count is the same. Equal counts give 0 even if members were swapped, so the caller
        // checks both directions itself.
        int flag;

        Logger.v("[UserManager] - compare -->\n old : " + lastUsers + "\nnew:" + roomUsers);
        if (lastUsers.size() > roomUsers.size()) {
            flag = 2;
        } else if (lastUsers.size() < roomUsers.size()) {
            flag = 1;
        } else { // 出现顺序更换的情况
            flag = 0;
        }

        return flag;
    }

    /**
     * 对比users
     *
     * @param compareResult 1--增加，其他--减少
     * @return ArrayList<ResearchUser> 增加或减少的那一部分人列表
     */
    private static ArrayList<ResearchUser> diffUsers(int compareResult) {
        ArrayList<ResearchUser> diff;

        // Example: last [A,B] and room [A,B,C] give type 1 and diff [C]; last [A,B,C] and room [A]
        // give type 2 and diff [B,C].
        if (1 == compareResult) {//增加
            diff = subtractUsers(roomUsers, lastUsers);
        } else {//减少
            diff = subtractUsers(lastUsers, roomUsers);
        }
        String str = compareResult == 1 ? "增加:" : "减少";
        Logger.v(String.format(Locale.getDefault(), "%s%s", str, diff));

        return diff;
    }

    /**
     * The one stored listener is cast to three listener interfaces, so the object passed to init
     * must implement all of them or this throws ClassCastException. For each user in the last
     * snapshot, this sends a video event with the user's videoId, an audio event and, for room
     * users, a room video change.
     */
    private void notifyUserEvents() {
        final int size = lastUsers.size();
        RemoteVideoListener videoListener = (RemoteVideoListener) eventListener;
        RemoteAudioListener audioListener = (RemoteAudioListener) eventListener;
        RemoteRoomVideoListener roomVideoListener = (RemoteRoomVideoListener) eventListener;
        for (int i = 0; i < size; i++) {
            ResearchUser temp = lastUsers.get(i);
            videoListener.onEventRemoteVideo(new ScreenShareEvent(temp.userID, temp.videoId, 0, temp));

            audioListener.onEventRemoteAudio(new UserEvent(temp.userID, 0, temp));


            if (Objects.equals(temp.enterMode, "room")) { // 房间人员视频
                roomVideoListener.onEventRemoteRoomVideoChange(temp, temp.enterMode);
            }
        }
    }

    /**
     * Rebuilds presenterIds, in online-list order, from the online users whose isPresenter()
     * returns true.
     */
    private static void updatePresenters(List<TeachingResearchLinkRoom> presenters) {
        presenterIds.clear();

        for (ResearchUser user : onlineUsers) {
            if (user.isPresenter()) {
                presenterIds.add(user.userID);
                Logger.v("主持人 user Id: " + user.userID + " name: " + user.userName);
            }
        }
    }

    /**
     * 在全员列表中查找自己
     */
    @Nullable
    public static ResearchUser getMySelf() {
        // mySelfId must have been set by init, because a null id makes this equals call throw. The
        // method returns null when one's own user is not online.
        for (ResearchUser temp : onlineUsers) {
            if (mySelfId.equals(temp.userID)) {
                return temp;
            }
        }

        return null;
    }

    public static ArrayList<ResearchUser> getOnLineUsers() {
        return onlineUsers;
    }

    public static void init(UserChangeListener callback, String mySelfId) {
        // Clears everything left from a previous session before storing the new listener and id.
        UserManager.onDestroy();
        UserManager.eventListener = callback;
        UserManager.mySelfId = mySelfId;
    }

    public static void onDestroy() {
        eventListener = null;
        mySelfId = null;
        onlineUsers.clear();
        roomUsers.clear();
        presenterIds.clear();
        lastUsers.clear();
    }

    public static ArrayList<String> presenters() {
        return presenterIds;
    }

    //userList有变化的列表
    public static void updateOnLineUsers(@NonNull ArrayList<ResearchUser> mineUsers, List<TeachingResearchLinkRoom> presenters) {
        UserManager.onlineUsers.clear();
        // The caller's list is copied, so later changes to mineUsers leave onlineUsers unchanged,
        // though both hold the same user objects.
        UserManager.onlineUsers.addAll(mineUsers);

        Logger.v("最新在线用户: " + mineUsers + "  --> " + mineUsers.size() + " 个");

        //更新主持人信息
        updatePresenters(presenters);

        //过滤出最新有发言权限的
        filterRoomUsers(mySelfId);

        // compareUsers and diffUsers read lastUsers, which still holds the previous snapshot at
        // this point; it is replaced only after the events are sent.
        int type;

        //比较出最新增加路数或者减少路数
        type = compareUsers();

        Logger.v("type: " + type);

        // Type 0 sends events only when members were swapped.
        if (type != 0) {
            ArrayList<ResearchUser> users = diffUsers(type);
            eventListener.onUserChanged(type, users);
        } else {
            // Example: last [A,B] and room [B,C] have equal counts, so type is 0; removed is [A]
            // and added is [C], giving onUserChanged(2, [A]) and then onUserChanged(1, [C]).
            ArrayList<ResearchUser> removed = diffUsers(2);
            ArrayList<ResearchUser> added = diffUsers(1);
            if (!removed.isEmpty()) {
                eventListener.onUserChanged(2, removed);
            }
            if (!added.isEmpty()) {
                eventListener.onUserChanged(1, added);
            }
        }

        //注意这里保存的是整个房间人员
        lastUsers.clear();
        // Stores references to the same objects as roomUsers, so changes notifyWholeSilent makes
        // through roomUsers show up when notifyUserEvents walks lastUsers.
        lastUsers.addAll(roomUsers);
    }

    @Nullable
    public static String userName(String userId) {
        // Linear scan that returns the first matching user's name, or null when no online user has
        // that id.
        if (onlineUsers != null) {
            for (ResearchUser user : onlineUsers) {
                if (user.userID.equals(userId))
                    return user.userName;
            }
        }

        return null;
    }

    public ResearchUser findResearchUserById(String userId) {
        int size = onlineUsers.size();

        for (int i = 0; i < size; i++) {
            ResearchUser temp = onlineUsers.get(i);
            if (Objects.equals(temp.userID, userId)) {
                return temp;
            }
        }

        // Returns an empty ResearchUser instead of null when no id matches, so callers must check
        // its fields rather than test for null.
        return new ResearchUser();
    }

    @Deprecated
    public boolean isPresenter() {
        ResearchUser mySelf = getMySelf();
        return mySelf != null && mySelf.isPresenter();
    }

    /**
     * Turns the microphone off on every room user who is not a presenter, then re-sends events for
     * the saved snapshot, which holds those same objects.
     */
    public void notifyWholeSilent() {
        for (int i = 0; i < roomUsers.size(); i++) {
            ResearchUser temp = roomUsers.get(i);
            if (!temp.isPresenter()) {
                temp.micIsOn = ResearchUser.MIC_IS_OFF;
            }
        }

        notifyUserEvents();
    }
}
