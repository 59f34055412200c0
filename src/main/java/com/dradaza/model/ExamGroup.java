/*
 * Holds one risk-test question: its title, an untyped list of option maps and the chosen option
 * index, which stays -1 until a choice is made. getQuestion and getOptions return the title and
 * the option list.
 */
package com.dradaza.model;

import java.util.List;

/**
 * 风险测评题目：题目、选项 (questionDesc/questionScore 的 Map) 及已选选项
 */
public class ExamGroup {
	private String title;
	private List questions;
	/** 已选选项, -1 为未选 */
	private int selectedIndex = -1;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getQuestion() {
		return title;
	}

	public void setQuestions(List questions) {
		this.questions = questions;
	}

	public List getOptions() {
		return questions;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
