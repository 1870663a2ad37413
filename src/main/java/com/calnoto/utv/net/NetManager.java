/*
 * Tracks in-flight NetTask requests so they can be cancelled one by one or by service key.
 * startNetTask registers a task, runs NetUtil.sendRequest on the caller's thread and then
 * unregisters it. The cancel methods set the task's isCancel flag and drop it from the list; every
 * list access locks on netTasks.
 */
package com.calnoto.utv.net;

import java.util.ArrayList;

/**
 * 网络管理,功能有网络请求，网络取消
 * 
 */
public class NetManager {

	private static NetManager netManager = null;
	private static Object nlock = new Object();
	private ArrayList<NetTask> netTasks = new ArrayList<NetTask>();

	public static NetManager getInstance() {
		if (netManager == null) {
			synchronized (nlock) {
				if (netManager == null) {
					netManager = new NetManager();
				}
			}
		}
		return netManager;
	}

	public byte[] startNetTask(NetTask task) {
		byte[] data = null;
		synchronized (netTasks) {
			netTasks.add(task);
		}
		// The lock is released during the request, so cancel calls from other threads can run
		// while this one blocks.
		data = NetUtil.sendRequest(task);
		synchronized (netTasks) {
			netTasks.remove(task);
		}
		return data;
	}

	public void cancelNetTask(NetTask task) {
		task.isCancel = true;
		synchronized (netTasks) {
			netTasks.remove(task);
		}
	}
	
	public void cancelNetsBySevicekey(int serviceKey){
		synchronized (netTasks) {
			if (netTasks.size() > 0) {
				// 倒序遍历，取消任务时会从列表中移除
				for(int i=netTasks.size()-1;i>=0;i--){
					NetTask netTask = netTasks.get(i);
					int sk = netTask.serviceKey;
					if(sk == serviceKey){
						// cancelNetTask takes the netTasks lock again while it is already held
						// here, which Java monitors allow.
						cancelNetTask(netTask);
					}
				}
			}
		}
	}
}
