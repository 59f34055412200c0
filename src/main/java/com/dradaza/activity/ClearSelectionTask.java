/*
 * A Timer task that passes the move to the next question back to the activity's handler.
 */
package com.dradaza.activity;

import java.util.TimerTask;

/**
 * 选中选项后稍等片刻，交给页面进入下一题
 */
class ClearSelectionTask extends TimerTask {

	final FinancingInfoRiskEvaluationActivity activity;

	ClearSelectionTask(FinancingInfoRiskEvaluationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The task runs on a Timer thread, so it sends empty message 0 to the handler instead of
		// changing views itself.
		activity.handler.sendEmptyMessage(0);
	}
}
