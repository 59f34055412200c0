/*
 * Moves the risk test forward one question on each message, and shows the submit button once the
 * last question has been answered.
 */
package com.dradaza.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dradaza.model.ExamGroup;

/**
 * 风险测评：答完一题进入下一题，最后一题答完显示提交按钮
 */
class EvaluationHandler extends Handler {

	final FinancingInfoRiskEvaluationActivity activity;

	EvaluationHandler(FinancingInfoRiskEvaluationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// For example, with 10 questions, indexes 0 to 8 move to the next question, while index 9
		// leaves the index alone and shows submit.
		if (activity.questionIndex < activity.questions.size() - 1) {
			activity.questionIndex++;
			activity.questionText.setText(((ExamGroup) activity.questions.get(activity.questionIndex))
					.getQuestion());
			// The option adapter is refreshed so the new question's choices are shown.
			activity.optionAdapter.notifyDataSetChanged();
		} else {
			activity.submitButton.setVisibility(View.VISIBLE);
		}
	}
}
