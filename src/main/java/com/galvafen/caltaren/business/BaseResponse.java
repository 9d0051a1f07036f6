/*
 * Base envelope for server replies: status, message, timestamp, message id and a typed content
 * payload, plus static checks that callers run on a reply before reading it.
 */
package com.galvafen.caltaren.business;

import android.os.Looper;

import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.configs.R;

import java.io.Serializable;
import java.util.Objects;

public class BaseResponse<T> implements Serializable {

    public static final int STATUS_SUCCESS = 1000;
    public static final int STATUS_NO_DATA = 205;

    public static final int TRUE = 1;
    public static final int FALSE = 0;

    private static final long serialVersionUID = -8238458939591125738L;

    private Integer status;
    private String message;
    private Long timestamp;
    private String messageId;
    private T content;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public T getContent() {
        return content;
    }

    /**
     * Same content check with the toast turned on.
     */
    public static boolean checkContent(BaseResponse request) {
        return checkContent(request, true);
    }

    /**
     * Returns false when the reply or its content is null; the toast is shown only when
     * alertMessage is set and the call runs on the main thread, so a background caller gets the
     * false result without a toast.
     */
    public static boolean checkContent(BaseResponse request, boolean alertMessage) {
        if (request == null || request.getContent() == null) {
            if (alertMessage && Looper.getMainLooper().getThread() == Thread.currentThread()) {
                ToastWrapper.showToast(RWrapper.getString(R.string.server_return_empty));
            }
            return false;
        }
        return true;
    }

    /**
     * Objects.equals tolerates a null status and yields false; only a status of 1000 counts as
     * success.
     */
    public static boolean checkStatus(BaseResponse request) {
        return request != null && Objects.equals(request.getStatus(), STATUS_SUCCESS);
    }

}
