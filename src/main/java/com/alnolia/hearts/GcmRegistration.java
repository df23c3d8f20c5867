/*
 * Obtains a push registration id and hands it to the app. register reuses a stored id if one
 * exists and otherwise requests one; the result reaches onRegistered either directly here or later
 * from the intent service. The context given must be the MainApp instance, because onRegistered
 * casts it.
 */
package com.alnolia.hearts;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

public class GcmRegistration {

	private static GcmRegistration instance = null;
	public static String registrationId = null;
	
	public static void register(Context context) {
		try {
			// Device and manifest check failures are only printed, so registration goes on anyway.
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
	    } catch(Exception ex) {
	    	ex.printStackTrace();
	    }
		
		String registrationId = GCMRegistrar.getRegistrationId(context);
		
		// An empty id means none is stored yet.
		if( registrationId.equals("") ){
			if(instance == null)
				instance = new GcmRegistration();
			instance.requestRegistration(context);
		} else {
			onRegistered(context, registrationId);
		}
	}
	
	private void requestRegistration(Context context){
		assert(context != null);
		if( context != null)
			GCMRegistrar.register( context, "YOUR_GCM_SENDER_ID" );
	}
	
	public static void onRegistered( Context context, String sval) {
		// The static field keeps the latest id for later readers.
		registrationId = sval;
		MainApp app = ((MainApp)context);
		app.registerPushId(registrationId);
	}
	
	public static void setRegisteredOnServer( Context context, boolean register) {
		GCMRegistrar.setRegisteredOnServer(context, register);
	}
	
}
