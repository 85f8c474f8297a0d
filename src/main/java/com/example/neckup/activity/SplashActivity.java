/*
 * Shows a splash layout without a title bar for two seconds, then opens HomepageActivity and
 * closes itself. The timing comes from a Handler message sent with a delay.
 */
package com.example.neckup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.example.neckup.R;

public class SplashActivity extends Activity {
	private final String TAG = "SplashActivity";
	boolean isFirstIn = false;
	// 延迟2秒
	private final long SPLASH_DELAY_MILLIS = 2000;
	private final int GO_HOMEPAGEACTIVITY = 1;// 转到homepageActivity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.activity_splash);
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GO_HOMEPAGEACTIVITY: // 进入主界面
					goHome();
					break;
				}
				super.handleMessage(msg);
			}
		}.sendEmptyMessageDelayed(GO_HOMEPAGEACTIVITY, SPLASH_DELAY_MILLIS);
		// 创建一个Handler，使其在2秒后执行handleMessage函数，即使activity已被销毁，它还是会在2秒后执行
	}

	/**
	 * finish removes the splash from the back stack, so pressing back on the home page does not
	 * return here.
	 */
	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, HomepageActivity.class);
		startActivity(intent);
		finish();
	}
}
