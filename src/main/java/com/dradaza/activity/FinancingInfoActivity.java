/*
 * Shows a wealth product's risk-matching status and routes the user either to buying it or to the
 * risk questionnaire. onCreate inflates the layout, binds the views, reads the product and exam
 * extras, then sends a signed exam query. onResponse fills the static examGroups and gradeItems
 * lists from the returned JSON and calls showEvaluation. showEvaluation compares the user's last
 * score with the product's required total score to set suitable and the texts shown. onClick then
 * uses suitable to choose the next screen, forwarding the same extras plus the exam fields taken
 * from the response.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;
import com.dradaza.financing.WalletFinacingBuyActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dradaza.model.ExamGroup;
import com.dradaza.session.UserSession;

/**
 *财富产品详情页面
 */
public class FinancingInfoActivity extends BaseActivity implements
		OnClickListener {
	private ImageView back;
	private TextView text1, text2, retest;
	private Button button1;
	private String proName;
	private String usrProfitRate;
	private String days;
	private String productSeq;//产品代码
	/**
	 * Starts false and is set to true only in showEvaluation, when the last score reaches
	 * examTotalScore. While it is false, the main button opens the questionnaire instead of the
	 * purchase screen.
	 */
	private boolean suitable;// 是否适合购买
	private LinearLayout ll;
	private String riskDesc, suitableRange, adviceText ,examGrade,examSeq,examTotalScore;
	private ImageView image;

	private String lastScore;// 上次测评分数
	private String lastGrade;// 上次测评等级
	/**
	 * These lists are public static, so other classes can read the parsed questions without an
	 * Intent. They outlive this activity, which is why they are cleared on destroy and before each
	 * new query.
	 */
	public static List examGroups = new ArrayList();// 测评题目
	public static List gradeItems = new ArrayList();// 测评结果等级
	private boolean unbuy;
	/**
	 * Set to the newest instance in onCreate, so a later instance replaces the earlier one.
	 */
	public static FinancingInfoActivity current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, whose findViewById calls depend on it. Extras
		// must be loaded before queryExam, which sends productSeq and examSeq.
		this.setContentView(R.layout.activity_finacinginfo);
		current = this;
		initViews();
		loadIntentExtras();// 获得传值
		queryExam();// 查询当前产品风险测评题目及状态
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (examGroups != null)
			examGroups.clear();
		if (gradeItems != null)
			gradeItems.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (int i = 0; i < examGroups.size(); i++)
			((ExamGroup) examGroups.get(i)).setSelectedIndex(-1);
	}

	private void initViews() {
		back = (ImageView) findViewById(R.id.aboutImageViewBack);
		text1 = (TextView) findViewById(R.id.finacinginf0_text1);
		text2 = (TextView) findViewById(R.id.finacinginf0_text2);
		button1 = (Button) findViewById(R.id.finacinginfo_button1);
		retest = (TextView) findViewById(R.id.finacinginf0_button2);
		image = (ImageView) findViewById(R.id.finacinginf0_stateimg);
		ll = (LinearLayout) findViewById(R.id.finacinginfo_linear);
		button1.setOnClickListener(this);
		back.setOnClickListener(this);
		retest.setOnClickListener(this);
	}

	private void loadIntentExtras() {
		unbuy = getIntent().getBooleanExtra("unbuy", false);
		proName = getIntent().getStringExtra("proName");
		usrProfitRate = getIntent().getStringExtra("usrProfitRate");
		days = getIntent().getStringExtra("days");
		productSeq = getIntent().getStringExtra("productSeq");
		examSeq = getIntent().getStringExtra("examSeq");
		// Clears results left by any earlier instance, so the coming response does not append to
		// old questions and grades.
		if (examGroups != null)
			examGroups.clear();
		if (gradeItems != null)
			gradeItems.clear();
	}

	/**
	 * 查询当前产品风险测评题目及状态
	 */
	private void queryExam() {
		String[][] params = new String[5][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = UserSession.getInstance().getMobile();
		params[2][0] = "productSeq";
		params[2][1] = productSeq; 
		params[3][0] = "examSeq";
		params[3][1] = examSeq; 
		
		params[4][0] = "chkValue"; // 签名数据
		// The signature input is merId, usrMp, productSeq and examSeq concatenated in that order
		// with signKey appended; the upper-cased digest is sent as chkValue.
		String toChainStr = params[0][1] + params[1][1] + params[2][1]+params[3][1]
				+ ServerConfig.signKey;
		params[4][1] = digest(toChainStr).toUpperCase(); 

		String paramsEncode = buildParams(params);
		this.showProgressDialog("正在获取数据，请稍候", false);
		// 0x5b is the step id that onResponse checks before handling the result.
		sendRequest("queryExamInfo", ServerConfig.transEntryUrl, paramsEncode, "post", null, 0x5b,
				20000); 
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.aboutImageViewBack:
			finish();
			break;

		case R.id.finacinginfo_button1:
			intent = new Intent();
			intent.putExtra("unbuy", unbuy);
			intent.putExtra("proName", proName);
			intent.putExtra("usrProfitRate", usrProfitRate);
			intent.putExtra("days", days);
			intent.putExtra("productSeq", productSeq);
			// Suitable users go to the purchase screen with the product extras. Others are sent to
			// the questionnaire and also receive examSeq, examGrade and examTotalScore.
			if (suitable){
				intent.setClass(this, WalletFinacingBuyActivity.class);
			} else {
				intent.putExtra("examSeq", examSeq);
				intent.putExtra("examGrade", examGrade);
				intent.putExtra("examTotalScore", examTotalScore);
				intent.setClass(this, FinancingInfoRiskEvaluationActivity.class);
			}

			startActivity(intent);
			break;

		// Sends the same extras as the unsuitable path of the main button, whatever the value of
		// suitable.
		case R.id.finacinginf0_button2:// 跳转到“风险测评”页面
			intent = new Intent();
			intent.putExtra("unbuy", unbuy);
			intent.putExtra("proName", proName);
			intent.putExtra("usrProfitRate", usrProfitRate);
			intent.putExtra("days", days);
			intent.putExtra("productSeq", productSeq);
			intent.putExtra("examSeq", examSeq);
			intent.putExtra("examGrade", examGrade);
			intent.putExtra("examTotalScore", examTotalScore);
			intent.setClass(this, FinancingInfoRiskEvaluationActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResponse(HashMap result, int stepId) {
		super.onResponse(result, stepId);
		this.dismissProgressDialog();

		// Only the exam query's step id is handled; a status other than "S" shows respMsg in an
		// alert.
		if (result != null && stepId == 0x5b) {
			if ("S".equals(result.get("transStat"))) {
				ll.setVisibility(View.VISIBLE);
				lastScore = (String) result.get("lastScore");
				lastGrade = (String) result.get("lastGrade");
				// examGrade and examTotalScore are used for the texts in showEvaluation and are
				// forwarded when the questionnaire is opened.
				examGrade = (String) result.get("examGrade");
				examTotalScore = (String) result.get("examTotalScore");
				try {
					JSONArray jsonArray = new JSONArray(
							(String) result.get("examList"));
					JSONArray requests = new JSONArray(
							(String) result.get("gradeList"));
					if (jsonArray != null && jsonArray.length() > 0) {
						// Each element of examList becomes an ExamGroup. Its questions are maps of
						// questionDesc and questionScore, taken from the element's
						// questionInfoList string.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject j = jsonArray.getJSONObject(i);
							ExamGroup g = new ExamGroup();
							String examTitle = j.optString("examTitle");
							g.setTitle(examTitle);

							JSONArray jsonarray = new JSONArray(
									j.optString("questionInfoList"));
							List questions = new ArrayList();
							for (int k = 0; k < jsonarray.length(); k++) {
								JSONObject js = jsonarray.getJSONObject(k);
								String questionDesc = js
										.optString("questionDesc");
								String questionScore = js
										.optString("questionScore");
								Map map = new HashMap();
								map.put("questionDesc", questionDesc);
								map.put("questionScore", questionScore);
								questions.add(map);
							}
							g.setQuestions(questions);
							examGroups.add(g);
						}

					}

					// Each gradeList entry becomes a map of gradeScore and gradeDesc in
					// gradeItems.
					for (int i = 0; i < requests.length(); i++) {
						JSONObject j = requests.getJSONObject(i);
						String gradeScore = j.optString("gradeScore");
						String gradeDesc = j.optString("gradeDesc");
						Map map = new HashMap();
						map.put("gradeScore", gradeScore);
						map.put("gradeDesc", gradeDesc);
						gradeItems.add(map);
					}

				} catch (Exception e) {

				}

				// Runs whether or not the parsing above succeeded, because the catch only swallows
				// the exception.
				showEvaluation();// 测评评估
			} else {
				showAlertDialog(context, (String) result.get("respMsg"), "提示", 0, "确认");
			}
		}
	}

	/**
	 * 测评评估
	 */
	private void showEvaluation() {
		// No previous grade means the user has never been evaluated. In that case suitable stays
		// false, the retest link is hidden, and the main button keeps its layout text and leads to
		// the questionnaire.
		if (lastGrade == null || (lastGrade.length() == 0)) {
			text1.setText("您尚未进行测评");
			image.setImageResource(R.drawable.unknown);
			riskDesc = "该产品经风险评级，确定为适合";
			suitableRange = examGrade+ "及以上";
			adviceText = "风险偏好的投资者购买！为帮助您了解自己对投资风险的承受度，请完成测评题目，评测结果不一定能完全呈现您对投资风险的承受度，但是可供您做投资参考，也便于我们为您定制和推介产品。";
			retest.setVisibility(View.GONE);
		} else {

			// Both strings must parse as integers. For example, lastScore "60" against
			// examTotalScore "50" sets suitable to true and shows a buy button. "40" against "50"
			// hides the retest link and relabels the main button for retesting, which still opens
			// the questionnaire because suitable stays false.
			if (Integer.valueOf(lastScore) >= Integer.valueOf(examTotalScore)) {
				suitable = true;
				riskDesc = "该产品经风险评级，确定为适合";
				suitableRange = examGrade + "及以上";
				adviceText = "风险偏好的投资者购买！根据您的测评等级，建议您购买此产品。";
				retest.setText("重新测评");
				button1.setText("购买产品");
			} else {
				riskDesc = "该产品经风险评级，确定为适合";
				suitableRange = examGrade + "及以上";
				adviceText = "风险偏好的投资者购买！您的测评等级不适合购买该产品，建议您重新选择产品，或者重新测评。";
				retest.setVisibility(View.GONE);
				button1.setText("重新测评");
			}
			text1.setText("您最近一次的测评等级是：");
			// Only these three grade names change the image; any other grade keeps the current
			// image.
			if ("稳健型".equals(lastGrade)) {
				image.setImageResource(R.drawable.wenjian);
			} else if ("成长型".equals(lastGrade)) {
				image.setImageResource(R.drawable.chengxzhang);
			} else if ("进取型".equals(lastGrade)) {
				image.setImageResource(R.drawable.jinqu);
			}

		}

		text2.setText(riskDesc + suitableRange + adviceText);
		SpannableStringBuilder style = new SpannableStringBuilder(text2
				.getText().toString());
		// Only the suitableRange part is coloured. riskDesc is 14 characters long, so with
		// examGrade "稳健型" the range "稳健型及以上" spans positions 14 to 20.
		int startPoint = riskDesc.length();
		int endPoint = (riskDesc + suitableRange).length();
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#f76c4d")),
				startPoint, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text2.setText(style);
	}

}
