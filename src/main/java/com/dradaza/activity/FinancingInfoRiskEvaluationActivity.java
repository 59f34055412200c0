/*
 * Runs a risk-assessment questionnaire one question at a time over the question list shared from
 * FinancingInfoActivity.examGroups, storing each answer as the selected index on that question's
 * ExamGroup. Tapping an option records it and schedules a delayed timer task, and a rightward
 * fling steps back one question. On submit the activity checks that every question is answered,
 * sums the chosen options' questionScore values, maps the total to a grade through
 * FinancingInfoActivity.gradeItems, and posts a signed addExamLog request. A successful reply
 * opens the result screen, which can return result code 1 to clear the answers for a retake.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.model.ExamGroup;
import com.dradaza.session.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FinancingInfoRiskEvaluationActivity extends BaseActivity implements GestureDetector.OnGestureListener ,View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener{

	private ImageView backImage;
	/** 问题题目 **/
	TextView questionText;
	/** 问题选项 **/
	private ListView optionList;
	/** 问题选项适配器 **/
	OptionAdapter optionAdapter;
	/** 第几个问题 **/
	int questionIndex;
	/** 问题组 **/
	List questions;
	
	/** 触摸布局 **/
	private RelativeLayout touchLayout;
	LinearLayout contentLayout;
	Button submitButton;
	/** 总分 **/
	private int score;
	/** 风险测评类型描述 **/
	private String gradeDesc;
	/** 是否未购买时进入 **/
	private boolean isUnbuy;
	/** 产品名称和利率，期限 **/
	private String productName,profitRate,days;
	/** 产品编号  **/
	private String productSeq;
	/** 试卷seq **/
	private String examSeq;
	/** 风险评级描述 **/
	private String examGrade;
	/** 风险评级总分 **/
	private String examTotalScore;
	/** 本页面 **/
	public static FinancingInfoRiskEvaluationActivity instance;
	
	/** 选项点击定时器 **/
	private Timer timer = new Timer();
	/**
	 * Replaced by a fresh task on every option tap, because a java.util.TimerTask can be scheduled
	 * only once.
	 */
	private TimerTask selectTask;
	/** 手势监听器 **/
	GestureDetector gestureDetector = new GestureDetector(this);
	/** 消息监听器 **/
	Handler handler = new EvaluationHandler(this);
	
	
   

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.aboutImageViewBack);
		questionText = (TextView) findViewById(R.id.finacingriskevaluationcontent_question);
		optionList = (ListView) findViewById(R.id.finacingriskevaluationcontent_ListView);
		optionAdapter = new OptionAdapter(this);
		optionList.setAdapter(optionAdapter);
		optionList.setOnItemClickListener(this);
		backImage.setOnClickListener(this);
		// Reads questions.get(questionIndex), so questions must already be assigned and non-empty;
		// this is why onCreate sets questions before calling initViews.
		questionText.setText(((ExamGroup) questions.get(questionIndex)).getQuestion());
		submitButton = (Button) findViewById(R.id.finacingriskevaluationcontent_button);
		submitButton.setOnClickListener(this);
		touchLayout = (RelativeLayout) findViewById(R.id.finacingevaluationLinear);
		contentLayout = (LinearLayout) findViewById(R.id.finacingriskevaluationcontent_contentLinear);
		touchLayout.setOnTouchListener(this);
		touchLayout.setLongClickable(true);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finacingriskevaluation);
		/** 加载题目组 **/
		questions = FinancingInfoActivity.examGroups;
		// Lets the result screen finish this activity through the static reference.
		instance = this;
		initViews();
		/** 加载上个页面传递的信息 **/
		loadIntentExtras();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event reaches the gesture detector before normal dispatch, so a fling that starts
		// over the option list is still seen, while super keeps clicks and scrolling working.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread, so a pending selection task never runs after the
		// activity is destroyed.
		if (timer != null)
			timer.cancel();
	}

	// 手势监听
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/**
	 * 上一题
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only a rightward swipe counts, for example from x=100 to x=260 (160 > 120) at 300 px/s;
		// on the first question it does nothing.
		if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
			if (questionIndex > 0) {
				questionIndex--;
				questionText.setText(((ExamGroup) questions.get(questionIndex))
						.getQuestion());
				optionAdapter.notifyDataSetChanged();
				// 加动画
				contentLayout.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				// The submit button is hidden whenever the user steps back.
				submitButton.setVisibility(View.GONE);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}



	/**
	 * 选择选项
	 * 
	 * @param position
	 */
	private void selectOption(int position) {
		// The loop only sets the answer when position is within the option count, so an
		// out-of-range position changes nothing but still refreshes and schedules the task.
		for (int i = 0; i < ((ExamGroup) questions.get(questionIndex)).getOptions()
				.size(); i++) {
			if (i == position) {
				((ExamGroup) questions.get(questionIndex)).setSelectedIndex(position);
			}
		}
		optionAdapter.notifyDataSetChanged();
		// Runs once, 300 ms later, on the Timer's background thread.
		selectTask = new ClearSelectionTask(this);
		timer.schedule(selectTask, 300);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectOption(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutImageViewBack:
			// Dialog id 100 is matched in onDialogCancel, which finishes the activity.
			showConfirmDialog(context, "您的风险测评未完成，不完成测评无法购买本产品，确定退出？", "提示", 100, "确定","取消", false);
			break;
		case R.id.finacingriskevaluationcontent_button:
			//有未答的题目时回到该题
			for (int i = 0; i < questions.size(); i++) {
				if (((ExamGroup) questions.get(i)).getSelectedIndex() < 0) {
					questionIndex = i;
					questionText.setText(((ExamGroup) questions.get(i)).getQuestion());
					optionAdapter.notifyDataSetChanged();
					showToast(context, "请先回答第" + (i + 1) + "题", 0);
					return;
				}
			}
			//计算分数
			score = calculateScore();
			//匹配等级
			resolveGrade();
			
			//进行提交
			submitExam();
			break;
		}
	}
	/**
	 * 处理提交数据
	 */
	private void submitExam() {
		// Seven name/value rows: six request fields, then chkValue filled from the digest.
		String params[][] = new String[7][2];
		params[0][0]="merId";
		params[0][1]=ServerConfig.transEntryMerchantId;
		params[1][0]="usrMp";
		params[1][1]=UserSession.getInstance().getMobile();
		params[2][0]="productSeq";
		params[2][1]=productSeq;
		params[3][0]="examSeq";
		params[3][1]=examSeq;
		params[4][0]="examScore";
		params[4][1]=String.valueOf(score);
		params[5][0]="examGrade";
		params[5][1]=gradeDesc;
		// 校验值只取前五项参数，不含examGrade
		String nameParams="";
		// The bound params.length-2 ties the signed fields to the array layout, so adding a row
		// shifts which values are signed; a null value is concatenated as the text "null".
		for (int i=0;i<params.length-2;i++) {
			nameParams+=params[i][1];
		}
		// The upper-cased digest of the values plus ServerConfig.signKey becomes chkValue.
		nameParams+=ServerConfig.signKey;
		nameParams = digest(nameParams).toUpperCase();
		params[6][0]="chkValue";
		params[6][1]=nameParams;
		String postParams = buildParams(params);
		showProgressDialog("正在提交数据，请稍候", false);
		sendRequest("addExamLog", ServerConfig.transEntryUrl, postParams, "post", null, 92, 20000);
	}
	
	/**
	 * 计算分数
	 */
	private int calculateScore() {
		int mScore = 0;
		for (int i = 0; i < questions.size(); i++) {
			// Requires every selectedIndex to be valid. For example, chosen options scoring "2",
			// "5" and "3" give 10; a non-numeric questionScore throws NumberFormatException.
			mScore += Integer.valueOf((String)((HashMap)((ExamGroup) questions.get(i)).getOptions().get(((ExamGroup) questions.get(i)).getSelectedIndex())).get("questionScore"));
		
		}
		return mScore;
	}

	/**
	 * 判断等级
	 */
	private void resolveGrade() {
		int mscore;
		// Walks gradeItems from last to first and takes the first whose gradeScore is at most
		// score. With gradeScores "0", "20", "40" and score 25, item 1 matches. If none matches,
		// gradeDesc keeps its previous value.
		for (int i = FinancingInfoActivity.gradeItems.size()-1; i >= 0; i--) {
			mscore = Integer.valueOf((String) ((HashMap)FinancingInfoActivity.gradeItems.get(i)).get("gradeScore"));
			if(score >= mscore){
				gradeDesc = (String) ((HashMap)FinancingInfoActivity.gradeItems.get(i)).get("gradeDesc");
				break;
			}
		}
	}


	/**
	 * 提交结果回调，成功则把上个页面的信息传到结果页面
	 */
	
	@Override
	public void onResponse(HashMap map, int handlerId) {
		super.onResponse(map, handlerId);
		dismissProgressDialog();
		// Only transStat "S" counts as success; any other reply shows respMsg.
		if("S".equals(map.get("transStat"))){
			Intent intent=new Intent();
			intent.putExtra("unbuy", isUnbuy);
			intent.putExtra("proName", productName);
			intent.putExtra("usrProfitRate", profitRate);
			intent.putExtra("days", days);
			intent.putExtra("productSeq", productSeq);
			intent.putExtra("examSeq", examSeq);
			intent.putExtra("examGrade", examGrade);
			intent.putExtra("examTotalScore", examTotalScore);
			// The computed score is passed as "amount", which the result screen compares with
			// examTotalScore.
			intent.putExtra("amount", String.valueOf(score));
			intent.setClass(this, FinancingInfoRiskEvaluationResultActivity.class);
			startActivityForResult(intent, 1);
		}else{
			showAlertDialog(context, (String)map.get("respMsg"), "提示", 0, "确认");
		}
	}
	
	@Override
	public void onDialogCancel(int handlerId) {
		super.onDialogCancel(handlerId);
		// Finishes only for the exit confirmation shown with id 100.
		if(handlerId==100){finish();}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 comes from the result screen's retake paths; every answer is reset to -1
		// and the test restarts at question 0. requestCode is not checked.
		if(resultCode==1){
			questionIndex = 0;
			for (int i = 0; i < questions.size(); i++) {
				((ExamGroup) questions.get(i)).setSelectedIndex(-1);
			}
			questionText.setText(((ExamGroup) questions.get(questionIndex)).getQuestion());
			optionAdapter.notifyDataSetChanged();
			submitButton.setVisibility(View.GONE);
		}
	};
	
	/**
	 * 加载上个页面传递过来的信息
	 */
	private void loadIntentExtras(){
		// These keys must match those the caller sets and those onResponse forwards to the result
		// screen.
		isUnbuy = getIntent().getBooleanExtra("unbuy", false);
		productName = getIntent().getStringExtra("proName");
		profitRate = getIntent().getStringExtra("usrProfitRate");
		days = getIntent().getStringExtra("days");
		productSeq = getIntent().getStringExtra("productSeq");
		examSeq = getIntent().getStringExtra("examSeq");
		examGrade = getIntent().getStringExtra("examGrade");
		examTotalScore = getIntent().getStringExtra("examTotalScore");
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gives the swipe area the same gesture handling as dispatchTouchEvent.
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only back, is consumed and shows the exit confirmation.
		showConfirmDialog(context, "您的风险测评未完成，不完成测评无法购买本产品，确定退出？", "提示", 100, "确定","取消", false);
		return true;
	};
	
	
	
}
