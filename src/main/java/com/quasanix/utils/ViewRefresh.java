package com.quasanix.utils;

/** view进行刷新 */
public interface ViewRefresh {
	
	/** view进行初始化 */
	public void init();
	
	/** 计算滚动 */
	public void computeScroll();
}
