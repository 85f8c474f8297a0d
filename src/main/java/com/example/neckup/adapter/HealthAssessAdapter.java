/*
 * Shows one row per question map, with the map's "qname" text and a checkbox whose tick lives in
 * the static state map under the row position. The constructor first sets each row of the new list
 * to false. getView then writes the stored tick into a row's box before attaching a new listener.
 * Each change is written back under that position, so any code reading state or getIsSelected sees
 * the current answers.
 */
package com.example.neckup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.neckup.R;

import java.util.HashMap;
import java.util.List;

/****************************************************************
 * Name: HealthAssessAdapter.java 
 * 内容: 颈椎不适症状列表, 每行一个问题和一个复选框. 
 *****************************************************************/
public class HealthAssessAdapter extends BaseAdapter {
	/** 每行的打勾状态: 行号 -> 是否勾选 */
	public static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Each map must hold a String under "qname". A row's position is also its key in state and its
	 * item id.
	 */
	private List<HashMap<String, Object>> list;
	private LayoutInflater inflater;

	public HealthAssessAdapter(Context context, List<HashMap<String, Object>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// 新的列表从全部未勾选开始
		for (int i = 0; i < list.size(); i++) {
			// The map is static, so it outlives this adapter; only the keys 0 to size-1 are reset
			// here.
			state.put(i, false);
		}
	}

	/**
	 * Returns the shared static map itself, so a change made through it reaches every row.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return state;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_question, parent, false);
		}
		TextView tvQname = (TextView) convertView.findViewById(R.id.tv_qname);
		CheckBox cbQuestion = (CheckBox) convertView.findViewById(R.id.cb_question);
		tvQname.setText((String) list.get(position).get("qname"));
		// 复用的行先去掉旧的监听, 再恢复本行的状态
		cbQuestion.setOnCheckedChangeListener(null);
		// Boolean.TRUE.equals treats a missing key as unticked instead of unboxing null.
		cbQuestion.setChecked(Boolean.TRUE.equals(state.get(position)));
		// The listener captures this call's position, so a recycled row writes to the row it now
		// shows, not the one it showed before.
		cbQuestion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				state.put(position, isChecked);
			}
		});
		return convertView;
	}
}
