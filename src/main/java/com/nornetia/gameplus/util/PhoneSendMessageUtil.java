/*
 * Sends a text message through the default SmsManager to the number passed as smsCenter. It asks
 * the system to broadcast SENT_SMS_ACTION when sending finishes, so a registered receiver learns
 * the outcome.
 */
package com.nornetia.gameplus.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

/**
 * 发送短信，发送结果以广播 SENT_SMS_ACTION 返回
 */
public class PhoneSendMessageUtil {

	public static void sendSimMessage(Context context, String smsCenter, String text) {
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent("SENT_SMS_ACTION"), PendingIntent.FLAG_IMMUTABLE);
		SmsManager.getDefault().sendTextMessage(smsCenter, null, text, sentIntent, null);
	}
}
