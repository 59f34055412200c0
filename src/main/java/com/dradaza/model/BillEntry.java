/*
 * Holds one bill row. Ten values come through the constructor and cannot change afterwards, while
 * creditBankId, goodsName and sysTime are set later and stay null until then. Several getters use
 * other names than their fields: getBankCode, getTime and getName return those three later fields,
 * and getStateCode returns transStat.
 */
package com.dradaza.model;

/**
 * 账单条目 (queryTransLogPage 的 transEntryLogs 中的一行)
 */
public class BillEntry {
	private String tradeDesc;
	private String acctDateDesc;
	/**
	 * Status text; the raw status code is transStat, which only getStateCode returns.
	 */
	private String transStatDesc;
	/**
	 * The amount is kept twice, as text here and as transAmt, and both are stored exactly as
	 * given.
	 */
	private String transAmtDesc;
	private String ordId;
	private String sysSeqId;
	private String transType;
	private String acctDate;
	private String transStat;
	private String transAmt;
	private String creditBankId;
	private String goodsName;
	private String sysTime;

	public BillEntry(String tradeDesc, String acctDateDesc,
			String transStatDesc, String transAmtDesc, String ordId,
			String sysSeqId, String transType, String acctDate,
			String transStat, String transAmt) {
		this.tradeDesc = tradeDesc;
		this.acctDateDesc = acctDateDesc;
		this.transStatDesc = transStatDesc;
		this.transAmtDesc = transAmtDesc;
		this.ordId = ordId;
		this.sysSeqId = sysSeqId;
		this.transType = transType;
		this.acctDate = acctDate;
		this.transStat = transStat;
		this.transAmt = transAmt;
	}

	public String getTradeDesc() {
		return tradeDesc;
	}

	public String getAcctDateDesc() {
		return acctDateDesc;
	}

	public String getTransStatDesc() {
		return transStatDesc;
	}

	public String getTransAmtDesc() {
		return transAmtDesc;
	}

	public String getOrdId() {
		return ordId;
	}

	public String getSysSeqId() {
		return sysSeqId;
	}

	public String getTransType() {
		return transType;
	}

	public String getAcctDate() {
		return acctDate;
	}

	public String getTransAmt() {
		return transAmt;
	}

	/**
	 * Setters exist only for the three fields the constructor leaves out.
	 */
	public void setCreditBankId(String creditBankId) {
		this.creditBankId = creditBankId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	/** 信用卡银行代码 (BillAdapter 的图标) */
	public String getBankCode() {
		return creditBankId;
	}

	/** 商品账单: 时间 HHmmss */
	public String getTime() {
		// Returned exactly as stored; nothing here checks or formats the HHmmss value.
		return sysTime;
	}

	/** 商品账单: 商品名称 */
	public String getName() {
		return goodsName;
	}

	/** 商品账单: 状态码 */
	public String getStateCode() {
		return transStat;
	}
}
