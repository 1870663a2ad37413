/*
 * Queues ServiceTasks and runs each on its own thread. addService appends a task to the pending
 * list unless one with the same key is already pending, then starts a ServiceTasker. That worker
 * moves the pending list's head into the in-progress list, runs it through MainService.operate,
 * posts the result to the task's handler and then removes it. Both lists live in one ServiceQueue
 * and are guarded by locking on each list object. No method here holds both list locks at once.
 */
package com.calnoto.utv.svc;

import com.calnoto.utv.net.NetManager;
import com.calnoto.utv.utils.LogUtil;

import java.util.LinkedList;

public class ServiceManager {
	private static String TAG = "ServiceManager";
	/**
	 * Volatile so the double-checked getInstance sees a fully built manager.
	 */
	private static volatile ServiceManager smanager = null;
	private static Object slock = new Object();
	private ServiceQueue servicesQueue = new ServiceQueue();

	private ServiceManager() {
	}

	public static ServiceManager getInstance() {

		if (smanager == null) {
			synchronized (slock) {
				if (smanager == null) {
					smanager = new ServiceManager();
				}
			}
		}
		return smanager;
	}

	/**
	 * Duplicates are checked against pending tasks only, so a task whose key is already in
	 * progress is still accepted.
	 */
	public void addService(ServiceTask task) {
		synchronized (servicesQueue.tasks) {
			if (servicesQueue.contains(servicesQueue.tasks, task.key) == -1) {
				servicesQueue.tasks.addLast(task);

				// One thread per accepted task. The thread takes whatever task is at the head, not
				// necessarily this one, but threads and queued tasks stay equal in number.
				ServiceTasker serThread = new ServiceTasker();
				serThread.start();
			}
		}
	}

	/**
	 * An in-progress match gets its network requests cancelled and stops the search. Otherwise the
	 * key is removed from the pending list, if present. Removal does not stop a worker thread that
	 * is already running.
	 */
	public synchronized void cancelServiceBykey(int key) {

		synchronized (servicesQueue.doingtasks) {
			ServiceTask serTask = servicesQueue.remove(
					servicesQueue.doingtasks, key);

			if (serTask != null) {
				NetManager.getInstance().cancelNetsBySevicekey(serTask.key);
				return;
			}
		}

		synchronized (servicesQueue.tasks) {
			servicesQueue.remove(servicesQueue.tasks, key);
		}
	}

	public synchronized void cancelAllService() {

		synchronized (servicesQueue.doingtasks) {
			if (servicesQueue.doingtasks.size() > 0) {
				// iterate backwards so removals do not skip entries
				for (int i = servicesQueue.doingtasks.size() - 1; i >= 0; i--) {
					int key = servicesQueue.doingtasks.get(i).key;

					ServiceTask serTask = servicesQueue.remove(
							servicesQueue.doingtasks, key);
					if (serTask != null)
						NetManager.getInstance().cancelNetsBySevicekey(
								serTask.key);
				}
			}

		}
		synchronized (servicesQueue.tasks) {
			if (servicesQueue.tasks.size() > 0) {
				// Walks from the end so each removal leaves earlier indexes unchanged.
				for (int i = servicesQueue.tasks.size() - 1; i >= 0; i--) {
					int key = servicesQueue.tasks.get(i).key;
					servicesQueue.remove(servicesQueue.tasks, key);
				}

			}
		}
	}

	/**
	 * After smanager is cleared, the next getInstance builds a manager with empty lists. Workers
	 * already started keep using the old queue.
	 */
	public void destroy() {
		cancelAllService();
		smanager = null;
	}

	class ServiceQueue {
		LinkedList<ServiceTask> tasks = new LinkedList<ServiceTask>();
		LinkedList<ServiceTask> doingtasks = new LinkedList<ServiceTask>();

		/**
		 * Returns the index of the first task with the key, or -1. For keys [5, 7, 7] and key 7 it
		 * returns 1.
		 */
		int contains(LinkedList<ServiceTask> tasks, int key) {
			if (tasks != null) {
				for (int i = 0; i < tasks.size(); i++) {
					if (tasks.get(i).key == key) {
						return i;
					}
				}
			}

			return -1;
		}

		ServiceTask remove(LinkedList<ServiceTask> tasks, int key) {
			ServiceTask re = null;

			int index = contains(tasks, key);

			if (index != -1) {
				ServiceTask serTask = tasks.get(index);
				// Removes by object. ServiceTask does not override equals, so this removes the
				// same instance found at index.
				tasks.remove(serTask);
				re = serTask;
			}
			return re;
		}

		boolean isEmpty() {
			return tasks.isEmpty();
		}
	}

	class ServiceTasker extends Thread {

		ServiceTask serTask = null;

		@Override
		public void run() {

			// The unlocked check is a quick exit. It is repeated inside the lock because another
			// worker may have taken the last task in between.
			if (!servicesQueue.isEmpty()) {
				synchronized (servicesQueue.tasks) {
					if (servicesQueue.isEmpty()) {
						return;
					}
					serTask = servicesQueue.tasks.removeFirst();
				}

				synchronized (servicesQueue.doingtasks) {
					servicesQueue.doingtasks.add(serTask);
				}

				LogUtil.i(TAG, Thread.currentThread() + " taskkey: " + serTask.key);

				// The result rides in message.obj. When handler is null, the result is dropped.
				serTask.message.obj = MainService.getInstance().operate(serTask);

				if (serTask.handler != null) {
					serTask.handler.sendMessage(serTask.message);
				}

				synchronized (servicesQueue.doingtasks) {
					servicesQueue.doingtasks.remove(serTask);
				}

			}
			// Thread.interrupted also clears the interrupt flag.
			if (Thread.interrupted()) {
				LogUtil.e("ServiceTasker", "ServiceTasker Thread interrupted");
			}
		}
	}
}
