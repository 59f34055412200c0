/*
 * Holds constants for merchant numbers, signing and encryption keys, and every endpoint and web
 * page address. All addresses are built from serverBase when the class is first loaded. The
 * dradaza.server system property must therefore be set before any field here is first used;
 * changing it later has no effect.
 */
package com.dradaza.common;

/**
 * 服务器配置：商户号、密钥及所有接口、网页地址。
 * 地址都取自系统属性 dradaza.server（默认 http://127.0.0.1:8899）。
 */
public final class ServerConfig {

	/** 服务器根地址 */
	public static final String serverBase = System.getProperty("dradaza.server", "http://127.0.0.1:8899");

	/** 商户号 */
	public static final String transEntryMerchantId = "310000016002";

	/** 商品（便民商城）商户号 */
	public static final String transEntry2MerchantId = "310000016003";

	/** 生鲜商户号 */
	public static final String freshMerchantId = "310000016004";

	/** 校验值密钥 */
	public static final String signKey = "DRADAZA2016SIGNKEY";

	/** 报文 3DES 密钥（24 字节） */
	public static final String secretKey = "DRADAZA2016THREEDESKEY24";

	/** 支付宝应用号 */
	public static final String appId = "2016000000000001";

	/** 首页生鲜推荐商品编号 */
	public static final String accountIdA = "G0001";
	/**
	 * accountIdB and accountIdC are further product numbers that go with accountIdA.
	 */
	public static final String accountIdB = "G0002";
	public static final String accountIdC = "G0003";

	/** 交易接口 */
	public static final String transEntryUrl = serverBase + "/transEntry";

	/** 无令牌接口（PaymentClient） */
	public static final String transEntry2Url = serverBase + "/transEntry2";

	/** 网页 */
	public static final String WEB_BASE_URL = serverBase + "/pages/product/";
	/**
	 * Each page address is a plain concatenation onto serverBase, so a base ending in "/" produces
	 * a double slash.
	 */
	public static final String remarksUrl = serverBase + "/pages/remarks";
	public static final String accountPageUrl = serverBase + "/pages/accountProtocol.html";
	public static final String bindCardPageUrl = serverBase + "/pages/bindCardProtocol.html";
	public static final String creditBindCardPageUrl = serverBase + "/pages/creditBindCardProtocol.html";
	public static final String returnMoneyPageUrl = serverBase + "/pages/returnMoneyProtocol.html";
	public static final String accountConfirmPageUrl = serverBase + "/pages/finAccountProtocol.html";
	public static final String serviceProtocolUrl = serverBase + "/pages/serviceProtocol.html";
	public static final String assistancePageUrl = serverBase + "/pages/assistance.html";
	public static final String PROTOCOL_URL = serverBase + "/pages/rechargeProtocol.html";
	public static final String phoneRechargeUrl = serverBase + "/pages/phoneRecharge.html";
	public static final String insuranceUrl = serverBase + "/pages/insurance.html";
	/**
	 * Ends with "?" so that callers can append query parameters directly.
	 */
	public static final String violationUrl = serverBase + "/pages/violation.html?";
	public static final String renwoxingUrl = serverBase + "/pages/renwoxing.html";
	public static final String zhuangxiudaiUrl = serverBase + "/pages/zhuangxiudai.html";
	/**
	 * Ends with "usrMp=" so that the caller appends the mobile number as the parameter value.
	 */
	public static final String signUpUrl = serverBase + "/pages/signUp.html?usrMp=";
	public static final String kmUrl = serverBase + "/pages/km.html";
	public static final String registerUrl = serverBase + "/pages/register.html";

	/**
	 * The private constructor keeps this constants-only class from being instantiated.
	 */
	private ServerConfig() {
	}
}
