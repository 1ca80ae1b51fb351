/*
 * Writes info-level logs under the tag "TAG", prefixed with the calling class's simple name or a
 * placeholder when the class is null.
 */
package com.alteto.reportsdk.utils;

import android.util.Log;

/**
 * 该类用来打印LOG日志信息  <br>
 *  <br>
 *  下面的功能带传入Class参数，一般请传递当前正在执行操作的类的Class，方便排查问题
 *  
 */
public class LogUtils {
	
	public static void logInfo(Class type,String msg){
		if (type == null) {
			Log.i("TAG", " 不知道哪个类 --> "+msg);
		}else
			Log.i("TAG", type.getSimpleName()+" --> "+msg);
	}
}
