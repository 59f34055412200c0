/*
 * Tests for the risk questionnaire reached from a product's info screen. `product` opens F0002
 * with its exam E001. `answer` picks an option and waits for the next question or the submit
 * button. The tests check the grade written to the user's record and how the info screen reads it
 * back.
 */
package com.dradaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradaza.AppTestCase;
import com.dradaza.financing.WalletFinacingBuyActivity;

import org.json.JSONObject;
import org.junit.Test;

/** The risk questionnaire of a product: answer, grade, read back next time */
public class RiskQuestionnaireJobsTest extends AppTestCase {

	private static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	/**
	 * The info panel turns visible only after the product's data has loaded.
	 */
	private static FinancingInfoActivity product() throws Exception {
		FinancingInfoActivity info = open(FinancingInfoActivity.class, new Intent().putExtra("productSeq", "F0002")
				.putExtra("examSeq", "E001").putExtra("proName", "社区宝 第2期").putExtra("usrProfitRate", "7.00")
				.putExtra("days", "180"));
		waitFor(() -> info.findViewById(R.id.finacinginfo_linear).getVisibility() == View.VISIBLE);
		return info;
	}

	/** Picks the option of the question shown and waits for the next one (or the submit button) */
	private static void answer(Activity exam, int option) throws Exception {
		// The question is saved before the click: on the last question the text does not change,
		// so the submit button showing up is the other way to finish waiting.
		String question = text(exam, R.id.finacingriskevaluationcontent_question);
		((ListView) exam.findViewById(R.id.finacingriskevaluationcontent_ListView)).performItemClick(null, option, option);
		waitFor(() -> !question.equals(text(exam, R.id.finacingriskevaluationcontent_question))
				|| exam.findViewById(R.id.finacingriskevaluationcontent_button).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theGradeIsKeptAndReadBack() throws Exception {
		JSONObject user = user("13800000040");
		login(user);
		FinancingInfoActivity info = product();
		assertEquals("您尚未进行测评", text(info, R.id.finacinginf0_text1));
		click(info, R.id.finacinginfo_button1);
		Activity exam = next(info);
		assertEquals("您的投资经验是？", text(exam, R.id.finacingriskevaluationcontent_question));
		// Answering options 1, 2 and 0 grades as score 6 and 成长型, as asserted below.
		answer(exam, 1);
		answer(exam, 2);
		answer(exam, 0);
		click(exam, R.id.finacingriskevaluationcontent_button);
		waitFor(() -> FinancingInfoRiskEvaluationResultActivity.class.getName().equals(started(exam)));
		Activity result = next(exam);
		assertTrue(text(result, R.id.finacingriskevaluation_text2).endsWith("根据您的测评等级，建议您购买此产品。"));
		assertEquals("购买产品", text(result, R.id.finacingriskevaluation_button1));
		assertEquals("6", user.getString("examScore"));
		assertEquals("成长型", user.getString("examGrade"));

		// Once a grade is kept, the info screen shows the last grade and its button opens the buy
		// screen directly.
		FinancingInfoActivity again = product();
		assertEquals("您最近一次的测评等级是：", text(again, R.id.finacinginf0_text1));
		click(again, R.id.finacinginfo_button1);
		assertEquals(WalletFinacingBuyActivity.class.getName(), started(again));
	}

	@Test
	public void anUnansweredQuestionIsAskedAgain() throws Exception {
		JSONObject user = user("13800000041");
		login(user);
		FinancingInfoActivity info = product();
		click(info, R.id.finacinginfo_button1);
		Activity exam = next(info);
		ListView options = (ListView) exam.findViewById(R.id.finacingriskevaluationcontent_ListView);
		// Two quick clicks leave question 2 without an answer, and the exam moves on to 您的投资期限是？.
		options.performItemClick(null, 0, 0);
		options.performItemClick(null, 0, 0);
		waitFor(() -> "您的投资期限是？".equals(text(exam, R.id.finacingriskevaluationcontent_question)));
		answer(exam, 0);
		click(exam, R.id.finacingriskevaluationcontent_button);
		// Submitting with a gap shows a toast naming the question and goes back to it (最大亏损), with
		// no score written.
		assertEquals("请先回答第2题", toast());
		assertEquals("您能承受的最大亏损是？", text(exam, R.id.finacingriskevaluationcontent_question));
		assertFalse(user.has("examScore"));
		answer(exam, 0);
		click(exam, R.id.finacingriskevaluationcontent_button);
		// Once that gap is filled, option 0 on each question grades as 稳健型.
		waitFor(() -> "稳健型".equals(user.optString("examGrade")));
	}
}
