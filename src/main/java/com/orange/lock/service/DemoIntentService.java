/*
 * Receives callbacks from the push SDK's intent service. It stores the assigned client id in
 * preferences, acknowledges each transmitted message back to the SDK, and packs client ids and
 * payloads into Message objects tagged with a what code. The other callbacks only log the fields
 * they receive. The static counter is shared across instances and is bumped only for payloads that
 * match a known resource text.
 */
package com.orange.lock.service;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.orange.lock.R;
import com.orange.lock.util.image.SPUtils2;

public class DemoIntentService extends GTIntentService {
	private static final String TAG = "getui_demo";

	public DemoIntentService() {
		super();
	}

	/**
	 * Static, so numbering continues across service instances within the process; starts at 0.
	 */
	private static int cnt;

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.d(TAG, "onReceiveServicePid -> " + pid);
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

		// Persisted in SPUtils2 under this key so the id outlives this callback.
		SPUtils2.put(context, "clientId_GetTui", clientid);
		// what 1 marks a client id; payload data uses 0.
		sendMessage(clientid, 1);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkgName = msg.getPkgName();
		String cid = msg.getClientId();

		// 第三方回执调用接口
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
//推送的数据
		Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "" + pkgName + "\ncid = " + cid);
		if (payload == null) {
			Log.e(TAG, "receiver payload = null");
		} else {
			// Decoded with the platform default charset.
			String data = new String(payload);
			Log.d(TAG, "receiver payload = " + data);

			// A payload equal to the push_transmission_data string gets a running suffix: with
			// text T, the first match becomes T-0 and the next T-1.
			if (data.equals(getResources().getString(R.string.push_transmission_data))) {
				data += "-" + (cnt++);
			}

			sendMessage(data, 0);
		}

		Log.d(TAG, "----------------------------------------------------------------------------------------------");
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

		cmdMessage.getAction();
	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		String pkgName = msg.getPkgName();
		String cid = msg.getClientId();

		Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "" + pkgName + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
	}

	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		String pkgName = msg.getPkgName();
		String cid = msg.getClientId();

		Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "" + pkgName + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
	}

	/**
	 * Takes a pooled Message and sets what and obj from the arguments.
	 */
	private void sendMessage(String data, int what) {
		Message msg = Message.obtain();

		msg.what = what;

		msg.obj = data;

	}

	/**
	 * Logs every field of a feedback command message under the command-result label.
	 */
	private void feedbackResult(FeedbackCmdMessage cmdMessage) {
		String appid = cmdMessage.getAppid();
		String taskid = cmdMessage.getTaskId();
		String actionid = cmdMessage.getActionId();
		String result = cmdMessage.getResult();
		long timestamp = cmdMessage.getTimeStamp();
		String cid = cmdMessage.getClientId();

		Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
	}
}
