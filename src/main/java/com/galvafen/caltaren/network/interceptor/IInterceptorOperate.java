package com.galvafen.caltaren.network.interceptor;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Hook run by RetrofitManager's interceptor for every request and response; returning true stops
 * the hooks after it.
 */
public interface IInterceptorOperate {

  boolean intercept(Request request, Request.Builder builder);

  boolean intercept(Response response, String body);
}
