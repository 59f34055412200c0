package com.dradaza.activity;

class MyMissionPageListener implements android.support.v4.view.bn {
	final MyMissionActivity activity;

	MyMissionPageListener(MyMissionActivity myMissionActivity) {
		this.activity = myMissionActivity;
	}

	@Override
	public void b(int state) {

	}

	@Override
	public void a(int arg0, float arg1, int arg2) {

	}

	// show the reported page index in the progress view
	@Override
	public void a(int index) {

		activity.progressView.setProgress(index);
	}
}
