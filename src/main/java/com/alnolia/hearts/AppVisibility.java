package com.alnolia.hearts;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Despite the name, isVisible is true while the app is out of sight (no foreground process of its
 * own): MainApp then posts a notification and queues its dialog instead of showing it.
 */
final class AppVisibility {
	static boolean isVisible(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		// getRunningAppProcesses can return null, and that case counts as out of sight.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only a process named exactly after the package counts, and only when it is
				// foreground.
				if (context.getPackageName().equals(process.processName) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					return false;
			}
		}
		// No matching foreground process was found, so the app is treated as out of sight.
		return true;
	}
}
