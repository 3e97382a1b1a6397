/*
 * Copies the update details found in the INFO object of a JSON reply into a new AppUpdateInfo held
 * in updateInfo.
 */
package com.talsarel.school.h.request;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talsarel.school.entitys.AppUpdateInfo;

import org.tbbj.framework.protocol.BaseJSONRsponse;

public class AppUpdateResponse extends BaseJSONRsponse {

    public AppUpdateInfo updateInfo;

    @Override
    protected boolean extractBody(JSONObject responseData) {
        try {
            JSONObject jsonObj = responseData.getJSONObject("INFO");
            // When INFO is absent, updateInfo stays null, so callers must check it before use.
            if (jsonObj!=null){
                this.updateInfo = new AppUpdateInfo();
                this.updateInfo.productName = jsonObj.getString("productName");
                this.updateInfo.pubDate = jsonObj.getString("pubDate");
                this.updateInfo.version = jsonObj.getString("version");
                this.updateInfo.desc = jsonObj.getString("desc");
                this.updateInfo.versionDesc = jsonObj.getString("versionDesc");
                this.updateInfo.updateContent = jsonObj.getString("updateContent");
                this.updateInfo.url = jsonObj.getString("url");
                // Reads as 0 when mustUpdate is absent.
                this.updateInfo.mustUpdate = jsonObj.getIntValue("mustUpdate");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always reports success. A JSONException is only printed, which can leave updateInfo
        // partly filled or null.
        return true;
    }
}
