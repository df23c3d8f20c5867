/*
 * Builds one chat-message bubble as an HTML fragment: an outer box div holding a sender div, a
 * message div and a timestamp div. The CSS class names switch between the sender's own styling and
 * the other user's. Nickname and message are HTML-escaped, while the timestamp is inserted as
 * given.
 */
package com.alnolia.util;

import android.text.TextUtils;

public class HtmlMessageBuilder
{
    private static String encodeHtml(String htmlString)
    {
        // Null and empty strings pass through unchanged. A null nickname is then appended as the
        // text "null".
        if(htmlString == null || htmlString.length() < 1)
            return htmlString;
        
        return TextUtils.htmlEncode(htmlString);
    }
    
    public static String buildMessageBubble(String nickName, boolean isFromMe, String message, String timestamp)
    {
        StringBuilder  ret = null;
        
        nickName = encodeHtml(nickName);
        message = encodeHtml(message);
        ret = new StringBuilder();
     
        if(isFromMe) // Message is from me
        {
            ret.append("<div class='msgBoxMe'>");
            ret.append("<div class='sender self'>");
        }
        else // Message is from the other user
        {
            ret.append("<div class='msgBoxOther'>");
            ret.append("<div class='sender'>");
        }
        
        ret.append(nickName);
        ret.append("</div>");
        
        if(isFromMe)
        {
            ret.append("<div class='message self'>");
        }
        else
        {
            ret.append("<div class='message'>");
        }
        
        // The nickname appears twice: once in the sender div and again as a "name: " prefix inside
        // the paragraph.
        String messageDiv = "<p style='margin-top:5px;margin-bottom:5px;word-wrap:break-word;max-width:225px;left:0'>" + nickName + ": " + message + "</p>";
        ret.append(messageDiv);
        ret.append("</div>");

        appendTimeStamp(ret, timestamp, false, isFromMe);
        
        ret.append("</div>");
        
        return ret.toString();
    }
    
    private static void appendTimeStamp(StringBuilder sb, String time, boolean isImage, boolean isFromMe)
    {
        if(sb == null) {
            return;
        }

        // Both image branches append the same class. The only call here passes isImage as false,
        // so the text branch below is the one used.
        if(isImage) {
            if(isFromMe) {
                sb.append("<div class='message time img'>" + time + "</div>");
            } else {
                sb.append("<div class='message time img'>" + time + "</div>");
            }
        } else {
            if(isFromMe) {
                sb.append("<div class='message time self'>" + time + "</div>");
            } else {
                sb.append("<div class='message time'>" + time + "</div>");
            }
        }
    }    
}
