package com.alnolia.hearts.amazon_messaging;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the checksum string the way the message checksum is compared: entries sorted by UTF-8
 * bytes, then MD5, then Base64.
 */
public class ChecksumCalculator {
    /**
     * Calculates the MD5 checksum of the data in the ADM message.
     * @param data
     * A Map object containing the key/value pairs passed in an ADM message.
     * @return
     * The Base64-encoded MD5 checksum.
     */
    @SuppressLint("NewApi")
    public String calculate(Map<String, String> data)
    {
        String dataString = serialize(data);

        byte[] md5 = digest(dataString);

        // Flag 0 is Base64.DEFAULT, which adds a trailing newline; the caller trims both sides
        // before comparing.
        String receivedChecksum = new String(Base64.encode(md5, 0));
        return receivedChecksum;
    }

    private String serialize(Map<String, String> data) {
        // Sort the input data by canonical order:
        Map<String, String> sortedData = new TreeMap<String, String>(new Utf8Comparator());
        sortedData.putAll(data);

        StringBuilder sb = new StringBuilder();

        int idx = 1;
        for (Map.Entry<String, String> entry : sortedData.entrySet()) {
            // Entries become "key:value" joined by commas with no trailing comma, e.g. {b=2, a=1}
            // gives "a:1,b:2"; an empty map gives "".
            sb.append(String.format("%s:%s", entry.getKey(), entry.getValue()));
            if (idx < sortedData.size()) {
                sb.append(",");
            }
            idx++;
        }
        // This is the string to perform an MD5 checksum over.
        return sb.toString();
    }

    private byte[] digest(String dataString){
        byte[] dataBytes = null;
        try {
            dataBytes = dataString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported!", e);
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 not supported!", e);
        }
        md.update(dataBytes);
        byte[] md5 = md.digest();
        return md5;
    }
}
