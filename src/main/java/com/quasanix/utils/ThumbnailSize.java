package com.quasanix.utils;

/** 缩略图类型 */
public enum ThumbnailSize {
	
	/** 较小的图 */
	SMALL,
	
	/** 頭型大小 */
	HEAD,
	
	/** 極小的图 */
	MICRO;
	
}
