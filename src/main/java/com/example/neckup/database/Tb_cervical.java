/*
 * Holds one tb_cervical row, filled by CervicalDao.show from the columns of the same names. Every
 * field starts null and stays null when no row matched the id.
 */
package com.example.neckup.database;

/****************************************************************
 * Name: Tb_cervical.java 
 * 内容: 颈椎操表. 
 *****************************************************************/
public class Tb_cervical {
	private String cervi_name; // 颈椎操名称
	private String cervi_img; // 缩略图的drawable名
	private String cervi_video; // 动画的raw名
	private String cervi_zhuyi; // 注意事项
	private String cervi_zuofa; // 功效

	/**
	 * The accessors are final, so a subclass cannot change how a field is read or written.
	 */
	public final String getCervi_name() {
		return cervi_name;
	}

	public final void setCervi_name(String cervi_name) {
		this.cervi_name = cervi_name;
	}

	public final String getCervi_img() {
		return cervi_img;
	}

	public final void setCervi_img(String cervi_img) {
		this.cervi_img = cervi_img;
	}

	public final String getCervi_video() {
		return cervi_video;
	}

	public final void setCervi_video(String cervi_video) {
		this.cervi_video = cervi_video;
	}

	public final String getCervi_zhuyi() {
		return cervi_zhuyi;
	}

	public final void setCervi_zhuyi(String cervi_zhuyi) {
		this.cervi_zhuyi = cervi_zhuyi;
	}

	public final String getCervi_zuofa() {
		return cervi_zuofa;
	}

	public final void setCervi_zuofa(String cervi_zuofa) {
		this.cervi_zuofa = cervi_zuofa;
	}

}
