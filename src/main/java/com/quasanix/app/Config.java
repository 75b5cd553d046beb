package com.quasanix.app;

/*** some config for system ** */
public class Config
{
	public static String RESOURCE_ACCESSABLE_INTERNET_URL;

	/*** IMAGE ***/

	/**
	 * 图片内存缓存 10M
	 **/
	public static final int IMAGE_MEMORY_CACHE_SIZE = 1024 * 1024 * 10;

	/**
	 * 图片磁盘缓存最大 200M
	 **/
	public static final int IMAGE_DISK_CACHE_SIZE = 1024 * 1024 * 200;

	/**
	 * 图片磁盘缓存文件最多 500 个
	 **/
	public static final int IMAGE_DISK_CACHE_FILE_COUNT = 500;

	/**
	 * 头像上传控制在640以内
	 **/
	public static final int IMAGE_UPLOAD_HEAD_SIZE = 640;

	/** http 是否跟随重定向 **/
	public static final boolean HTTP_IS_FOLLOW_REDIRECT = true;

	/** http timeout 20 s **/
	public static final int HTTP_CONNECTION_TIMEOUT = 1000 * 20;

	/** http timeout 20 s **/
	public static final int HTTP_READ_TIMEOUT = 1000 * 20;

	/**
	 * the resource file in sdcard path 资源文件在sdcard上的储存的路径
	 **/
	public static final String RESOURCE_SDCARD_FILE_PATH = "/quasanix/miaomiao/file/res/";

	/** 是否开发者模式 **/
	public static boolean APP_IS_DEVELOPER_MODE = true;

}
