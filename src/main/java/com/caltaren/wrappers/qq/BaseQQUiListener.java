/*
 * Adapts the QQ SDK's UI callbacks to three optional actions. A JSON success result goes to ok,
 * errors and non-JSON results go to fail as a message string, and cancellation goes to cancel.
 * After any callback all three actions are cleared, so a listener passes its result to its actions
 * at most once.
 */
package com.caltaren.wrappers.qq;

import android.text.TextUtils;

import com.caltaren.wrappers.share.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;

import java.util.Locale;

import org.json.JSONObject;

public class BaseQQUiListener implements IUiListener {

	private static final String TAG = BaseQQUiListener.class.getName();
	private OnNextAction<JSONObject> ok;
	private OnNextAction<String> fail;
	private OnNextAction cancel;

	public BaseQQUiListener() {
		super();
	}

	public BaseQQUiListener(OnNextAction<JSONObject> ok, OnNextAction<String> fail, OnNextAction cancel) {
		this.ok = ok;
		this.fail = fail;
		this.cancel = cancel;
	}

	/**
	 * Any result that is not a JSONObject, including null, is reported to fail with the
	 * qq_data_null string resource instead of reaching ok.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(Object values) {
		if (values instanceof JSONObject) {
			ActionUtils.next(ok, (JSONObject) values);
		} else {
			ActionUtils.next(fail, RWrapper.getString(R.string.qq_data_null));
		}
		resetAction();
	}

	@Override
	public void onError(UiError uiError) {
		LogWrapper.e(TAG, String.format(Locale.getDefault(), "qq login fail>>code: %d ,msg: %s detail:%s", uiError.errorCode, uiError.errorMessage, uiError.errorDetail));
		// The SDK's own message is preferred, and the qq_fail resource is used only when
		// errorMessage is null or empty.
		String error = RWrapper.getString(R.string.qq_fail);
		if (!TextUtils.isEmpty(uiError.errorMessage)) {
			error = uiError.errorMessage;
		}
		ActionUtils.next(fail, error);
		resetAction();
	}

	@Override
	public void onCancel() {
		ActionUtils.next(cancel);
		resetAction();
	}

	private void resetAction() {
		ok = null;
		fail = null;
		cancel = null;
	}
}
