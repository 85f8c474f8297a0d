/*
 * Runs the symptom checklist. It loads up to QUESTION_NUM question names from QuestionDao into a
 * HealthAssessAdapter list and restores earlier ticks from a 0/1 string stored under
 * "question_click" in the "NECKUP_DB" preferences. On the finish button it reads ticks from the
 * adapter's static state map, saves them back as that string, and either opens
 * AssessReportActivity with the ticks as an int array or shows a reminder if nothing was ticked.
 * initPreference and initDatebase must run before initView, because the view step reads both the
 * DAO and the stored string.
 */
package com.example.neckup.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.neckup.R;
import com.example.neckup.activity.AssessReportActivity;
import com.example.neckup.adapter.HealthAssessAdapter;
import com.example.neckup.database.DBManager;
import com.example.neckup.database.QuestionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthAssessFragment extends Fragment implements View.OnClickListener {

	
	/**
	 * Caps the rows read from the question cursor and sets the length of every tick array and of
	 * the stored string.
	 */
	public static final int QUESTION_NUM = 13;
	private View rootView;
	private ListView list_custom;
	private Button btnFinishTest;
	private final String TAG = "HealthAssessFragment";
	public DBManager dbHelper;
	private QuestionDao question_dao;

	/**
	 * Preference key for the tick string, shared by storeCheckbox and string2Int.
	 */
	private final String QUESTIONCLICK = "question_click";
	
	private HealthAssessAdapter listCustomAdapter;

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_healthassess,container, false);
		
		initPreference();
		initDatebase();
		initView();
		
		return rootView;
	}

	private void initDatebase() {
		dbHelper = new DBManager(getActivity());
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
	
		question_dao = new QuestionDao(getActivity());
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_wanchengceshi:// 点击完成测试，调到下一步评估主界面
			Boolean clicked = false;
			final int[] qArray = new int[QUESTION_NUM];
			for (int k = 0; k < QUESTION_NUM; k++) {
				// The static map may have no entry for a row, and the null check stops unboxing
				// from throwing; such rows count as unticked.
				if (HealthAssessAdapter.state.get(k) != null
						&& HealthAssessAdapter.state.get(k) == true) {
					qArray[k] = 1;
					clicked = true;
				}
			}
			// Saved even when nothing is ticked, so an all-unticked choice also replaces the
			// earlier stored one.
			storeCheckbox(qArray);
			if (clicked == true) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),AssessReportActivity.class);
				intent.putExtra("qArray", qArray);
				Log.i(TAG, "qArray: " + qArray);
				startActivity(intent);
				// Stores "from" = 1, committed right after the report activity is launched.
				editor.putInt("from", 1);
				editor.commit();
			} else {
				Toast.makeText(getActivity(), R.string.remind,Toast.LENGTH_LONG).show();
			}

			break;
		default:;
		}
	}

	/** 存储用户的打勾状态：是否有颈椎不适症状 */
	private void storeCheckbox(int[] qArray) {

		String string = IntArray2String(qArray);
		Log.i(TAG, "string will be stored in preference: " + string);
		editor.putString(QUESTIONCLICK, string);
		editor.commit();
	}

	/** 存颈椎不适症状的复选情况时，把int数组转换为string */
	private String IntArray2String(int[] qArray) {

		String string = "";
		for (int value : qArray) {
			// Each value becomes one character. Example: {1,0,1,0,…} gives "1010…", 13 characters
			// long for QUESTION_NUM = 13.
			string = string + String.valueOf(value);
		}
		return string;
	}

	private void initPreference() {
		sharedPreferences = getActivity().getSharedPreferences("NECKUP_DB",Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	private void initView() {
		btnFinishTest = (Button) rootView.findViewById(R.id.btn_wanchengceshi);
		list_custom = (ListView) rootView.findViewById(R.id.lv_custom_feeling);
		List<HashMap<String, Object>> listCustom = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map = new HashMap<String, Object>();

		Cursor cursor_Question = question_dao.showQuestion();

		int count = 0;
		// Stops after QUESTION_NUM rows even when the cursor has more; with fewer rows the list is
		// shorter.
		while (cursor_Question.moveToNext() && count < QUESTION_NUM) {
			map = new HashMap<String, Object>();
			map.put("qname", cursor_Question.getString(cursor_Question.getColumnIndex("qname")));
			listCustom.add(map);
			count++;
		}
		cursor_Question.close();

		listCustomAdapter = new HealthAssessAdapter(getActivity(), listCustom);
		list_custom.setAdapter(listCustomAdapter);

		// Runs after the adapter exists, because it writes ticks into that adapter's selection
		// map.
		setCheckbox();
		btnFinishTest.setOnClickListener(this);
	}

	/** 把之前储存的选择结果恢复到复选框 */
	private void setCheckbox() {

		int[] checkboxArray = new int[QUESTION_NUM];
		// Copies the first QUESTION_NUM values that string2Int decoded into a fresh array.
		System.arraycopy(string2Int(), 0, checkboxArray, 0, QUESTION_NUM);
		for (int j = 0; j < checkboxArray.length; j++) {
			Log.i(TAG, "checkboxArray[" + j + "]: " + checkboxArray[j]);
			if (checkboxArray[j] == 1) {
				// Only 1s are written, so a 0 leaves that row's adapter entry as it already was.
				listCustomAdapter.getIsSelected().put(j, true);
			}
		}
	}

	/** 把string转换为int数组 */
	private int[] string2Int() {

		// Falls back to thirteen '0' characters, meaning nothing ticked, when no string is stored.
		String string = sharedPreferences.getString(QUESTIONCLICK,"0000000000000");
		Log.i(TAG, "string got from preference: " + string);
		int getCheckboxArray[] = new int[QUESTION_NUM];

		for (int i = 0; i < string.toCharArray().length; i++) {
			// Subtracting '0' turns a digit character into its value, so '1' becomes 1 and '0'
			// becomes 0.
			int isChosen = string.toCharArray()[i] - '0';
			Log.i(TAG, "isChosen: " + isChosen);
			getCheckboxArray[i] = isChosen;
		}
		return getCheckboxArray;
	}

	/**
	 * Only calls the superclass; nothing is refreshed when the fragment resumes.
	 */
	public void onResume() {
		super.onResume();
		
	}
}
