/*
 * Uploads one day's totals from a device for a user. The constructor only stores nine strings and
 * sets the method and URL. getPostParams turns the strings into form fields each time the
 * framework asks for them, and createResponse returns an EmptyResponse, so no reply body is
 * parsed. Unlike the course requests, this one sets no auto-request flag and uses its URL
 * unchanged.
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

/**
 * 同步某天数据
 */
public class SyncMachineRequest extends BaseHttpRequest {

    /**
     * All nine values are kept as strings and sent as given; none is checked or converted here.
     */
    private String userId,machineUuid,dateStr,daySteps,dayCalorie,dayDistance,daySleep,completeTargetRate,dayStepPlan;

    public SyncMachineRequest(String userId,String machineUuid,String dateStr,String daySteps,String dayCalorie,String dayDistance,String daySleep,String completeTargetRate,String dayStepPlan){
        this.userId = userId;
        this.machineUuid = machineUuid;
        this.dateStr = dateStr;
        this.daySteps = daySteps;
        this.dayCalorie = dayCalorie;
        this.dayDistance = dayDistance;
        this.daySleep= daySleep;
        this.completeTargetRate = completeTargetRate;
        this.dayStepPlan = dayStepPlan;

        setMethod(2);
        setAbsoluteURI(ApiConfig.syncMachineDataUrl);
    }
    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userId));
        params.add(new BasicNameValuePair("machineUuid", machineUuid));
        params.add(new BasicNameValuePair("dateStr", dateStr));
        // The field daySteps is sent under the singular key "dayStep", with dayStepPlan placed
        // right after it.
        params.add(new BasicNameValuePair("dayStep",daySteps));
        params.add(new BasicNameValuePair("dayStepPlan",dayStepPlan));
        params.add(new BasicNameValuePair("dayCalorie",dayCalorie));
        params.add(new BasicNameValuePair("dayDistance",dayDistance));
        params.add(new BasicNameValuePair("daySleep",daySleep));
        params.add(new BasicNameValuePair("completeTargetRate",completeTargetRate));

        // Logs the whole parameter list at error level on every call to this method.
        Log.e("SyncMachine",params.toString());
        return params;
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }
}
