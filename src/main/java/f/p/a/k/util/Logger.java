/*
 * Debug logging helpers gated by debugEnabled, and logError logs at error level with a tag naming
 * the calling class, method and line.
 */
package f.p.a.k.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    public static boolean debugEnabled;

    public static void traceEntry(String msg){
        if(!debugEnabled) return;
        getCallerTag();
    }


    public static void traceEvent(String msg){
        if(!debugEnabled){
            return;
        }
        getCallerTag();
    }



    public static void logError(String msg){
        if(!debugEnabled){
            return;
        }
        Log.e(getCallerTag() , msg);
    }




    public static String getCallerTag(){
        // 下标2为调用日志方法的位置
        StackTraceElement callerStackFrame = new Throwable().getStackTrace()[2];
        String callerClass = callerStackFrame.getClassName();
        String callerTag = String.format("%s.%s(L:%d)", callerClass.substring(callerClass.lastIndexOf(".")+1), callerStackFrame.getMethodName(), callerStackFrame.getLineNumber());
        String prefix = "x_log";
        if(!TextUtils.isEmpty(prefix)){
            callerTag = prefix + ":" + callerTag;
        }
        return callerTag;
    }
}
