/*
 * Plain holder for one property bill: twelve private String fields, each with a getter and a
 * setter that only copy the reference, with no validation or conversion, so any field never set
 * reads null.
 */
package com.dradaza.image;

/**
 * 物业缴费账单（缴物业费、缴停车费列表的一行）
 */
public class ProfileInfo {
	private String houseAddr; // 房屋地址
	/**
	 * The amount is kept as text; anything that sums or compares bills has to parse it first.
	 */
	private String billAmt; // 账单金额
	private String merAddr; // 商户地址
	private String billScope; // 账单所属日期
	private String ownerName; // 业主姓名
	private String merName; // 商户名称
	/**
	 * feeTypeDesc and feeType are stored independently, and nothing here keeps the description in
	 * step with the raw type.
	 */
	private String feeTypeDesc; // 账单内容
	private String billStat; // 账单状态
	private String feeType; // 费用类型
	private String comAddr; // 小区地址
	private String billId; // 账单 Id
	private String comName; // 小区名称

	public String getHouseAddr() {
		return houseAddr;
	}

	public void setHouseAddr(String houseAddr) {
		this.houseAddr = houseAddr;
	}

	public String getBillAmt() {
		return billAmt;
	}

	public void setBillAmt(String billAmt) {
		this.billAmt = billAmt;
	}

	public String getMerAddr() {
		return merAddr;
	}

	public void setMerAddr(String merAddr) {
		this.merAddr = merAddr;
	}

	public String getBillScope() {
		return billScope;
	}

	public void setBillScope(String billScope) {
		this.billScope = billScope;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getFeeTypeDesc() {
		return feeTypeDesc;
	}

	public void setFeeTypeDesc(String feeTypeDesc) {
		this.feeTypeDesc = feeTypeDesc;
	}

	public String getBillStat() {
		return billStat;
	}

	public void setBillStat(String billStat) {
		this.billStat = billStat;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getComAddr() {
		return comAddr;
	}

	public void setComAddr(String comAddr) {
		this.comAddr = comAddr;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}
}
