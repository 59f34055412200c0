/*
 * Lists the answer options of the risk-assessment question the activity is showing, with the
 * chosen option ticked. Each call looks up activity.questions at activity.questionIndex again, so
 * after the activity changes the index or the selected index, notifyDataSetChanged is enough to
 * show the new options and tick.
 */
package com.dradaza.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dradaza.model.ExamGroup;

import java.util.HashMap;

/**
 * 风险测评当前题目的选项
 */
class OptionAdapter extends BaseAdapter {

	final FinancingInfoRiskEvaluationActivity activity;

	OptionAdapter(FinancingInfoRiskEvaluationActivity activity) {
		this.activity = activity;
	}

	private ExamGroup current() {
		return (ExamGroup) activity.questions.get(activity.questionIndex);
	}

	@Override
	public int getCount() {
		return current().getOptions().size();
	}

	@Override
	public Object getItem(int position) {
		return current().getOptions().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView optionText = (CheckedTextView) convertView;
		// Each option is a HashMap whose "questionDesc" entry is the label. The platform
		// single-choice layout has a CheckedTextView as its root, which makes the cast above
		// valid.
		optionText.setText((String) ((HashMap) getItem(position)).get("questionDesc"));
		optionText.setChecked(position == current().getSelectedIndex());
		return convertView;
	}
}
