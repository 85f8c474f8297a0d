/*
 * Shows the outcome of a neck questionnaire. The answer array from the "qArray" extra becomes a
 * score through running sums and a chain of rules. The score is saved under "score" in the
 * "NECKUP_DB" preferences and shifts the score label along a bar in proportion to its value. It
 * then highlights one of four level labels and picks two recommended exercises; their names and
 * effects come from CervicalDao, and their ids are saved under the TODAY_EXEC keys and passed to
 * HomepageActivity when exercise starts. onCreate fixes the order: preferences and views first,
 * then scoring, then display and recommendation.
 */
package com.example.neckup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.neckup.R;
import com.example.neckup.adapter.ExitApplication;
import com.example.neckup.database.CervicalDao;
import com.example.neckup.database.DBManager;
import com.example.neckup.database.Tb_cervical;
import com.example.neckup.fragment.HealthAssessFragment;
import com.example.neckup.fragment.Homepage0_Fragment;

import java.util.Random;

public class AssessReportActivity extends Activity implements View.OnClickListener {

	/**
	 * Each countScore run starts it at -1, and it keeps that value only when no rule matches;
	 * judgeLevel then highlights no label, and setRecommend treats it like 0..19 because -1 / 20
	 * is 0 in Java.
	 */
	private int score;// when no condition comply, use this number as error
						// index, or as error explanation
	private int w_screen;
	private int h_screen;
	/**
	 * Pair of exercise ids picked by setRecommend; it stays {0,0} if that switch reaches default,
	 * and it is handed to HomepageActivity as the "execId" extra.
	 */
	private int[] execId = new int[2];
	/**
	 * Left padding in pixels that slides the score text along the bar.
	 */
	private int offSet;
	private static final String TAG = "AssessReportActivity";

	private Intent intent;
	private Tb_cervical tb_cervical;
	private CervicalDao cervical_dao;
	private DBManager dbHelper;

	private TextView tvScore;
	private Button ibtnBack;
	private Button btnStartExercise;
	private TextView tvLevel0, tvLevel1, tvLevel2, tvLevel3;
	private TextView tvRcdExecName0, tvRcdExecName1;
	private TextView tvRcdExecEffect0, tvRcdExecEffect1;
	/**
	 * Pixels per dp, used to turn the 45 dp reserved for the score label into pixels.
	 */
	private float scale;

	private int[] userChoose;// record user's choice from former page
	private int[] iterationSum;// record summary of user's choice from start to
								// end

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_assessreport);

		initPreference();// not after but before countScore()!!!
		getScreen_dp();
		// initView has to precede setRecommend, which writes into the TextViews it looks up.
		initView();
		// The score must exist before it is stored, shown, or used by judgeLevel and setRecommend.
		countScore();
		editor.putInt("score", score);
		editor.commit();
		tvScore.setText(String.valueOf(score));

		// TextView's padding counted in pixels !
		if (score > 96) {// if score > 96, padding = (screenWidth - 45 dp)*96%
			// Example: 1080 px wide at density 3 leaves 1080 - 135 = 945 px; a score of 50 pads
			// 472 px, while 99 is clamped to 96% = 907 px, so the label stays within the bar.
			offSet = (int) ((w_screen - 45 * scale) * 96 / 100);
		} else
			// normally, padding = (screenWidth - 45 dp )*score%
			offSet = (int) ((w_screen - 45 * scale) * score / 100);
		Log.i(TAG, "offSet is: " + offSet);
		tvScore.setPadding(offSet, 0, 0, 0);

		judgeLevel();// not change tvScore
		setRecommend();
		ExitApplication.getInstance().addActivity(this);
	}

	private void initPreference() {
		sharedPreferences = this.getSharedPreferences("NECKUP_DB",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	private void setRecommend() {
		tb_cervical = new Tb_cervical();
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		cervical_dao = new CervicalDao(this);

		// Below 60, each band of 20 maps to a fixed pair (0-19 gives 0,1; 20-39 gives 2,3; 40-59
		// gives 4,5). From 60 up, including 100 whose quotient is 5, two ids are drawn from 0 to
		// 4.
		switch (score / 20) {// score range in [0,100]
		case 0:
			execId[0] = 0;
			execId[1] = 1;
			break;
		case 1:
			execId[0] = 2;
			execId[1] = 3;
			break;
		case 2:
			execId[0] = 4;
			execId[1] = 5;
			break;
		case 3:
		case 4:
		case 5:
			Random random = new Random();
			execId[0] = Math.abs(random.nextInt()) % (4 - 0 + 1) + 0;// random
																		// number
																		// in
																		// range
																		// [0,4]
			Log.i(TAG, "execId[0] in random: " + execId[0]);
			// Redraws until the second id differs from the first, so the two recommendations are
			// never the same; with five choices each retry succeeds with probability 4/5.
			do {
				execId[1] = Math.abs(random.nextInt()) % (4 - 0 + 1) + 0;
			} while (execId[1] == execId[0]);// execId must be different in the
												// rec list
			Log.i(TAG, "execId[1] in random: " + execId[1]);
			break;
		default:
			break;
		}

		// The same Tb_cervical reference is overwritten by the second lookup, so the first row's
		// fields are copied into the views before it.
		tb_cervical = cervical_dao.show(execId[0]);
		tvRcdExecName0.setText(tb_cervical.getCervi_name());
		tvRcdExecEffect0.setText(getResources().getString(R.string.effect)
				+ tb_cervical.getCervi_zuofa());
		tb_cervical = cervical_dao.show(execId[1]);
		tvRcdExecName1.setText(tb_cervical.getCervi_name());
		tvRcdExecEffect1.setText(getResources().getString(R.string.effect)
				+ tb_cervical.getCervi_zuofa());
		// Stores both ids under the TODAY_EXEC keys so the day's recommendation can be read from
		// preferences after this screen closes; commit writes synchronously.
		editor.putInt(Homepage0_Fragment.TODAY_EXEC[0], execId[0]);
		editor.putInt(Homepage0_Fragment.TODAY_EXEC[1], execId[1]);
		editor.commit();
	}

	/**
	 * count user score based on user's choice from former page by an
	 * empirical formula.
	 */
	private void countScore() {
		score = -1;// according logic here, the score value must be not -1.
		// iterationSum[i] becomes the total of answers 0..i, so iterationSum[b] - iterationSum[a]
		// is the total of answers a+1..b. The rules read index 12, so the qArray extra must hold
		// at least 13 answers; a missing extra leaves userChoose null, and the first index throws.
		iterationSum = new int[HealthAssessFragment.QUESTION_NUM];
		for (int i = 0; i < HealthAssessFragment.QUESTION_NUM; i++)
			iterationSum[i] = 0;

		intent = getIntent();
		userChoose = intent.getIntArrayExtra("qArray");
		Log.i(TAG, "userChoose: " + userChoose);

		iterationSum[0] = userChoose[0];
		for (int i = 1; i < HealthAssessFragment.QUESTION_NUM; i++) {
			// The array was zeroed, so += adds onto 0; answers 1,0,1 give running sums 1,1,2.
			iterationSum[i] += iterationSum[i - 1] + userChoose[i];
			Log.i(TAG, "iterationSum[" + i + "]: " + iterationSum[i]);
		}

		// The rules are separate ifs with no else, so if several matched, the last assignment
		// would stand. Here answers 5..12 total 0 and answers 2..4 total 1; a total of 0, 1 or 2
		// for answers 0..1 selects 86-89, 90-92 or 93-94.
		if (iterationSum[12] - iterationSum[4] == 0
				&& iterationSum[1] == 0
				&& (iterationSum[4] - iterationSum[1] == 1)) {
			score = Math.abs(new Random().nextInt()) % (89 - 86 + 1) + 86;// random
																			// number
																			// in
																			// range[86,89]
		}

		if (iterationSum[12] - iterationSum[4] == 0
				&& iterationSum[1] == 1
				&& (iterationSum[4] - iterationSum[1] == 1)) {
			score = Math.abs(new Random().nextInt()) % (92 - 90 + 1) + 90;// random
																			// in
																			// range[90,92]
		}

		if (iterationSum[12] - iterationSum[4] == 0
				&& iterationSum[1] == 2
				&& (iterationSum[4] - iterationSum[1] == 1)) {
			score = Math.abs(new Random().nextInt()) % (94 - 93 + 1) + 93;// random
																			// in
																			// range[93,94]
		}

		// Only answers 0 and 1 carry points: a total of 1 there gives 95-97, and a total of 2
		// gives 98-100.
		if (iterationSum[12] - iterationSum[1] == 0 && iterationSum[1] == 1) {
			score = Math.abs(new Random().nextInt()) % (97 - 95 + 1) + 95;
		}

		if (iterationSum[12] - iterationSum[1] == 0 && iterationSum[1] == 2) {
			score = Math.abs(new Random().nextInt()) % (100 - 98 + 1) + 98;
		}

		if (iterationSum[12] - iterationSum[4] == 0
				&& (iterationSum[4] - iterationSum[1] >= 2)) {
			// The iterationSum[2] terms cancel, leaving 85 - (2 - iterationSum[4])*2 +
			// (iterationSum[4] - iterationSum[2])*2; with only answers 3 and 4 set to 1 this is 85
			// - 0 + 4 = 89.
			score = (84 + 1)
					- (iterationSum[2] + 2 - iterationSum[4] - iterationSum[2])
					* 2 + (iterationSum[4] - iterationSum[2]) * 2;
		}

		if ((iterationSum[7] - iterationSum[4] == 1)
				&& (iterationSum[12] - iterationSum[7] == 0)) {
			// One point among answers 5..7 uses weight 3 on the first term: with answers 3 and 5
			// set to 1, iterationSum[2] = 0 and iterationSum[4] = 1, giving 75 - 3 + 2 = 74.
			score = (74 + 1)
					- (iterationSum[2] + 2 - iterationSum[4] - iterationSum[2])
					* 3 + (iterationSum[4] - iterationSum[2]) * 2;
		}

		if ((iterationSum[7] - iterationSum[4] >= 2)
				&& (iterationSum[12] - iterationSum[7] == 0)) {
			score = (58 + 1)
					- (iterationSum[7] - iterationSum[4] + 2
							- iterationSum[4] - iterationSum[2]) * 2
					+ (iterationSum[4] - iterationSum[2]) * 2;
		}

		if (iterationSum[12] - iterationSum[7] == 1) {
			// One point among answers 8..12 subtracts 7 for every point in answers 5..7; with only
			// answer 9 set, this gives 80 - 2*3 + 0 - 0 - 0 = 74.
			score = (79 + 1)
					- (iterationSum[2] + 2 - iterationSum[4] - iterationSum[2])
					* 3
					+ iterationSum[4] * 2 - iterationSum[2]
					- (iterationSum[7] - iterationSum[4]) * 7;
		}

		// Two or more points among answers 8..12 ignore the other answers and draw from a band
		// that falls as the total rises: 40-47, 30-38, 20-28, then 0-18 from five up.
		if (iterationSum[12] - iterationSum[7] == 2) {
			score = Math.abs(new Random().nextInt()) % (47 - 40 + 1) + 40;
		}

		if (iterationSum[12] - iterationSum[7] == 3) {
			score = Math.abs(new Random().nextInt()) % (38 - 30 + 1) + 30;
		}

		if (iterationSum[12] - iterationSum[7] == 4) {
			score = Math.abs(new Random().nextInt()) % (28 - 20 + 1) + 20;
		}
		if (iterationSum[12] - iterationSum[7] >= 5) {
			score = Math.abs(new Random().nextInt()) % (18 - 0 + 1) + 0;
		}

		if (score == -1) {// no condition above matched
			Log.e(TAG, "error in score count, no corresponding condition ");

		}
	}

	/**
	 * Blacks out the label of the band the score falls in and greys the other three; bands are
	 * (85,∞), (60,85], (30,60], [0,30].
	 */
	private void judgeLevel() {
		Log.i(TAG, "score: " + score);
		if (score > 85) {
			tvLevel0.setTextColor(getResources().getColor(android.R.color.black));
			tvLevel1.setTextColor(getResources().getColor(R.color.darker_grey));
			tvLevel2.setTextColor(getResources().getColor(R.color.darker_grey));
			tvLevel3.setTextColor(getResources().getColor(R.color.darker_grey));
		} else if (score > 60) {
			tvLevel1.setTextColor(getResources().getColor(android.R.color.black));
			tvLevel0.setTextColor(getResources().getColor(R.color.darker_grey));
			tvLevel2.setTextColor(getResources().getColor(R.color.darker_grey));
			tvLevel3.setTextColor(getResources().getColor(R.color.darker_grey));
		} else if (score > 30) {
			tvLevel2.setTextColor(getResources().getColor(android.R.color.black));
			tvLevel0.setTextColor(getResources().getColor(R.color.darker_grey));
			tvLevel1.setTextColor(getResources().getColor(R.color.darker_grey));
			tvLevel3.setTextColor(getResources().getColor(R.color.darker_grey));
		} else if (score >= 0) {
			tvLevel3.setTextColor(getResources().getColor(android.R.color.black));
			tvLevel0.setTextColor(getResources().getColor(R.color.darker_grey));
			tvLevel1.setTextColor(getResources().getColor(R.color.darker_grey));
			tvLevel2.setTextColor(getResources().getColor(R.color.darker_grey));
		}
	}

	/**
	 * Stores the screen width in pixels and the density, so onCreate can convert dp into the pixel
	 * offset of the score label.
	 */
	private void getScreen_dp() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		w_screen = dm.widthPixels;
		h_screen = dm.heightPixels;// these attr are counted in 'PX'.
		scale = dm.density;
	}

	private void initView() {
		tvScore = (TextView) findViewById(R.id.tv_score);
		ibtnBack = (Button) findViewById(R.id.btn_back);
		btnStartExercise = (Button) findViewById(R.id.btn_startExercise);
		btnStartExercise.setOnClickListener(this);

		tvLevel0 = (TextView) findViewById(R.id.tv_level0);
		tvLevel1 = (TextView) findViewById(R.id.tv_level1);
		tvLevel2 = (TextView) findViewById(R.id.tv_level2);
		tvLevel3 = (TextView) findViewById(R.id.tv_level3);

		tvRcdExecName0 = (TextView) findViewById(R.id.tv_rcdExecName0);
		tvRcdExecName1 = (TextView) findViewById(R.id.tv_rcdExecName1);
		tvRcdExecEffect0 = (TextView) findViewById(R.id.tv_rcdExecEffect0);
		tvRcdExecEffect1 = (TextView) findViewById(R.id.tv_rcdExecEffect1);

		// Both buttons report to onClick, which tells them apart by view id.
		ibtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back only finishes this screen. Start exercise passes the int[] ids as "execId" and sets
		// HomepageActivity's static judgeFrom to 2; this screen is not finished, so it stays on
		// the back stack.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_startExercise:
			Intent intent_Start = new Intent();
			intent_Start.setClass(AssessReportActivity.this,
					HomepageActivity.class);
			intent_Start.putExtra("execId", execId);

			startActivity(intent_Start);
			HomepageActivity.judgeFrom = 2;
			break;
		default:
			break;
		}
	}
}
