/*
 * Keeps a shared list of items that worker threads take from and that callers add to, look up,
 * pause, complete or remove by id or vid. One write lock and its condition guard every change. add
 * appends an item or re-flags a queued one, then wakes waiters. take blocks until some item is
 * flagged to run and returns the first such item without removing it. Items leave the list only
 * through successById, removeById, removeByVid or removeAll, each of which calls pause() on what
 * it drops, and setBlock(false) releases threads waiting in take.
 */
package com.calnoto.utv.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 自定义的阻塞队列(线程安全).
 */
public class CustomQueue {

	/** singleton instance */
	private static CustomQueue instance = null;

	/** the queue need synchronize */
	private LinkedList<CustomQueueItemInterface> queue ;

	/** the max size of the queue, 0 means unbounded */
	private int maxSize = 0;

	/**当前是否启用阻塞*/
	private boolean isBlock = true;

	// 可重入读写锁
	private ReentrantReadWriteLock lock;
	/**
	 * Created from the write lock, so await and signalAll are legal only while the write lock is
	 * held; this is why take and add lock for writing even where they only read the list.
	 */
	private Condition condition;

	private CustomQueue() {
		queue = new LinkedList<CustomQueueItemInterface>();

		lock = new ReentrantReadWriteLock();

		condition = lock.writeLock().newCondition();
	}

	/**
	 * get the singleton instance, be sure to call this method. annotation: the
	 * instance can't be null.
	 * 
	 * @return
	 */
	public static CustomQueue getInstance() {
		// The class lock is taken only while no instance exists, and the second check keeps two
		// threads that passed the first check from each creating a queue.
		if (instance == null) {
			synchronized (CustomQueue.class) {
				if (instance == null) {
					instance = new CustomQueue();
				}
			}
		}
		return instance;
	}

	/**
	 * create a new Instance
	 * 获取一个CustomQueue实例
	 * @return
	 */
	public static CustomQueue newInstance() {
		// Unlike getInstance, each call builds a separate queue with its own list, lock and
		// condition, sharing nothing with the singleton.
		return new CustomQueue();
	}
	
	/**
	 * 线程所需的第一个item
	 * @return
	 */
	private CustomQueueItemInterface getQueueFirst() {
		// Scans in insertion order and returns the first item whose needThreadToRun() is true,
		// calling taked() on it; the item stays in the list. Example: for [A false, B true, C
		// true] it returns B. It returns null when no item is flagged, a case take rules out by
		// waiting first.
		CustomQueueItemInterface item = null;
		for (CustomQueueItemInterface i : queue) {
			if (i.needThreadToRun()) {
				item = i;
				item.taked();
				break;
			}
		}

		return item;
	}

	/**
	 * add item to the queue end
	 * 添加队列最后的项目
	 * @param item
	 */
	private void addQueueLast(CustomQueueItemInterface item) {
		// An item matched by equalsItem is not appended again; the queued item is flagged to run
		// instead. A new item is appended with its flag cleared, so take skips it until the flag
		// is set. added() is called on whichever item is in the list.
		CustomQueueItemInterface i = contains(item);
		if (i != null) {
			i.setNeedThreadToRun(true);
		} else {
			i = item;
			i.setNeedThreadToRun(false);
			queue.addLast(i);
		}
		i.added();
	}

	/**
	 * 查看请求线程是否存在于队列
	 * @param item
	 * @return
	 */
	private CustomQueueItemInterface contains(CustomQueueItemInterface item) {
		CustomQueueItemInterface ret = null;
		for (CustomQueueItemInterface i : queue) {
			if (i.equalsItem(item)) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * 队列中没有需要运行的项目时需要等待
	 * @return
	 */
	private boolean needWait() {
		// True when the list is empty or no item is flagged to run; take waits on exactly this.
		boolean ret = true;
		if (queue.isEmpty()) {
			return ret;
		}

		ret = true;
		for (CustomQueueItemInterface item : queue) {
			if (item.needThreadToRun()) {
				ret = false;
				break;
			}
		}

		return ret;
	}

	/**
	 * 队列当前的Size
	 * @return
	 */
	private int validSize() {
		return queue.size();
	}

	/**
	 * 取出第一个需要运行的项目
	 * @return
	 */
	public CustomQueueItemInterface take() {
		CustomQueueItemInterface item = null;

		lock.writeLock().lock();

		try {
			// Rechecks after every wakeup. With blocking off it returns null at once, and the
			// finally block still releases the lock.
			while (needWait()) {
				if (!isBlock)
					return null;
				condition.await();
			}

			item = getQueueFirst();

			// Wakes all waiters once the list has reached maxSize while blocking is on.
			if (maxSize > 0 && validSize() >= maxSize && isBlock) // 队列已满时唤醒等待的线程
			{
				condition.signalAll();
			}

		} catch (InterruptedException e) {
			// An interrupted wait ends here: the trace is printed and take returns null.
			e.printStackTrace();
		} finally {
			lock.writeLock().unlock();
		}
		return item;
	}

	/**
	 * Inserts the specified element at the tail of this queue, waiting if
	 * necessary for space to become available.
	 * 
	 * @param item
	 *            the element to add
	 * @return {@code true} upon success, {@code false} if interrupted
	 * @throws IllegalStateException
	 *             if the queue is full and not blocking
	 */
	public boolean add(CustomQueueItemInterface item)
			throws IllegalStateException {
		boolean ret = false;

		lock.writeLock().lock();

		try {
			// While the list is bounded and full, blocking mode waits in two-second slices and
			// rechecks, and non-blocking mode throws. With maxSize 0, which is the only value this
			// class assigns, the loop is skipped.
			while (maxSize > 0 && validSize() >= maxSize ) {
				if (!isBlock)
					throw new IllegalStateException(
							"the queue has no enough space. please increment the maxSize or set maxSize = 0");
				condition.await(2, TimeUnit.SECONDS); // maxSize !=0 时，要防止获取不到空间的死锁
														// 故必须要加超时
			}

			addQueueLast(item);
			ret = true;

			// Wakes threads blocked in take so they recheck for a flagged item.
			condition.signalAll();
		} catch (InterruptedException e) {
			// On interruption the item is not added and false is returned.
			e.printStackTrace();
		} finally {
			lock.writeLock().unlock();
		}
		return ret;
	}

	/**
	 * 获取队列集合
	 * @return
	 */
	public List<CustomQueueItemInterface> getAll() {
		// Returns a copy filled under the read lock, so callers can iterate it while the queue
		// keeps changing.
		List<CustomQueueItemInterface> list = new ArrayList<CustomQueueItemInterface>();
		lock.readLock().lock();
		try {
			for (CustomQueueItemInterface item : queue) {
				list.add(item);
			}
		} finally {
			lock.readLock().unlock();
		}
		return list;
	}

	/**
	 * 通过Vid获取线程
	 * @param vid
	 * @return
	 */
	public CustomQueueItemInterface getByVid(final String vid) {
		CustomQueueItemInterface ret = null;
		lock.readLock().lock();
		try {
			for (CustomQueueItemInterface item : queue) {
				// vid.equals makes a null vid throw NullPointerException; the first match wins.
				if (vid.equals(item.getVid())) {
					ret = item;
					break;
				}
			}
		} finally {
			lock.readLock().unlock();
		}
		return ret;
	}

	/**
	 * 通过Id暂停
	 * @param id
	 */
	public void pauseById(final String id) {
		// Only the first item with that id is paused; it stays in the list.
		lock.readLock().lock();
		try {
			Iterator<CustomQueueItemInterface> iterator = queue.iterator();
			while (iterator.hasNext()) {
				CustomQueueItemInterface item = iterator.next();
				if (id.equals(item.getId())) {
					item.pause();
					break;
				}
			}
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * 通过Id成功
	 * @param id
	 */
	public void successById(final String id) {
		lock.writeLock().lock();
		try {
			for (CustomQueueItemInterface i : queue) {
				if (id.equals(i.getId())) {
					i.success();
					break;
				}
			}
			// removeById takes the write lock again, which the reentrant lock allows. It also
			// calls pause() on the item right after success().
			removeById(id);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * 通过Id删除
	 * @param id
	 */
	public void removeById(final String id) {
		lock.writeLock().lock();
		try {
			// Stops at the first match, so at most one item is removed, and pause() is called on
			// it before removal.
			for (int i = 0; i < queue.size(); i++) {
				CustomQueueItemInterface item = queue.get(i);
				if (id.equals(item.getId())) {
					item.pause();
					queue.remove(item);
					break;
				}
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * 通过Vid删除
	 * @param vid
	 */
	public void removeByVid(final String vid) {
		lock.writeLock().lock();
		try {
			for (int i = 0; i < queue.size(); i++) {
				CustomQueueItemInterface item = queue.get(i);
				if (vid.equals(item.getVid())) {
					item.pause();
					queue.remove(item);
					break;
				}
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * 删除所有Queue中的事件
	 */
	public void removeAll() {
		lock.writeLock().lock();
		try {
			// Every item is paused before the list is cleared.
			for (CustomQueueItemInterface i : queue) {
				i.pause();
			}
			queue.clear();
		} finally {
			lock.writeLock().unlock();
		}
	}

	public boolean isBlock() {
		return isBlock;
	}

	public void setBlock(boolean isBlock) {
		lock.writeLock().lock();
		try {
			// signalAll makes waiting threads recheck isBlock. With false, take returns null, and
			// an add that finds the list full throws.
			this.isBlock = isBlock;
			condition.signalAll();
		} finally {
			lock.writeLock().unlock();
		}
	}

}
