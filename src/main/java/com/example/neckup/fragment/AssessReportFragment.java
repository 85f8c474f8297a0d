/*
 * Shows the neck assessment result. It reads the stored score from the "NECKUP_DB" preferences and
 * writes it into a text view, pushed right in proportion to the score. It then highlights one of
 * four level labels and fills two recommended exercises, which CervicalDao looks up from ids
 * stored under the Homepage0_Fragment.TODAY_EXEC keys. onCreateView must run initPreference,
 * getScreen_dp and initView before the score is read, offset and displayed, because each later
 * step reads what the earlier one set. The retest button stores "from" = 0, sets
 * HomepageActivity.judgeFrom to 1 and opens HomepageActivity.
 */
package com.example.neckup.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.neckup.R;
import com.example.neckup.activity.HomepageActivity;
import com.example.neckup.database.CervicalDao;
import com.example.neckup.database.DBManager;
import com.example.neckup.database.Tb_cervical;

public class AssessReportFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private TextView tvScore;
	private TextView tvRcdExecName0;// 推荐运动名称
	private TextView tvRcdExecName1;
	private TextView tvRcdExecEffect0;// 运动效果
	private TextView tvRcdExecEffect1;
	private TextView tvLevel0;// 颈椎健康等级提示
	private TextView tvLevel1;
	private TextView tvLevel2;
	private TextView tvLevel3;
	private Button btnReTest;

	private int w_screen;// 屏幕像素宽度
	private int h_screen;// 屏幕像素高度
	private float scale;// dp的放缩倍数
	/**
	 * Left padding in pixels for the score text, so the number sits along the bar at a spot
	 * matching its value out of 100.
	 */
	private int offSet;// 根据评估分值，设置得分文本的缩进
	private int score;
	/**
	 * Ids of the two recommended exercises, filled from preferences in setRecommend.
	 */
	private int execId[] = new int[2];
	
	private CervicalDao cervical_dao;
	private Tb_cervical tb_cervical;
	private DBManager dbHelper;
	
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private Intent intent;
	private int[] userChoose;
	private int[] iterationSum;
	private static final String TAG = "AssessReportFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_assessreport, container,false);
		
		initPreference();
		getScreen_dp();

		initView();
		// 获得评定得分
		int score = sharedPreferences.getInt("score", -1);
		Log.i(TAG, "score got in assessreport_fragment is: " + score);

		// When no score has been stored, this shows -1, and judgeLevel then leaves every level
		// label with its layout colour.
		tvScore.setText(String.valueOf(score));
		// The usable width is the screen width minus 50 dp converted to pixels. Example: 1080 px
		// wide at density 3 gives 1080 - 150 = 930 px, so a score of 50 gives an offset of 465 px.
		// The float result is truncated by the int cast.
		offSet = (int) ((score * (w_screen - 50 * scale)) / 100);
		Log.i(TAG, "offSet is: " + offSet);

		// 得分显示文本的缩进
		tvScore.setPadding(offSet, 0, 0, 0);

		judgeLevel(score);
		setRecommend();

		return rootView;
	}

	private void initPreference() {
		sharedPreferences = getActivity().getSharedPreferences("NECKUP_DB",Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
	
	private void setRecommend(){
		tb_cervical = new Tb_cervical();

		dbHelper = new DBManager(getActivity());
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		cervical_dao = new CervicalDao(getActivity());
		
		// A missing key yields -1, which is passed unchanged to cervical_dao.show.
		execId[0] = sharedPreferences.getInt(Homepage0_Fragment.TODAY_EXEC[0], -1);
		execId[1] = sharedPreferences.getInt(Homepage0_Fragment.TODAY_EXEC[1], -1);

		// The same holder is reused for both lookups. The first exercise's text is copied into its
		// views before the second lookup replaces the holder.
		tb_cervical = cervical_dao.show(execId[0]);
		tvRcdExecName0.setText(tb_cervical.getCervi_name());
		// The effect line is the localized effect label followed by getCervi_zuofa of the
		// looked-up row.
		tvRcdExecEffect0.setText(getResources().getString(R.string.effect)+ tb_cervical.getCervi_zuofa());
		
		tb_cervical = cervical_dao.show(execId[1]);
		tvRcdExecName1.setText(tb_cervical.getCervi_name());
		tvRcdExecEffect1.setText(getResources().getString(R.string.effect)+ tb_cervical.getCervi_zuofa());
	}

	/**
	 * Turns the current band black and the other three grey. Bands: above 85, 61 to 85, 31 to 60,
	 * 0 to 30. Scores below 0 change no colours.
	 */
	private void judgeLevel(int score) {

		// 当前测试分数的提示文本高亮
		Log.i(TAG, "score: " + score);
		// The boundaries fall into the lower band: 85 is treated as the second band, 60 as the
		// third and 30 as the fourth. Example: 61 highlights tvLevel1.
		if (score > 85) {
			tvLevel0.setTextColor(getResources().getColor(android.R.color.black));
			tvLevel1.setTextColor(getResources().getColor(R.color.darker_grey));
			tvLevel2.setTextColor(getResources().getColor(R.color.darker_grey));
			tvLevel3.setTextColor(getResources().getColor(R.color.darker_grey));
		} else if (score > 60 ) {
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

	private void getScreen_dp() {
		// 获取屏幕属性
		DisplayMetrics dm = getResources().getDisplayMetrics();
		w_screen = dm.widthPixels;
		h_screen = dm.heightPixels;
		// Pixels per dp, used to turn the fixed 50 dp margin into pixels in onCreateView.
		scale = dm.density;
	}

	private void initView() {
		tvScore = (TextView) rootView.findViewById(R.id.tv_score);
		btnReTest = (Button) rootView.findViewById(R.id.btn_reTest);
		btnReTest.setOnClickListener(this);
		tvLevel0 = (TextView) rootView.findViewById(R.id.tv_level0);
		tvLevel1 = (TextView) rootView.findViewById(R.id.tv_level1);
		tvLevel2 = (TextView) rootView.findViewById(R.id.tv_level2);
		tvLevel3 = (TextView) rootView.findViewById(R.id.tv_level3);
		tvRcdExecName0 = (TextView) rootView.findViewById(R.id.tv_rcdExecName0);
		tvRcdExecName1 = (TextView) rootView.findViewById(R.id.tv_rcdExecName1);
		tvRcdExecEffect0 = (TextView) rootView.findViewById(R.id.tv_rcdExecEffect0);
		tvRcdExecEffect1 = (TextView) rootView.findViewById(R.id.tv_rcdExecEffect1);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_reTest: // 点击重新测试，重新进入主界面
			Intent intent_Start = new Intent();
			intent_Start.setClass(getActivity(),
					HomepageActivity.class);
			// Committed before the activity starts, so the value is stored by the time
			// HomepageActivity opens. HealthAssessFragment writes 1 under the same key.
			editor.putInt("from", 0);
			editor.commit();
			HomepageActivity.judgeFrom = 1;
			startActivity(intent_Start);
			break;
		default:
		}
	}
}
