package com.calnoto.utv.utils;

/**
 * implements this interface if you want to put the class item to the CustomQueue 
 * 继承接口,如果您想要把类项目中自定义的队列
 *
 */
public interface CustomQueueItemInterface {

	/**
	 * the method equalsItem(CustomQueueItemInterface)
	 * 相同对象
	 * @return
	 */
	public boolean equalsItem(CustomQueueItemInterface item);
	
	/**
	 * set the flag to the item!!!!!! 
	 * 设置相应的线程item
	 * @param flag
	 */
	public void setNeedThreadToRun(boolean flag);
	
	/**
	 * if the item can runs, or need wait util setNeedThreadToRun() 
	 * be called!
	 * 获取线程相应item，需要等待直到 setNeedThreadToRun()调用直到完成
	 */
	public boolean needThreadToRun();
	
	/**
	 * get the vid!
	 * 获取Vid
	 * @return
	 */
	public String getVid();
	
	/**
	 * get the item id!
	 * 获取Id
	 * @return
	 */
	public String getId();
	
	/**
	 * when the queue this item, user should not twice add this item. He can 
	 * wait util this item completed or pause/remove this item.
	 * 当被队列调用之后，用户不该再次调用，他能等待直到完成或者删除响应项
	 */
	public void added();
	
	/**
	 * the item need to stop ================
	 * 项目需要停止当前线程
	 */
	public void pause();
	
	/**
	 * the item is success =====================
	 * 项目是成功的
	 */
	public void success();
	
	/**
	 * the item is taked by the taked thread.
	 * 项目是接走的
	 */
	public void taked();
}
