package com.quasanix.network.request;

/**
 * bean基类
 */
public class RequestBaseBean {
}
