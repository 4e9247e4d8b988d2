/*
 * Sends the app's HTTP requests and reports each outcome to a ResultCallBack. GET builds its
 * Request through RequestUtil, sends it on this instance's OkHttpClient, and posts every callback
 * to the main thread. POST serializes params to JSON, maps the url through Engine.getMappedUrl,
 * and sends it via CSIIHttpUtils. The reply is then classified by _RejCode, jsonError,
 * login-invalid text, or otherwise as success, with Mixpanel timing for each request. One shared
 * instance lives in a static field, and the static context is replaced on every
 * getInstance(Context) call; POST uses that context for tracking, toasts and the logout dialog.
 */
package com.elsario.base.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.RequestTimeoutControlUtil;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.CentralToast;
import com.elsario.base.view.IOSDialogOne;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import tech.belnevex.core.Engine;
import tech.belnevex.core.http.CSIIHttpUtils;
import tech.belnevex.core.http.HttpResultOnHeaderCallback;

public class NetWorkUtil {
	private static final String TAG = "NetWorkUtil";
	/**
	 * Overwritten by every getInstance(Context) call, so POST callbacks use whichever context was
	 * set most recently, not the one current when the request started.
	 */
	private static Context context;
	/*以下变量数据网络加密相关*/
	private CryptoInterface cryptoInterface = null;
	/**
	 * In requestGet, its non-null entries are copied over the caller's params, replacing any entry
	 * with the same key.
	 */
	private Map<String, String> requestParams = new HashMap<>();
	private static NetWorkUtil netWorkUtil;
	private OkHttpClient mOkHttpClient;
	private Handler mDelivery;


	/**
	 * httpHeaders is static, so each construction re-puts the same three headers into the map
	 * shared by all instances; mDelivery is bound to the main looper so callbacks can touch UI.
	 */
	public NetWorkUtil(Context context) {
		httpHeaders.put("Accept-Language", "zh-CN,zh;q=0.8");
		httpHeaders.put("Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,*/*");
		httpHeaders.put("Connection", "Keep-Alive");
		mOkHttpClient = new OkHttpClient();
		mDelivery = new Handler(Looper.getMainLooper());
	}

	/**
	 * Creates the instance lazily on the first call; every call, including later ones, still
	 * replaces the static context.
	 */
	public static NetWorkUtil getInstance(Context mContext) {
		context = mContext;
		if (netWorkUtil == null) {
			netWorkUtil = new NetWorkUtil(mContext);
		}
		return netWorkUtil;
	}

	/**
	 * Installs tst only when no instance exists yet; otherwise tst is ignored and the existing
	 * instance is returned, and the context is left unchanged.
	 */
	public static NetWorkUtil getInstance(NetWorkUtil tst) {
		if (netWorkUtil == null) {
			netWorkUtil = tst;
		}
		return netWorkUtil;
	}

	IOSDialogOne dialog;

	/**
	 * Only requestGet sends these headers; requestPost does not pass them to CSIIHttpUtils.
	 */
	private static Map<String, String> httpHeaders = new HashMap<>();
	/**
	 * 设置加密
	 * @param cryptoInterface
	 */
	public void setCryptoInterface(CryptoInterface cryptoInterface){
		this.cryptoInterface = cryptoInterface;
	}

	/**
	 * get请求
	 * @param url
	 * @param tag
	 * @param params
	 * @param resultCallBack
	 */
	public void requestGet(String url, Object tag,
						   Map<String, String> params, final ResultCallBack resultCallBack) {
		// A null params becomes a fresh map; a non-null map is modified in place, so the caller's
		// map afterwards also holds the merged entries.
		if (params == null) {
			params = new HashMap<>();
			addCommonField(params);
		} else {
			addCommonField(params);
		}
		if (requestParams != null && !requestParams.isEmpty()) {
			for (String key : requestParams.keySet()) {
				if (requestParams.get(key) != null) {
					params.put(key, requestParams.get(key));
				}
			}
		}

		final Request request = RequestUtil.getInstance().getRequestForGet(url,
				tag, params, httpHeaders);
		LogU.e("doGet:" + request.url());
		// enqueue runs asynchronously and OkHttp invokes Callback on a background thread, which is
		// why every result goes through mDelivery.post.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				mDelivery.post(new Runnable() {
					@Override
					public void run() {
						// Code 0 marks a transport failure with no HTTP status.
						resultCallBack.onError(0, e.getMessage());
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// For 400–599 the body is never read and the status is passed as the code; any
				// other status is treated as success with the body text.
				if(response.code() >= 400 && response.code() <= 599) {
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							resultCallBack.onError(response.code(), "response.code():" + response.code());
						}
					});
				}else {
					try {
						// The body can be read only once. If reading fails, the error is reported
						// through onError.
						final String string = response.body().string();
						mDelivery.post(new Runnable() {
							@Override
							public void run() {
								resultCallBack.onSuccess(string);
							}
						});
					}catch (final IOException e){
						mDelivery.post(new Runnable() {
							@Override
							public void run() {
								resultCallBack.onError(0, e.getMessage());
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Post请求
	 * @param url
	 * @param params
	 * @param resultCallBack
	 */
	public void requestPost(String url, Map<String, String> params,final ResultCallBack resultCallBack) {
		// An exception thrown while starting the request is only logged here, and resultCallBack
		// is not called in that case.
		try {
			if (params == null) {
				params = new HashMap<>();
				addCommonField(params);
			} else {
				addCommonField(params);
			}
			// start is captured before sending so that trackRequestEnd and trackRequestError can
			// measure duration from it.
			long start = System.currentTimeMillis();
			MixpanelManager.getInstance(context).trackRequestStart(url, start);
			// The mapped url1 is only used for sending and logging; the original url drives
			// tracking and the LoginV4 and QryAppServerToken checks.
			String url1 = Engine.getMappedUrl(url);
			LogU.e("doPost:" + url1 + "  ---params:"+params.toString());
			CSIIHttpUtils.getInstance().requestPostString(url1, JSONObject.toJSON(params).toString(), new HttpResultOnHeaderCallback() {
				@Override
				public void onResponse(Object result, Object headerList) {
				try {
					LogU.e("doPost onResponse 请求地址:"+url+"----返回结果:" + result.toString());
					JSONObject jsonObject = JSON.parseObject(result.toString());
					// Branches are checked in order: _RejCode, then jsonError, then logout text,
					// then success. For example, {"_RejCode":"000000"} goes to onSuccess, while
					// any other _RejCode goes to onError with _RejMsg. Unlike GET, onSuccess here
					// receives a fastjson JSONObject.
					if (jsonObject.containsKey("_RejCode")) {
						String rejCode = jsonObject.getString("_RejCode");
						if ("000000".equals(rejCode)) {
							MixpanelManager.getInstance(context).trackRequestEnd(url, start);
							resultCallBack.onSuccess(jsonObject);
						} else {
							resultCallBack.onError(0, jsonObject.getString("_RejMsg"));
							MixpanelManager.getInstance(context).trackRequestError(url, rejCode, jsonObject.getString("_RejMsg"), start);
						}

					} else if (jsonObject.containsKey("jsonError")) {
						// Only the first entry of the jsonError array is reported.
						JSONObject tmp = jsonObject.getJSONArray("jsonError").getJSONObject(0);
						String code = tmp.getString("_exceptionMessageCode");
						String message = tmp.getString("_exceptionMessage");
						resultCallBack.onError(0, message);
						MixpanelManager.getInstance(context).trackRequestError(url, code, message, start);
					} else if (result.toString().contains("role.invalid_user") || result.toString().contains("logoutFlag")) {

						String message = jsonObject.getString("RespMessage");

						// The cast requires the last context given to getInstance to be an
						// Activity. Any other type throws here, lands in the catch below, and is
						// reported through onError.
						Activity activity = (Activity) context;
						if (activity != null && !url.contains("QryAppServerToken")) {
							RequestTimeoutControlUtil.getInstance().onLoginStateFalse(activity, message);
						}
						// Clearing the login and then posting a Bundle with Refresh=YES on
						// EventBus lets subscribers react to the forced logout.
						UserInfo.getInstance().clearLogin();
						Bundle bundle = new Bundle();
						bundle.putString("Refresh", "YES");
						EventBus.getDefault().post(bundle);
						resultCallBack.onError(0, message);
						MixpanelManager.getInstance(context).trackRequestError(url, "0", message, start);

					} else {
						if (Api.LoginV4.equals(url) &&  result.toString().contains("CustomerId") && jsonObject.get("RespCode").equals("000000")){
							String JSESSIONID = "";
							JSONArray jsonArray = JSON.parseObject(headerList.toString()).getJSONArray("Set-Cookie");

							for (int i = 0; i < jsonArray.size(); i++){

								if (jsonArray.get(i).toString().contains("JSESSIONID")){
									// For example, the header "JSESSIONID=abc; Path=/" splits on
									// ';' into "JSESSIONID=abc" and then on '=' into "abc"; if
									// several cookies match, the last one wins.
									JSESSIONID = ((String) jsonArray.get(i)).split(";")[0].split("=")[1];
									LogU.d("JSESSIONID received");
								}
							}
							String uid = jsonObject.getString("CustomerId");
							MixpanelManager.getInstance(context).registerSuperProperties(uid,JSESSIONID);
						}
						// In this branch onSuccess runs before trackRequestEnd, the reverse of the
						// _RejCode success branch.
						resultCallBack.onSuccess(jsonObject);
						MixpanelManager.getInstance(context).trackRequestEnd(url, start);

					}
				} catch (Exception e) {
					e.printStackTrace();
					LogU.e("请求异常1");
					resultCallBack.onError(0, e.getMessage());
				}
			}
				@Override
				public void onException(int errorCode, Throwable e) {
					LogU.e("doPost onException:" + e.toString());
					CentralToast.showToast(context, "网络错误，请稍后重试！");
					// The Throwable itself is passed as errorMessage, which is why
					// ResultCallBack.onError takes an Object.
					resultCallBack.onError(errorCode, e);
				}
			});
		} catch (Exception e){
			e.printStackTrace();
			LogU.e("请求异常2");
		}
	}

	/**
	 * Returns true only if org.json can parse dataStr as a JSON object; a JSONException gives
	 * false.
	 */
	private boolean isValidJsonString(String dataStr) {
		try {
			new org.json.JSONObject(dataStr);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	/**
	 * The body is empty, so both request methods pass params through unchanged at this step.
	 */
	private void addCommonField(Map<String, String> params) {
	}

	/**
	 * onSuccess receives a String from GET and a JSONObject from POST. onError's message may be a
	 * String or a Throwable, and its code is 0 for non-HTTP failures.
	 */
	public static interface ResultCallBack {

		void onSuccess(Object response);

		/**
		 *
		 * @param code http errorCode 或者自定义包装后的异常
		 * @param errorMessage
		 */
		void onError(int code, Object errorMessage);


	}

}
