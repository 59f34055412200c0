/*
 * Plain holder for one product row: each field is private and is set and read through its own
 * accessor, with no checks or derived values. The field comments rather than the names give each
 * value's meaning, so url carries the remaining time and label the annual rate.
 */
package com.dradaza.image;

/**
 * 理财产品列表中的一项 (queryCfProduct 的 productInfos)
 */
public class ItemInfo {
	/** 产品名称 */
	private String caption;
	/** 剩余时间 天:时:分:秒 */
	private String url;
	/** 简称 */
	private String name;
	/** 已售百分比 */
	private int index;
	/** 状态 S 可投资, I 即将开始, C 已抢光 */
	private String code;
	/** 期限 */
	private String note;
	/** 圆形进度条文字 */
	private String detail;
	/** productSeq */
	private String thumb;
	/** totalPlusAmtDesc */
	private String tag;
	/** 年化利率 */
	private String label;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * When never set, the percentage reads 0, while the String fields read null.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
