/*
 * Gets a push token from Google Cloud Messaging and routes incoming push payloads. A token comes
 * from InstanceID when the helper allows it, or from the legacy GoogleCloudMessaging.register
 * otherwise. Either way it goes to PushManager.refreshToken, and a failed attempt schedules a
 * later registration call. Payloads that arrive on the main thread are handed to the MoEPushWorker
 * service, while those on a background thread go straight to PushManager's message listener. The
 * GCM-named methods only delegate to the generic ones.
 */
package com.moengage.push.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.internal.MoEController;
import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.config.ConfigurationProvider;
import com.moengage.push.MoEPushWorker;
import com.moengage.push.PushManager;

public class PushHandlerImpl implements PushManager.PushHandler {
	private final String SENDER_ID = "SENDER_ID";
	
	/**
	 * Read once when the class loads, so later changes to the debug setting do not affect logging
	 * here.
	 */
	private static final boolean DEBUG = MoEHelperUtils.isDebugEnabled();
	@Override
	public String registerForGCM(Context context) {
		return registerForPushToken(context);
	}

	@Override
	public void handleGCMPayload(Context context, Intent intent) {
		handlePushPayload(context, intent);
	}
	
	@Override
	public void handleGCMPayload(Context context, Bundle bundle) {
		handlePushPayload(context, bundle);
	}
	
	@Override
	public String registerForPushToken(Context context) {
		String token = null;
		String registrationId;
		
		
		ConfigurationProvider configProvider = ConfigurationProvider.getInstance();
		// Marked unregistered before trying, so a failed attempt leaves the flag false.
		configProvider.setDeviceRegistered(context, false);
		
		if(MoEHelperUtils.canUseInstanceID()){
			if(DEBUG){
				Log.d(MoEHelper.TAG, "PushHandlerImpl : registerForGCM will use instance ID");
			}
			InstanceID instanceID = InstanceID.getInstance(context);
			
			try {
				
				// Uses the configured sender ID. An empty token falls through to the final return,
				// which gives null in this branch because token is never set.
				registrationId = instanceID.getToken(configProvider.getSenderIdIfAny(context), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
				if(!TextUtils.isEmpty(registrationId)){
					PushManager.getInstance(context).refreshToken(context, registrationId);
					return registrationId;
				}
			} catch (Exception e) {
				// Any failure, including a network error, schedules a registration retry instead
				// of failing for good.
				MoEController.scheduleDeviceRegistrationCall(context);
				if(DEBUG){
					Log.e(MoEHelper.TAG, "PushHandlerImpl : registerForGCM ", e);
				}
				
			}
			
		}else{
			if(DEBUG){
				Log.d(MoEHelper.TAG, "PushHandlerImpl : registerForGCM is not using instance ID");
			}
			try {
				String sId = configProvider.getSenderIdIfAny(context);
				// With no sender ID, the method returns null without scheduling a retry.
				if(TextUtils.isEmpty(sId)){
					return null;
				}
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
				
				registrationId = gcm.register(sId);
				
				PushManager.getInstance(context).refreshToken(context, registrationId);
				token = registrationId;
			} catch (Exception e) {
				MoEController.scheduleDeviceRegistrationCall(context);
				if(DEBUG){
					Log.e(MoEHelper.TAG, "PushHandlerImpl:registerForGCM ", e);
				}
				
			}
		}
		
		return token;
	}
	
	@Override
	public void handlePushPayload(Context context, Bundle extras) {
		if(extras == null)
		{
			return;
		}
		// Handled directly off the main thread, else by the worker service
		if(Looper.myLooper() != Looper.getMainLooper()){
			PushManager.getInstance(context).getMessageListener().onMessagereceived(context, extras);
		}else{
			// The worker service gets a copy of the extras, so handling moves off the main thread.
			Intent localIntent = new Intent(context, MoEPushWorker.class);
			localIntent.putExtras(extras);
			context.startService(localIntent);
		}
		
	}

	@Override
	public void handlePushPayload(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		
		String action = intent.getAction();

		// The legacy registration broadcast carries the new token as "registration_id", and that
		// token goes to refreshToken directly or through the worker.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {


			String registrationId = intent.getStringExtra("registration_id");
			
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Intent localIntent = new Intent(context,
						MoEPushWorker.class);
				localIntent.putExtra("registration_id", registrationId);
				context.startService(localIntent);
			} else {
				PushManager.getInstance(context).refreshToken(context, registrationId);
			}
			

		} else {

			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging
					.getInstance(context);
			String messageType = gcm.getMessageType(intent);
			if (!extras.isEmpty()) {
				// Only messages of type "gcm" go on. Other GCM types, such as deleted-message or
				// send-error notices, are dropped.
				if (!"gcm".equals(messageType))
					return;

				
				if (Looper.myLooper() == Looper.getMainLooper()) {
					ComponentName comp = new ComponentName(context.getPackageName(),
							MoEPushWorker.class.getName());
			        intent.setComponent(comp);
					// The intent is redirected to the worker, and startWakefulService holds a wake
					// lock while the service starts, so the device cannot sleep before the payload
					// is handled.
					WakefulBroadcastReceiver.startWakefulService(context, intent.setComponent(comp));
				} else {
					PushManager.getInstance(context).getMessageListener().onMessagereceived(context, extras);
				}
				
				
			}

		}
	}
	
	@Override
	public void deleteGCMToken(Context context,String senderId) {
		
		ConfigurationProvider configProvider = ConfigurationProvider.getInstance();
		if(MoEHelperUtils.canUseInstanceID()){
			if(DEBUG){
				Log.d(MoEHelper.TAG, "PushHandlerImpl : delete token will use instance ID");
			}
			InstanceID instanceID = InstanceID.getInstance(context);

			try {
				// A null sender ID falls back to the one stored in configuration.
				if(senderId == null){
					senderId = configProvider.getSenderIdIfAny(context);
				}
				instanceID.deleteToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
			} catch (Exception e) {

				if(DEBUG){
					Log.e(MoEHelper.TAG, "PushHandlerImpl : delete GCM Token ", e);
				}
			}
			
		}else{
			if(DEBUG){
				Log.d(MoEHelper.TAG, "PushHandlerImpl : delete token is not using instance ID");
			}

			try {
				if(senderId == null){
					configProvider.getSenderIdIfAny(context);
				}

				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
				gcm.unregister();
				// The stored token is cleared only on this legacy path. The InstanceID path
				// deletes the token with Google but leaves the stored copy as it was.
				configProvider.setGCMToken(context, null);

			} catch (Exception e) {
				if(DEBUG){
					Log.e(MoEHelper.TAG, "PushHandlerImpl:unregister() for GCM ", e);
				}

			}
		}



	}
}
