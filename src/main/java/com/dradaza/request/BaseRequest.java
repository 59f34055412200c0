package com.dradaza.request;

/**
 * 网络请求基类
 * 
 */
public abstract class BaseRequest {

}
