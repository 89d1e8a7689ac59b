/*
 * Screen where the user types feedback and sends it through OtherController. The controller takes
 * this activity as both its context and its result listener, so doSendAdvise starts the request
 * and the outcome returns through onSuccess or onFailed. Success shows a thank-you toast and
 * closes the screen. Failure shows the returned message and keeps the text so the user can try
 * again.
 */
package com.privetor.edong2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privetor.edong2.BaseActivity;
import com.privetor.edong2.BaseResponse;
import com.privetor.edong2.R;
import com.privetor.edong2.controller.OnResultListener;
import com.privetor.edong2.controller.OtherController;
import com.privetor.edong2.model.request.CreateFeedbackRequest;
import com.privetor.edong2.utils.StringUtils;

public class AdviseActivity extends BaseActivity implements OnResultListener {
	private EditText mContent;
	private OtherController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_send_advice);

		mContent = (EditText)findViewById(R.id.feedback_edit);

		mController = new OtherController(this, this);
	}

	public void doSendAdvise(View v) {
		String content = mContent.getText().toString();

		// Empty input stops here with a toast, and no request object is built.
		if (StringUtils.isEmpty(content)) {
			Toast.makeText(this, "多少写点什么吧", Toast.LENGTH_SHORT).show();
		} else {
			CreateFeedbackRequest request = new CreateFeedbackRequest();
			request.setContent(content);

			mController.execute(OtherController.ACTION_FEEDBACK, request, true);
		}
	}

	@Override
	public void onSuccess(int actionType, BaseResponse resp) {
		// The toast is shown before finish(), so it stays visible after the screen closes.
		Toast.makeText(this, "发送成功，感谢您的支持", Toast.LENGTH_SHORT).show();
		this.finish();

	}

	@Override
	public void onFailed(int actionType, String errorCode, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
