package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.PushEntity;

/**
 * Stand-in for JPush's push-service entry, which no registry serves. There is no push service
 * here to hand entities or status reports to, so both calls do nothing.
 */
public final class ServiceInterface {

	private ServiceInterface() {
	}

	public static void handleEntity(Context context, PushEntity entity) {
	}

	public static void reportStatus(String messageId, int code, Context context) {
	}
}
