/*
 * Turns a timestamp in seconds into a coarse English phrase such as "3 days ago", naming only the
 * largest nonzero unit.
 */
package com.alnolia.util;

public class TimeAgoFormatter {
	
	public static String formatTimeAgo(long time) {
        String time_str="";
        // time is in epoch seconds. abs makes a future time read the same as a past one.
        long seconds = Math.abs(System.currentTimeMillis()/1000 - time);
        long minutes = seconds/60; //time interval in minutes
        long hours = minutes/60; //time interval in hours
        long days = hours/24; //time interval in days
        // Months are fixed 30-day blocks and years are 12 such months, which is 360 days. Example:
        // 100000 s gives 1666 min, 27 h and 1 day, so the result is "1 day ago".
        long months = days/30; //time interval in months
        long years = months/12; //time interval in years

        if (years!=0) {
        	// Counts above 1 take the plural and exactly 1 takes the singular.
        	if (years>1){
        		time_str = years + " years";
            }     
        	else {
        		time_str = years + " year";
            }
        }
        else if (months!=0) {
        	if (months>1){
        		time_str = months + " months";
            }     
        	else {
        		time_str = months + " month";
            }        
        }
        else if (days!=0) {
        	if (days>1){
        		time_str = days + " days";
            }     
        	else {
        		time_str = days + " day";
            }        
        }
        else if (hours!=0) {
        	if (hours>1){
        		time_str = hours + " hours";
            }     
        	else {
        		time_str = hours + " hour";
            }          
        } else if (minutes!=0) {
        	if (minutes>1){
        		time_str = minutes + " minutes";
            }     
        	else {
        		time_str = minutes + " minute";
            }            
        } else if (seconds!=0) {
        	if (seconds>1){
        		time_str = seconds + " seconds";
            }     
        	else {
        		time_str = seconds + " second";
            }              
        }

        if (time_str.length()!=0) {
        	return time_str + " ago"; //add ago to string
        }
        else {
            // Reached only when the difference is 0 seconds.
            return "0 seccond ago";
        }
    }
}
