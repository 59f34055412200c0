package com.dradaza.model;

/**
 * 绑定的银行卡 (queryBindCard 的 queryBindCardResults 中的一项)
 */
public class BankCard {
	private String cardName;
	private String userName;
	private String cardType;
	private String payId;
	private String bankId;

	/**
	 * @param cardName 银行卡名 payMethod, 如 "工商银行(1234)"
	 * @param userName 持卡人
	 * @param cardType 卡类型
	 * @param payId 银行卡号 payId
	 * @param bankId 银行代码
	 */
	public BankCard(String cardName, String userName, String cardType,
			String payId, String bankId) {
		this.cardName = cardName;
		this.userName = userName;
		this.cardType = cardType;
		this.payId = payId;
		this.bankId = bankId;
	}

	public String getName() {
		return cardName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPayId() {
		return payId;
	}

	public String getBankId() {
		return bankId;
	}
}
