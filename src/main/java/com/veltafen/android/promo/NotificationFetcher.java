package com.veltafen.android.promo;

import android.util.Log;

import com.lorvevel.serial.IntValue;
import com.lorvevel.serial.ListValue;
import com.lorvevel.serial.SerialObject;
import com.lorvevel.serial.StringValue;
import com.lorvevel.serial.Widget;
import com.veltafen.android.promo.crosspromo.CrossPromoHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Sends one POST on its own thread and hands the decoded reply to CrossPromoHandler. Every failure
 * is logged and swallowed, and nothing is reported back to the caller.
 */
public class NotificationFetcher extends Thread {

    ListValue requestParams;
    CrossPromoHandler codec;
    CrossPromoHandler controller;
    String endpoint = "";
    String requestType;
    
    public NotificationFetcher(String requestType, ListValue requestParams)
    {
        this.requestType = requestType;
        this.requestParams = requestParams;
        endpoint = "notify-service.example/NotificationServiceV2/getNotifications";
        this.codec = new CrossPromoHandler();
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        DataOutputStream os = null;
        InputStream is = null;

        try {
            Log.e("INFO", "Creating connection ");
            // The query string carries device id, network operator, time zone and the header
            // values. The POST body carries the serialized request.
            String query = appendQueryParams("");
            URL url = new URL("https", "notify-service.example", 8080, "/NotificationServiceV2/getNotifications" + query);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/binary");
            connection.setDoOutput(true);
            connection.connect();
            os = new DataOutputStream(connection.getOutputStream());
            os.write(buildRequestBody());
            os.flush();
            int responseCode = connection.getResponseCode();
            
            Log.e("INFO", "Got a response" + responseCode);
            // Any other status is dropped without reading the body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                DataInputStream dis = new DataInputStream(is);
                // The payload travels inside the reply's icon field and is decoded a second time
                // in handleResponse.
                Widget res = (Widget) SerialObject.read(dis, codec);
                handleResponse(res);
            }
        } catch (Exception e) {
            Log.e("INFO", "Creating connection Got Exception");
            e.printStackTrace();
        } catch (Throwable t) {
            Log.e("INFO", "Creating connection Got Error");
            t.printStackTrace();

        }

    }

    private void handleResponse(Widget widget) {
        this.controller = new CrossPromoHandler();
        this.controller.dispatchRequest(this.requestType, SerialObject.deserialize(widget.icon, codec));
        
    }

    private byte[] buildRequestBody() {
        // This mutates the shared list, and each call appends another "NF". It should run only
        // once per fetcher.
        this.requestParams.add(new StringValue("NF"));
        Widget req = buildRequest("getNotificationDataV2", NotificationController.getInstance().appInfo.appName, 1, 1, 1, 1, this.requestParams);
        byte[] bodyBytes = null;
        try {
            // On failure this returns null. os.write(null) then throws NullPointerException, which
            // run catches.
            bodyBytes = req.serialize(codec);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bodyBytes;
    }


    /**
     * operationId goes into x, index into width, length into flags and type into mode. size is
     * always 0. If serializing data fails, image stays unset.
     */
    public Widget buildRequest(String name, String value, int operationId, int index, int length, int type,
            SerialObject data) {
        Widget request = new Widget();
        request.caption = new StringValue(name);
        request.title = new StringValue(value);
        request.x = new IntValue(operationId);
        request.width = new IntValue(index);
        request.flags = new IntValue(length);
        request.mode = new IntValue(type);
        if (data != null) {
            try {
                request.image = SerialObject.serialize(data, codec);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        request.size = new IntValue(0);
        return request;
    }

    /**
     * Falls back to the raw string if encoding throws.
     */
    private String urlEncode(String param) {
        String res = param;
        try {
            res = URLEncoder.encode(param, "UTF-8");
        } catch (Exception e) {
        }
        return res;
    }

    private Hashtable buildHeaders() {
        Hashtable headers = new Hashtable();

        String appnamePref = NotificationController.getInstance().appInfo.appName;

        // Only appname is URL-encoded; the other values go into the query exactly as stored. For
        // getPopupData the name gets a suffix, so "Game" becomes "Game_popup".
        headers.put("appname", this.urlEncode(this.requestType.equals("getPopupData") ? (appnamePref + "_popup") : appnamePref));
        headers.put("appversion", NotificationController.getInstance().appInfo.appVersion);
        headers.put("appid", "");
        headers.put("jadid", NotificationController.getInstance().appInfo.getMcc());
        headers.put("notificationsdkversion", "1.2.3");
        headers.put("store", NotificationController.getInstance().appInfo.storeName);
        return headers;
    }

    /**
     * With url "" this yields "?deviceid=..&mcc=..&tz=..". The mcc parameter carries
     * networkOperator, while getMcc goes into jadid. Hashtable enumeration order is unspecified,
     * so the order of the parameters after tz can vary.
     */
    private String appendQueryParams(String url) {

        StringBuffer purl = new StringBuffer().append(url);
        if (url.indexOf("?") == -1) {
            purl.append("?");
        } else {
            purl.append("&");
        }
       

        String deviceId = NotificationController.getInstance().appInfo.deviceId;
        String networkOperator = NotificationController.getInstance().appInfo.networkOperator;
        String tz = this.getTimeZoneId();

        purl.append("deviceid=");
        purl.append(deviceId);
        purl.append("&mcc=");
        purl.append(networkOperator);
        purl.append("&tz=");
        purl.append(tz);

        Hashtable headers = buildHeaders();
        if (headers != null && headers.size() > 0) {
            Enumeration keys = headers.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                purl.append("&" + key + "=");
                purl.append((String) headers.get(key));
            }
        }

        return purl.toString();

    }
    
    
    /**
     * Returns the default zone ID, for example "Europe/Berlin".
     */
    private String getTimeZoneId() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        return tz.getID();
    }
    
    
    

}
