package com.quasanix.utils;

import com.google.gson.Gson;

import maybug.architecture.utils.LogUtils;

/** 关于bean或者java object的序列化以及反序列化的工具class */
public class SerializeUtils {
	
	/** 关于bean或者java object的序列化 (序列化时只需要进行必要的bean或者java object) */
	public static String toJson(Object bean){
		Gson gson = new Gson();
		return gson.toJson(bean);
	}
	
	/** 关于bean或者java object的反序列化 (注意序列化时尽量提供public修饰的bean或者java object)*/
	public static <T> T fromJson(String json,Class<T> classOfT){
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(json, classOfT);
			// defaultInit runs only when the result implements BaseBean, so the bean can fill
			// fields that Gson left unset.
			if(t instanceof BaseBean){
				((BaseBean)t).defaultInit();
			}
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}
		// A parse failure or a null result (for example from empty json) falls back to the no-arg
		// constructor. That instance does not get defaultInit. If construction fails too, null is
		// returned.
		if(t == null){
			try {
				// 反序列化失败或结果为null时 创建一个默认实例 避免返回null
				t = classOfT.newInstance();
			} catch (Exception e) {
				LogUtils.defaultLog(e);
			}
		}
		return t;
	}
	
	/** 为了对json进行反序列化时(json转化为bean/java Object)设置的基本bean的时候 可以对bean中的基本变量进行初始化 (一般是Integer String  ....) */
	public static interface BaseBean {
		
		/** 变量初始化方法  主要对Integer String 类型进行初始化  注意：只能对该bean的基本变量类进行初始化 隔层或者不在子类引用or在方法中引用该bean需重新定义初始化方法 */
		public void defaultInit();
	}
	
}
