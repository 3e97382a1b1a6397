/*
 * Keeps the device's connection and display settings in the private preference file "device". A
 * lazily created singleton opens the file through the application instance, each getter reads one
 * key with a fixed default, and the matching setter writes that same key. Most setters use commit,
 * which writes synchronously. setAgreeSecret and setPermissionTime use apply, which updates memory
 * at once and writes in the background. Group addresses and ports use keys built from the group
 * id, while the student addresses use eight fixed keys.
 */
package com.talsarel.school.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsarel.school.SchoolApplication;

public class PrivacyManager {
    /**
     * Created on the first getInstance call; the synchronized method keeps concurrent first calls
     * from building two instances.
     */
    private static PrivacyManager mInstance;
    /**
     * Static but assigned by the constructor, so it is empty until getInstance has run.
     * SchoolApplication's instance must already exist at that point, or the constructor fails.
     */
    private static SharedPreferences prefs;
    private static final String prefsName = "device";

    /**
     * Private, so instances come only from getInstance.
     */
    private PrivacyManager() {
        prefs = SchoolApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static synchronized PrivacyManager getInstance() {
        if (mInstance == null) {
            mInstance = new PrivacyManager();
        }
        return mInstance;
    }

    /** 设备主键配置 */
    public class ConfigKeys {
        /** 该键的值代表控制端IP */
        public static final String controlIpKey = "controlIp";
        /** 该键的整型值代表控制端端口号 */
        public static final String controlPortKey = "controlPort";
        /** 该键的值代表课堂名称 */
        public static final String classNameKey = "classname";
        /** 该键的值代表课堂IP */
        public static final String classIpKey = "classip";
        /** 该键的整型值代表课堂端口号 */
        public static final String classPortKey = "classport";
        /** 该键的值代表分享IP */
        public static final String shareIpKey = "shareip";
        /** 该键的值代表分享屏幕IP */
        public static final String shareScreenIpKey = "sharescreenip";
        /** 该键的整型值代表分享屏幕端口号 */
        public static final String shareScreenPortKey = "sharescreenport";
        /** 该键的整型值代表分组数 */
        public static final String shareGroupCountKey = "sharegroupcount";
    }

    /**
     * An empty string means no class address has been saved.
     */
    public String getClassIp() {
        return prefs.getString(ConfigKeys.classIpKey, "");
    }

    /**
     * Each setter opens a fresh editor and commits, so the value is on disk when the method
     * returns.
     */
    public void setClassIp(String classip) {
        prefs.edit().putString(ConfigKeys.classIpKey, classip).commit();
    }

    /**
     * Class, share-screen and group ports default to 9999, while the control port defaults to
     * 9995.
     */
    public int getClassPort() {
        return prefs.getInt(ConfigKeys.classPortKey, 9999);
    }

    public void setClassPort(int port) {
        prefs.edit().putInt(ConfigKeys.classPortKey, port).commit();
    }

    public void setShareIp(String classip) {
        prefs.edit().putString(ConfigKeys.shareIpKey, classip).commit();
    }

    public String getShareIp() {
        return prefs.getString(ConfigKeys.shareIpKey, "");
    }

    public String getClassName() {
        return prefs.getString(ConfigKeys.classNameKey, "");
    }

    public void setClassName(String classip) {
        prefs.edit().putString(ConfigKeys.classNameKey, classip).commit();
    }

    public void setShareScreenIp(String classip) {
        prefs.edit().putString(ConfigKeys.shareScreenIpKey, classip).commit();
    }

    public String getShareScreenIp() {
        return prefs.getString(ConfigKeys.shareScreenIpKey, "");
    }

    public int getShareScreenPort() {
        return prefs.getInt(ConfigKeys.shareScreenPortKey, 9999);
    }

    public void setShareScreenPort(int port) {
        prefs.edit().putInt(ConfigKeys.shareScreenPortKey, port).commit();
    }

    /**
     * The key is 'groupIp_' plus the id, so id 3 reads 'groupIp_3'. Any int id is accepted; it is
     * not checked against getShareGroupCount.
     */
    public String getGroupIpById(int groupId) {
        return prefs.getString("groupIp_" + groupId, "");
    }

    /**
     * Overwrites only this id's entry, and other groups keep their values.
     */
    public void setGroupIpById(int groupId, String ip) {
        prefs.edit().putString("groupIp_" + groupId, ip).commit();
    }

    /**
     * The key is 'groupPort_' plus the id, with the same 9999 default as the other ports.
     */
    public int getGroupPortById(int groupId) {
        return prefs.getInt("groupPort_" + groupId, 9999);
    }

    public void setGroupPortById(int groupId, int port) {
        prefs.edit().putInt("groupPort_" + groupId, port).commit();
    }

    public String getControlIp() {
        return prefs.getString(ConfigKeys.controlIpKey, "");
    }

    public void setControlIp(String ip) {
        prefs.edit().putString(ConfigKeys.controlIpKey, ip).commit();
    }

    public int getControlPort() {
        return prefs.getInt(ConfigKeys.controlPortKey, 9995);
    }

    public void setControlPort(int port) {
        prefs.edit().putInt(ConfigKeys.controlPortKey, port).commit();
    }

    /**
     * Five groups when nothing is stored.
     */
    public int getShareGroupCount() {
        return prefs.getInt(ConfigKeys.shareGroupCountKey, 5);
    }

    public void setShareGroupCount(int count) {
        prefs.edit().putInt(ConfigKeys.shareGroupCountKey, count).commit();
    }

    /**
     * Defaults to 1280 wide and 720 high when nothing is stored. The key 'Screenwith' is spelled
     * the same in the getter and setter, so both must change together.
     */
    public int getScreenwith() {
        return prefs.getInt("Screenwith", 1280);
    }

    public void SetScreenwith(int with) {
        prefs.edit().putInt("Screenwith", with).commit();
    }

    public int getScreenHeight() {
        return prefs.getInt("ScreenHeight", 720);
    }

    public void SetScreenHeight(int with) {
        prefs.edit().putInt("ScreenHeight", with).commit();
    }

    /**
     * getNoteWay and getPCWay both default to 1.
     */
    public int getNoteWay() {
        return prefs.getInt("noteWay", 1);
    }

    public void SetNoteWay(int way) {
        prefs.edit().putInt("noteWay", way).commit();
    }

    public int getPCWay() {
        return prefs.getInt("pcWay", 1);
    }

    public void SetPCWay(int way) {
        prefs.edit().putInt("pcWay", way).commit();
    }

    public String getIEC_ip() {
        return prefs.getString("IEC_ip", "");
    }

    public void SetIEC_ip(String ip) {
        prefs.edit().putString("IEC_ip", ip).commit();
    }

    /**
     * Reads key 'IEC_pint', the same key SetIEC_pint writes, with 3001 as the default.
     */
    public int getIEC_piont() {
        return prefs.getInt("IEC_pint", 3001);
    }

    public void SetIEC_pint(int point) {
        prefs.edit().putInt("IEC_pint", point).commit();
    }

    /**
     * False until setAgreeSecret stores true.
     */
    public boolean isAgreeSecret() {
        return prefs.getBoolean("agreesrcret", false);
    }

    /**
     * Uses apply rather than commit: later reads see the value at once, but the disk write happens
     * in the background.
     */
    public void setAgreeSecret(boolean isAgree) {
        prefs.edit().putBoolean("agreesrcret", isAgree).apply();
    }


    /**
     * getTeaIP and the eight getStuIP_n getters default to an empty string, and each n has its own
     * key 'stuip_n'.
     */
    public String getTeaIP() {
        return prefs.getString("teaip", "");
    }

    public void saveTeaIP(String teaip) {
        prefs.edit().putString("teaip", teaip).commit();
    }

    public String getStuIP_1() {
        return prefs.getString("stuip_1", "");
    }

    public void saveStuIP_1(String ip) {
        prefs.edit().putString("stuip_1", ip).commit();
    }

    public String getStuIP_2() {
        return prefs.getString("stuip_2", "");
    }

    public void saveStuIP_2(String ip) {
        prefs.edit().putString("stuip_2", ip).commit();
    }

    public String getStuIP_3() {
        return prefs.getString("stuip_3", "");
    }

    public void saveStuIP_3(String ip) {
        prefs.edit().putString("stuip_3", ip).commit();
    }

    public String getStuIP_4() {
        return prefs.getString("stuip_4", "");
    }

    public void saveStuIP_4(String ip) {
        prefs.edit().putString("stuip_4", ip).commit();
    }

    public String getStuIP_5() {
        return prefs.getString("stuip_5", "");
    }

    public void saveStuIP_5(String ip) {
        prefs.edit().putString("stuip_5", ip).commit();
    }

    public String getStuIP_6() {
        return prefs.getString("stuip_6", "");
    }

    public void saveStuIP_6(String ip) {
        prefs.edit().putString("stuip_6", ip).commit();
    }

    public String getStuIP_7() {
        return prefs.getString("stuip_7", "");
    }

    public void saveStuIP_7(String ip) {
        prefs.edit().putString("stuip_7", ip).commit();
    }

    public String getStuIP_8() {
        return prefs.getString("stuip_8", "");
    }

    public void saveStuIP_8(String ip) {
        prefs.edit().putString("stuip_8", ip).commit();
    }

    public void setSettingGroup(int group) {
        prefs.edit().putInt("SettingGroup", group).commit();
    }

    /**
     * Defaults to 6, separate from getShareGroupCount's default of 5 and stored under its own key.
     */
    public int getSettingGroup() {
        return prefs.getInt("SettingGroup", 6);
    }

    public void setCheckedItems(String items) {
        prefs.edit().putString("checkeditems", items).commit();
    }

    /**
     * Stored as one comma-separated string; the default lists three flags with only the first set
     * to true.
     */
    public String getCheckedItems() {
        return prefs.getString("checkeditems", "true,false,false");
    }

    public void setProjectorSingle(boolean isSingle) {
        prefs.edit().putBoolean("isProjectorSingle", isSingle).commit();
    }

    /**
     * False when unset.
     */
    public boolean isProjectorSingle(){
        return prefs.getBoolean("isProjectorSingle", false);
    }

    public void setPermissionTime(long time){
        prefs.edit().putLong("permission_time", time).apply();
    }

    /**
     * 0 when never saved. Like the agreement flag, it is written with apply.
     */
    public long getPermissionTime(){
        return prefs.getLong("permission_time", 0);
    }
}
