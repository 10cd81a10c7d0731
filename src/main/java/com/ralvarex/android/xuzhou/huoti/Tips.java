/*
 * Turns numeric tip codes from the face detector into short Chinese prompts, which
 * DetectorActivity shows and speaks.
 */
package com.ralvarex.android.xuzhou.huoti;

public class Tips {
    // Maps a face detection tip code to the prompt shown to the user
    public static String getDescription(int tip) {
        // Codes without a case, 2004 among them, fall to default and return this empty string.
        String description="";
        switch (tip) {
            // 401 repeats the mouth prompt of 1002 with an added "again".
            case 401:
                description = "请再次缓慢张嘴";
                break;
            case 1002:
                description = "请缓慢张嘴";
                break;
            case 1003:
                description = "请缓慢眨眼";
                break;
            case 1004:
                description = "请缓慢摇头";
                break;
            // 2001 tells the user that checking is in progress.
            case 2001:
                description = "检测中";
                break;
            case 2002:
                description = "请正对摄像头";
                break;
            case 2003:
                description = "请保持单人脸";
                break;
            // 2005 to 2008 share the face-the-camera text of 2002.
            case 2005:
            case 2006:
            case 2007:
            case 2008:
                description = "请正对摄像头";
                break;
            case 2009:
                description = "请稍微低头";
                break;
            case 2010:
                description = "请稍微抬头";
                break;
            // 2011 to 2013 report light and sharpness problems; 2014 and 2015 ask the user to move
            // back or closer.
            case 2011:
                description = "光线太暗";
                break;
            case 2012:
                description = "光线太亮";
                break;
            case 2013:
                description="图像太模糊";
                break;
            case 2014:
                description = "请稍微后退";
                break;
            case 2015:
                description= "距离太远,请稍微靠近";
                break;
            default:
                break;
        }
        return description;
    }
}
