/*
 * Base okhttp-utils callback that shows a wait dialog around each request and parses 2xx bodies
 * with Gson into the subclass's type argument. onBefore shows the dialog, parseNetworkResponse
 * builds the result and onAfter dismisses the dialog. onError and onResponse only print to stdout.
 */
package com.talsarel.school.entitys.okhttp;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.talsarel.school.R;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ResponseCallback<T extends BaseData> extends Callback<T>
{
	/** Type the response body is parsed into by Gson */
	public Type mType = getSuperclassTypeParameter(getClass());

	private WaitDialog customWaitDialog;
	private Context mContext;
	private Request mRequest;

	public ResponseCallback(Context context)
	{
		this.mContext = context;
	}

	/**
	 * Resolves T from the direct generic superclass of the runtime class. For an anonymous class
	 * written as new ResponseCallback<X>(ctx){}, the result is X. A subclass with no type argument
	 * fails during construction with "Missing type parameter.".
	 */
	static Type getSuperclassTypeParameter(Class<?> subclass)
	{
		Type superclass = subclass.getGenericSuperclass();
		if (superclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}

		ParameterizedType parameterized = (ParameterizedType) superclass;

		return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
	}

	@Override
	public void onAfter(int id)
	{
		try
		{
			if ((this.customWaitDialog != null) && (this.customWaitDialog.isShowing()))
			{
				this.customWaitDialog.dismiss();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onAfter(id);
	}

	@Override
	public void onBefore(Request request, int id)
	{
		this.mRequest = request;
		if (this.mContext != null)
		{
			// Built once per callback and reused across requests. It is made non-cancelable so the
			// user cannot dismiss it before onAfter.
			if (this.customWaitDialog == null)
			{
				this.customWaitDialog = new WaitDialog(this.mContext, R.style.ShadowCustomDialog);

				customWaitDialog.setCancelable(false);
			}
			// The dialog is shown only for a live Activity. For any other Context, or for a
			// finishing Activity, it is built but not shown.
			if (((this.mContext instanceof Activity)) && (!((Activity)this.mContext).isFinishing()))
			{
				customWaitDialog.show();
			}
		}
		super.onBefore(request, id);
	}

	@Override
	public void onError(Call call, Exception e,
			int id)
	{
		System.out.println("失败");
	}

	@Override
	public void onResponse(T data, int id)
	{
		System.out.println("成功");
	}

	@Override
	public T parseNetworkResponse(Response response, int id)
			throws Exception
	{
		// Each branch reads the body only once. A non-2xx code throws with the code and the body
		// text.
		if ((response.code() >= 200)
				&& (response.code() < 300))
		{
			Object data = new Gson().fromJson(response.body().string(), mType);
			return (T) data;
		}

		throw new Exception("code is:" + response.code()
				+ "\n" + response.body().string());
	}

	/**
	 * Accepts every response and leaves the status check to parseNetworkResponse.
	 */
	@Override
	public boolean validateReponse(Response response, int id)
	{
		return true;
	}
}
