/*
 * Holds one wealth-product row. Every value is fixed by the constructor and there are no setters,
 * so a changed row needs a new object.
 */
package com.dradaza.model;

/**
 * 我的财富中的理财产品 (queryMyFinProductPage 的持有中/已结清列表中的一项)
 */
public class ProductItem {
	private String name;
	private String state;
	private String totalInvest;
	private String gain;
	private String arrivalDate;
	private String productSeq;
	/** 类型 0--持有中，1--已结清 */
	private int type;
	/** 动态利率保护协议链接地址 */
	private String protocolUrl;

	/**
	 * Amounts and the arrival date are kept as the strings given; nothing is parsed or checked.
	 */
	public ProductItem(String name, String state, String totalInvest,
			String gain, String arrivalDate, String productSeq, int type,
			String protocolUrl) {
		this.name = name;
		this.state = state;
		this.totalInvest = totalInvest;
		this.gain = gain;
		this.arrivalDate = arrivalDate;
		this.productSeq = productSeq;
		this.type = type;
		this.protocolUrl = protocolUrl;
	}

	public String getName() {
		return name;
	}

	public String getState() {
		return state;
	}

	public String getTotalInvest() {
		return totalInvest;
	}

	public String getGain() {
		return gain;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public String getProductSeq() {
		return productSeq;
	}

	public String getProtocolUrl() {
		return protocolUrl;
	}
}
