package com.quasanix.network.response;

import com.quasanix.app.bean.PhotoBean;

import java.util.ArrayList;

public class MineInfoBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	public boolean sex;
	/**
	 * dynamic is an int count, while sex is a boolean.
	 */
	public int dynamic;
	/** 基本信息的  昵称（必须）  */
	public String nickName = "";  
	/** 基本信息的  年龄（必须） */
	public String age = "";
	/** 基本信息的  星座（必须） */
	public String constellation = "";
	/** 基本信息的  生日（注册时生成） */
	public String create_time = "";
	/** 基本信息的  签名档（必须） */
	public String signature = "";
	/** 头像和头像墙的  头像网址（必须） */
	public ArrayList<PhotoBean> photo_wall_url = new ArrayList<PhotoBean>();
	/**
	 * Starts empty, like photo_wall_url, so both lists can be iterated without a null check.
	 */
	public ArrayList<String> dynamic_url = new ArrayList<String>();//动态的照片
}
