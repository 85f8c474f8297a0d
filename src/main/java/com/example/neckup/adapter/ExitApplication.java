/*
 * Keeps one list of registered activities so they can all be finished together. getInstance lazily
 * builds a single instance through the private constructor and hands that same one to every
 * caller. addActivity appends to the list, and exitApp finishes the entries in the order they were
 * added.
 */
package com.example.neckup.adapter;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/****************************************************************
 * Name: ExitApplication.java 
 * 内容: 一键退出整個APP. 
 *****************************************************************/
public class ExitApplication extends Application {
	private final String TAG = "ExitApplication"; // 控制台标记
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitApplication instance;

	private ExitApplication() {

	}

	public static ExitApplication getInstance() {
		if (null == instance) {
			instance = new ExitApplication();
		}
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		Log.i(TAG, "addActivity: " + activity.getLocalClassName());
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public void exitApp() {
		for (Activity activity : activityList) {
			Log.i(TAG, "exit loop:" + activity.getLocalClassName());
			activity.finish();
		}
	}
}
