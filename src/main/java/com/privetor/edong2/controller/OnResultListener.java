/*
 * Callbacks the controllers use to report each action's outcome, keyed by action code.
 */
package com.privetor.edong2.controller;

import com.privetor.edong2.BaseResponse;

public interface OnResultListener {
    public void onSuccess(int taskCode, BaseResponse response);
    public void onFailed(int taskCode, String errorCode, String errorMsg);
}
