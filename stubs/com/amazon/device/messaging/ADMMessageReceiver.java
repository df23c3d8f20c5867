/*
 * Stand-in for Amazon Device Messaging's ADMMessageReceiver: the door through which registration
 * results and messages reach the app. It hands each intent (action REGISTRATION, or RECEIVE for a
 * message, whose extras are the message's data) to the handler service it was made for, at once,
 * on the caller's thread. A test or the start command hands a message in through onReceive.
 */
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {

	public static final String REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
	public static final String RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";

	private final Class<?> handlerService;

	public ADMMessageReceiver(Class<?> handlerService) {
		this.handlerService = handlerService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ADMMessageHandlerBase handler = (ADMMessageHandlerBase) handlerService.getDeclaredConstructor().newInstance();
			handler.handle(context.getApplicationContext(), intent);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
