/*
 * Returns request settings for a service command. Every command gets a new map whose only entry is
 * InterfaceUrlStr from ServerConfig.transEntry2Url, so RequestManager falls back to POST.
 */
package com.dradaza.request;

import com.dradaza.common.ServerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数管理
 * 
 */
public class RequestParams {

	public RequestParams() {

	}

	/**
	 * 根据服务号获取请求参数
	 * 
	 * @param paramsCommand
	 *            服务号
	 * @return 请求参数
	 */
	public static Map getParams(ServiceCommand paramsCommand) {
		Map interfaceMap = null;
		interfaceMap = new HashMap();
		interfaceMap.put("InterfaceUrlStr", ServerConfig.transEntry2Url);
		return interfaceMap;
	}

}
