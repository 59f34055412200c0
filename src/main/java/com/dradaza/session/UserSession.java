/*
 * Keeps one process-wide UserSession reached through getInstance and created empty on first use;
 * setInstance replaces it, and clear uses that to empty the session. Flags start false and strings
 * null until set, and isSafeLevelHigh combines the real-name and trade-password flags.
 */
package com.dradaza.session;

/**
 * 当前登录用户（单例），以 JSON 形式保存在 SharedPreferences "UserInfo" 中。
 */
public class UserSession {

	private static UserSession instance;

	private String userId;
	private String acctId;
	private String mobile;
	private String userName;
	private String idCardNo;
	private boolean realNameVerified;
	private boolean hasTradePassword;
	private boolean cardBound;
	private boolean payEnabled;
	private boolean patternLockSet;
	private boolean accountLoaded;
	private boolean refreshNeeded;

	/**
	 * Synchronized on the class like setInstance, so two threads cannot each create a separate
	 * instance.
	 */
	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	/** 恢复保存的用户 */
	public static synchronized void setInstance(UserSession session) {
		instance = session;
	}

	/** 注销：清空用户数据 */
	public void clear() {
		// This object's fields are not reset: a new empty instance is installed. Code still
		// holding the old reference keeps seeing the old values, so call getInstance again after
		// clear.
		setInstance(new UserSession());
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public boolean isRealNameVerified() {
		return realNameVerified;
	}

	public void setRealNameVerified(boolean realNameVerified) {
		this.realNameVerified = realNameVerified;
	}

	public boolean hasTradePassword() {
		return hasTradePassword;
	}

	public void setHasTradePassword(boolean hasTradePassword) {
		this.hasTradePassword = hasTradePassword;
	}

	/** 已实名且已设交易密码 */
	public boolean isSafeLevelHigh() {
		// Both flags must be true; for example, verified with no trade password gives false.
		return realNameVerified && hasTradePassword;
	}

	public void setCardBound(boolean cardBound) {
		this.cardBound = cardBound;
	}

	public void setPayEnabled(boolean payEnabled) {
		this.payEnabled = payEnabled;
	}

	public void setPatternLockSet(boolean patternLockSet) {
		this.patternLockSet = patternLockSet;
	}

	public boolean isAccountLoaded() {
		return accountLoaded;
	}

	public void setAccountLoaded(boolean accountLoaded) {
		this.accountLoaded = accountLoaded;
	}

	public boolean isRefreshNeeded() {
		return refreshNeeded;
	}

	public void setRefreshNeeded(boolean refreshNeeded) {
		this.refreshNeeded = refreshNeeded;
	}
}
