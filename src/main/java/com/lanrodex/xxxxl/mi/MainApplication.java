/*
 * Keeps a static handle to the application, set only when running in the main process. The process
 * is identified by comparing the package name with the name found for this pid. AddStringTask
 * initialises analytics from that handle, so it must run after onCreate has set contextApp.
 */
package com.lanrodex.xxxxl.mi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MainApplication extends Application {
  public static MainApplication contextApp;
  public static final String TAG = "cocos2d-x debug info";

  @Override
  public void onCreate() {
    super.onCreate();
    String packageName = getPackageName();
    String processName = getCurrentProcessName();
    // 将packageName与processName 对比，相同说明是主进程
    if (!packageName.equals(processName))
      return;
    // In any other process contextApp stays null.
    contextApp = this;
  }

  /**
   * Scans the running processes for this pid and returns its name, or an empty string when none
   * matches, which onCreate treats as not the main process.
   */
  private String getCurrentProcessName() {
    int pid = android.os.Process.myPid();
    String processName = "";
    ActivityManager manager = (ActivityManager) getApplicationContext()
        .getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
      if (process.pid == pid) {
        processName = process.processName;
      }
    }
    return processName;

  }

  /**
   * The analytics setup sits in onPreExecute, which runs on the thread calling execute() before
   * the empty background step, so it is done by the time execute() returns.
   */
  public static class AddStringTask extends AsyncTask<Void, String, Void> {
    @Override
    protected void onPreExecute() {
      printInfo("onPreExecute");
      super.onPreExecute();
      UMConfigure.init(contextApp, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
      MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
    }

    @Override
    protected Void doInBackground(Void... voids) {
      return null;
    }

    private void printInfo(String msg) {
    }

  }


}
