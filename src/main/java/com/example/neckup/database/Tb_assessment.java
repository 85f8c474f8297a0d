/*
 * Carries one assessment result between screens and AssessmentDao. It holds an integer that is the
 * user's score before showReport and the matched row id after it, plus the explanation text.
 */
package com.example.neckup.database;

/****************************************************************
 * Name: Tb_assessment.java 
 * 内容: 报告结果表. 
 *****************************************************************/
public class Tb_assessment {
	private static final String TAG = "Tb_assessment";// 控制台标记
	private String aexplain; // 评估报告
	private int _id; // 测评结果

	public final int getid() {

		return _id;
		
	}

	public final void setid(int id) {
		this._id = id;

	}

	public final String getAexplain() {
		return aexplain;
	}

	public final void setAexplain(String aexplain) {
		this.aexplain = aexplain;
	}

}
