package com.privetor.edong2;

/**
 * What a controller's task carries: the action, its arguments and, once run, the response.
 */
public class AsyncTaskPayload {

	private int taskType;
	private Object[] data;
	private BaseResponse response;

	public AsyncTaskPayload(int taskType, Object[] data) {
		this.taskType = taskType;
		this.data = data;
	}

	public int getTaskType() {
		return taskType;
	}

	public Object[] getData() {
		return data;
	}

	public BaseResponse getResponse() {
		return response;
	}

	public void setResponse(BaseResponse response) {
		this.response = response;
	}
}
