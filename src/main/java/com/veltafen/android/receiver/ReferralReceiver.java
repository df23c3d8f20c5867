/*
 * Reports an app install and its referrer to a remote ad service. onReceive initializes
 * NotificationController, reads the referrer extra and hands it to sendReferral. sendReferral
 * builds the query with buildQuery from the controller's appInfo and issues a GET on a new thread.
 * The request waits for a response, but its content is ignored.
 */
package com.veltafen.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltafen.android.promo.NotificationController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

    public class ReferralReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        	NotificationController.getInstance().init(context);
        	Log.e("REFERRAL RECEIVE=================","YES");
            try
            {
                // With no extras, bundle is null and getString throws; the catch below then sends
                // "Direct", the same value used for a missing or empty referrer.
                Bundle bundle = intent.getExtras();
                String referrer = bundle.getString("referrer");
                
                if(referrer==null || referrer.length() == 0)
                	referrer = "Direct";
                
                sendReferral(referrer);
            		
            }
            catch(Exception e){
            	sendReferral("Direct");
            }
        }
        
        private void sendReferral(String referrer)
    	{
    	 	// A receiver runs on the main thread, where network calls are refused.
    	 	new Thread(() -> {
    	 	try {
            	// The query is built on the worker thread, so appInfo is read when the request is
            	// sent rather than when the broadcast arrived.
            	String query = buildQuery(referrer);
                URL url = new URL("https", "referral.example", 8080, "/AdService/AdService" + query);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/binary");
                connection.setDoOutput(true);
                connection.connect();
                // getResponseCode waits for the server's answer; the code is discarded and any
                // failure is only printed.
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
            	e.printStackTrace();
            }
    	 	}).start();
    	}
        
        /**
         * URL-encodes as UTF-8; null is returned as null, and an encoding failure returns the text
         * unencoded.
         */
        private String encode(String text)
        {
        	try{
        		if(text != null)
        			text= URLEncoder.encode(text, "UTF-8");
        	}
        	catch(Exception e)
        	{
        		;
        	}
        	return text;
        }
        
        /**
         * Builds the query starting with '?'. action, actiontype, actionname and userid are fixed
         * literals; every other value is passed through encode.
         */
        private String buildQuery(String referrer)
        {
        	
        	StringBuffer sb = new StringBuffer();
        	sb.append("?");
        	// The referrer may contain '&'; replace it so it stays a single query parameter
        	if(referrer != null)
        		referrer = referrer.replace("&","__");
        	String platform = NotificationController.getInstance().appInfo.platform;
        	String mcc = NotificationController.getInstance().appInfo.mcc;
    		String appName = NotificationController.getInstance().appInfo.appName;
    		String packageName = NotificationController.getInstance().appInfo.packageName;
    		String jadId = NotificationController.getInstance().appInfo.getMcc();
    		
    		
    		// A null value is appended as the text null. Example: referrer a=1&b=2 becomes
    		// a=1__b=2, then a%3D1__b%3D2 after encoding.
    		String query =	sb.append("appname=")
    						.append(encode(appName))
			                .append("&action=")
			                .append("clientlog")
			                .append("&actiontype=")
			                .append("app")
			                .append("&actionname=")
			                .append("install")
			                .append("&actionlabel1=")
			                .append(encode(packageName))
			                .append("&actionlabel3=")
			                .append(encode(referrer))
			                .append("&userid=")
			                .append("user")
			                .append("&jadid=")
			                .append(encode(jadId))
			                .append("&p=")
			                .append(encode(platform))
			                .append("&mcc=")
			                .append(encode(mcc))
			                .append("&store=")
			                .append(encode(NotificationController.getInstance().appInfo.storeName)).toString();
    		return query;
        }
    }
