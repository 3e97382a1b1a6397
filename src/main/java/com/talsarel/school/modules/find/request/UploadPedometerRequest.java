/*
 * Uploads one day of device readings to the sync-machine-data URL. The constructor copies nine
 * strings into fields, getPostParams turns them into form pairs, and createResponse supplies an
 * EmptyResponse, so the reply body gives the caller nothing to read. Every value is a string
 * prepared by the caller, and none is parsed or checked here.
 */
package com.talsarel.school.modules.find.request;

import android.util.Log;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UploadPedometerRequest extends BaseHttpRequest {
    
    /**
     * All nine fields are set only in the constructor and read only in getPostParams.
     */
    private String id;
    private String machineUuid;
    private String dateStr;
    private String dayStep;
    private String dayCalorie;
    private String dayDistance;
    private String daySleep;
    private String completeTargetRate;
    private String dayStepPlan;
    
    public UploadPedometerRequest(String id, String machineUuid, String dateStr, String dayStep, String dayCalorie, String dayDistance, String daySleep, String completeTargetRate,
    		String dayStepPlan) {
        this.id = id;
        this.machineUuid = machineUuid;
        this.dateStr = dateStr;
        this.dayStep = dayStep;
        this.dayCalorie = dayCalorie;
        this.dayDistance = dayDistance;
        this.daySleep = daySleep;
        this.completeTargetRate = completeTargetRate;
        this.dayStepPlan = dayStepPlan;
        setMethod(2);
        setAbsoluteURI(ApiConfig.syncMachineDataUrl);
    }
    
    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("id", this.id));
        params.add(new BasicNameValuePair("machineUuid", this.machineUuid));
        params.add(new BasicNameValuePair("dateStr", this.dateStr));
        params.add(new BasicNameValuePair("dayStep", this.dayStep));
        // The pair order differs from the constructor: dayStepPlan comes right after dayStep here
        // instead of last.
        params.add(new BasicNameValuePair("dayStepPlan", this.dayStepPlan));
        params.add(new BasicNameValuePair("dayCalorie", this.dayCalorie));
        params.add(new BasicNameValuePair("dayDistance", this.dayDistance));
        params.add(new BasicNameValuePair("daySleep", this.daySleep));
        params.add(new BasicNameValuePair("completeTargetRate", this.completeTargetRate));
        
        // Every call writes the whole pair list to the error-level log under the tag
        // "SyncMachine", in the list's toString form, for example "[id=5, machineUuid=..., ...]".
        Log.e("SyncMachine", params.toString());
        return params;
    }
    
    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }
}
