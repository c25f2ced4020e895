/*
 * Formats a millisecond count as m:ss, or h:mm:ss from one hour, with a leading minus when
 * negative.
 */
package com.zenbenex.radiostreaming.utils;

public class TimeFormater {
    public static String millisecondsToTimeString(long milliseconds) {
        String result;
        String neg = "";
        if(milliseconds < 0){
            neg = "-";
        }

        Long tmpMilliseconds = Math.abs(milliseconds);
        // Partial seconds are dropped: 3725999 gives 3725 s, shown as "1:02:05"; 65000 gives
        // "1:05".
        int total_secs = (int) (tmpMilliseconds/1000);
        int seconds = total_secs%60;
        int minutes = (total_secs/60)%60;
        int hours = total_secs/3600;

        if(hours == 0){
            result = neg+String.format("%01d:%02d", minutes, seconds);
        }else {
            result = neg+String.format("%01d:%02d:%02d", hours, minutes, seconds);
        }
        return result;
    }
}
