/*
 * Turns any throwable from a network call into an ApiException with a numeric code, so callers
 * handle one exception type. Branches are tested in order, and the first match wins. HTTP failures
 * keep the server's status code, parse failures share one code, and connect and timeout failures
 * get their own codes. Anything else becomes UN_KNOWN_ERROR. Each message is a fixed prefix plus
 * the original message, and the original throwable is kept as the cause.
 */
package com.galvafen.caltaren.exception;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * <p>
 * 网络请求异常需要解析异常类型
 */
public class ExceptionEngine {

	public static final int UN_KNOWN_ERROR = 10000;//未知错误
	public static final int ANALYTIC_SERVER_DATA_ERROR = 10001;//解析（服务器）数据错误
	public static final int CONNECT_ERROR = 10003;//网络连接失败  无法连接到服务器
	public static final int TIME_OUT_ERROR = 10004;//网络连接超时
	
	/**
	 * A SocketTimeoutException("timeout") gives the message "net connect time out>>>timeout" with
	 * code 10004. A null argument matches no instanceof test and reaches the last branch, where
	 * e.getMessage() throws NullPointerException.
	 */
	public static ApiException handleException(Throwable e){
		ApiException ex;
		if (e instanceof HttpException) {//HTTP错误
			HttpException httpExc = (HttpException) e;
			ex = new ApiException("net work is error>>>"+e.getMessage(), e, httpExc.code());
		} else if (e instanceof ApiException) {//服务器返回的错误
			// An existing ApiException is returned as the same instance, so its code and message
			// are not wrapped a second time.
			ex = (ApiException) e;
		}else if (e instanceof JsonParseException
				|| e instanceof JSONException
				|| e instanceof ParseException
				|| e instanceof MalformedJsonException){
			ex = new ApiException("parse data error>>>"+e.getMessage(), e, ANALYTIC_SERVER_DATA_ERROR);
		}else if (e instanceof ConnectException){ //均视为网络错误
			ex = new ApiException("connect net error>>>"+e.getMessage(), e, CONNECT_ERROR);
		}else if (e instanceof SocketTimeoutException) {//连接超时
			ex = new ApiException("net connect time out>>>"+e.getMessage(), e, TIME_OUT_ERROR);
		}else {
		    ex = new ApiException("unknown error>>>"+e.getMessage(), e, UN_KNOWN_ERROR);  //未知错误
		}
		return  ex;
	}
}
