/*
 * Plays a neck-exercise animation chosen by the "execId" extra and counts repetitions while it
 * runs. Tapping the gif toggles pause: playing starts a Timer whose period depends on the
 * exercise, and each tick posts a numbered message to a main-thread Handler that updates the count
 * text and widens a progress bar. At tick 20 the exercise is credited in the shared "NECKUP_DB"
 * preferences and in HomepageFragment's static flags, and today's date is stored. The first tick
 * past 30 ends the run. onCreate takes a timed wake lock and disables the keyguard; onDestroy
 * cancels the timer and undoes both.
 */
package com.example.neckup.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neckup.R;
import com.example.neckup.adapter.ExitApplication;
import com.example.neckup.adapter.GifMovieView;
import com.example.neckup.database.CervicalDao;
import com.example.neckup.database.DBManager;
import com.example.neckup.database.Tb_cervical;
import com.example.neckup.fragment.HomepageFragment;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class CervicalExecActivity extends Activity implements View.OnClickListener {
	/**
	 * Preference key of the flag that isFirstExe reads with default true and first_set sets to
	 * false.
	 */
	public static String ISFIRSTEXE = "isfirstexe";
	public static String DISTANCE_TWOUSE = "distance_twouse";

	private final String TAG = "CervicalExecActivity";
	/**
	 * Lets InitView pause the gif on its first call, so the animation waits for a tap.
	 */
	private Boolean firstOpen = true;
	private Boolean isFirst = true;
	/**
	 * Last tick the handler processed; each new TimerTask starts counting from it, so pause and
	 * resume continue the count, and it goes back to 0 once a run passes RECEXEC_COUNT.
	 */
	private int msg_what = 0;
	/**
	 * A run lasts 30 ticks, and the exercise is credited at tick 20 of them.
	 */
	private final int RECEXEC_COUNT = 30;
	private final int THRESHOLD_COUNT = 20;

	private Timer timer;
	private Handler handler;
	PowerManager mPowerManager; // 电源管理器
	PowerManager.WakeLock mWakeLock;
	private KeyguardManager.KeyguardLock mLock;

	private Intent intent;
	private ImageButton ibtnPlay;
	private ImageButton ibtnBack;

	private GifMovieView gif;
	private TextView tvExecPoint;
	private TextView tvGradientBar;
	private TextView tvExecCount;

	private TextView tvCervicalName;

	private Tb_cervical tb_cervical;
	private CervicalDao cervical_dao;
	private DBManager dbHelper;
	private int execId;// index of execName in rec list

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cervicalexec);

		initPreference();

		// The lock expires by itself after 150 s; at the slowest period, 4.2 s for exercise 1, the
		// run-ending tick 31 comes 126 s after play starts.
		acquireWakeLock(150000);// keep the screen awake for 150 seconds
		disableKeyguard(true);

		InitView();
		isFirstExe();
		ExitApplication.getInstance().addActivity(this);

	}

	/**
	 * The three clauses together are true exactly when the stored day, month or year differs from
	 * today, so today's date is written at most once per day. The default day 0 never equals
	 * Calendar.DATE, which starts at 1, so the first call always writes. The month is Calendar's
	 * zero-based value.
	 */
	private void setRecUseDate() {
		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH);
		int nowDay = calendar.get(Calendar.DATE);
		int recUseDay = sharedPreferences.getInt("recexeday", 0);
		int recUseMonth = sharedPreferences.getInt("recexemonth", 0);
		int recUseYear = sharedPreferences.getInt("recexeyear", 0);

		if ((recUseDay != nowDay)
				|| ((recUseDay == nowDay) && (recUseMonth != nowMonth))
				|| ((recUseDay == nowDay) && (recUseMonth == nowMonth) && (recUseYear != nowYear))) {
			editor.putInt("recexeyear", nowYear);
			editor.putInt("recexemonth", nowMonth);
			editor.putInt("recexeday", nowDay);
			editor.commit();
		}

	}

	private void initPreference() {
		sharedPreferences = this.getSharedPreferences("NECKUP_DB",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	private void InitView() {
		// 视频播放界面
		tvCervicalName = (TextView) findViewById(R.id.tv_title);
		ibtnPlay = (ImageButton) findViewById(R.id.ibtn_play);
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		tvExecPoint = (TextView) findViewById(R.id.tv_execPoint);
		gif = (GifMovieView) findViewById(R.id.gif);
		tvGradientBar = (TextView) findViewById(R.id.tv_gradientbar);
		tvExecCount = (TextView) findViewById(R.id.tv_execCount);

		// initDatabase must run before setExecInfo, which reads the row it loads into tb_cervical.
		initDatabase();
		setExecInfo();

		// The handler is built here on the main thread, so messages from timer threads are handled
		// there and may change views.
		refreshPlayProgress();

		Toast toast = Toast.makeText(this, R.string.exec_remind,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		if (firstOpen == true) {
			gif.setPaused(true);
			firstOpen = false;
		}

		gif.setOnClickListener(this);
		ibtnPlay.setOnClickListener(this);
		ibtnBack.setOnClickListener(this);
	}

	/**
	 * builds the handler that advances the exercise counter and the progress
	 * bar on every timer tick.
	 */
	private void refreshPlayProgress() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				DisplayMetrics dm = getResources().getDisplayMetrics();
				int w_screen = dm.widthPixels;
				float scale = getResources().getDisplayMetrics().density;
				// Per-tick width is the usable width in dp (screen minus two margins), times
				// 8/270, converted back to pixels and rounded. At 1080 px, density 3 and a 48 px
				// margin: (360 - 32) * 24 / 270 + 0.5 gives 29 px, so 30 ticks fill 870 px.
				int addWidth = (int) ((w_screen
						/ scale - 2 * getResources()
						.getDimension(R.dimen.margin) / scale)
						* 8 * scale
						/ 270 + 0.5f);

				msg_what = msg.what;
				if (msg.what <= RECEXEC_COUNT) {
					tvExecCount.setText(Integer.toString(msg.what));

					ViewGroup.LayoutParams lp = tvGradientBar
							.getLayoutParams();
					lp.width = msg.what * addWidth;

					Log.i(TAG, "msg.what: " + msg.what);
					Log.i(TAG, "msg_what: " + msg_what);
					// Only the exact tick 20 credits the exercise, so a pause and resume inside
					// one run counts it once. The count lives under
					// HomepageFragment.EXERCISE_COUNT[execId], and the static flags mark only this
					// exercise as clicked.
					if (msg.what == THRESHOLD_COUNT) {

						int exercise_count = sharedPreferences.getInt(
								HomepageFragment.EXERCISE_COUNT[execId], 0);
						exercise_count++;

						Log.i(TAG, "exercise_count: " + exercise_count);
						editor.putInt(
								HomepageFragment.EXERCISE_COUNT[execId],
								exercise_count);
						HomepageFragment.notClickedExec = false;// now some
																		// exec
																		// was
																		// clicked
																		// so it
																		// set
																		// false
						for (int i = 0; i < HomepageFragment.isExecClicked.length; i++) {
							if (i != execId)
								HomepageFragment.isExecClicked[i] = false;
							else
								HomepageFragment.isExecClicked[i] = true;
						}

						editor.commit();

						setRecUseDate();
					}
				} else {
					if (timer != null)
						timer.cancel();
					msg_what = 0;
					// The simulated tap runs the gif branch of onClick, which pauses the
					// animation; a later play starts again from tick 1 because msg_what was reset.
					gif.performClick();
					ibtnPlay.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	private void initDatabase() {
		intent = getIntent();
		tb_cervical = new Tb_cervical();
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		// Yields -1 when the extra is absent.
		execId = intent.getIntExtra("execId", -1);
		Log.i(TAG, "execId: " + execId);
		cervical_dao = new CervicalDao(this);
		tb_cervical = cervical_dao.show(execId);
		Log.i(TAG, "tb_cervical.getCervi_video(): " + tb_cervical.getCervi_video());
	}

	private void setExecInfo() {
		// getIdentifier looks up the video name among the package's raw resources and returns 0
		// when nothing matches.
		int resID = getResources().getIdentifier(tb_cervical.getCervi_video(),
				"raw", "com.example.neckup"); // raw resource of the exercise animation
		tvCervicalName.setText(tb_cervical.getCervi_name());
		tvExecPoint.setText(tb_cervical.getCervi_zhuyi());
		Log.i(TAG, "resID: " + resID);
		gif.setMovieResource(resID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.ibtn_back:
			finish();
			break;
		// after clicking gif-pause,set ibtn_play visible for clicking to
		// play/pause.
		case R.id.gif:
			// When playback resumes, a new Timer is scheduled and the break at the end skips the
			// cancel below; when it pauses, the running timer is cancelled and the play button is
			// shown.
			gif.setPaused(!gif.isPaused());
			if (gif.isPaused() == false) {
				ibtnPlay.setVisibility(View.GONE);
				timer = new Timer();

				// Periods are 3.3 s for exercises 0 and 5, 4.2 s for 1, 2.7 s for 2 and 3, and 3.6
				// s for 4; any other id leaves the new Timer with no task. A delay of 0 makes the
				// first tick immediate.
				switch (execId) {
				case 0:
				case 5:
					timer.schedule(new TimerTask() {
						// Each task has its own counter, seeded from msg_what when it is
						// scheduled, so tick numbers carry on from where the last pause stopped.
						int i = msg_what;

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = ++i;
							handler.sendMessage(msg);
						}
					}, 0, 3300);
					break;
				case 1:
					timer.schedule(new TimerTask() {
						int i = msg_what;

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = ++i;
							handler.sendMessage(msg);
						}
					}, 0, 4200);
					break;
				case 2:
				case 3:
					timer.schedule(new TimerTask() {
						int i = msg_what;

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = ++i;
							handler.sendMessage(msg);
						}
					}, 0, 2700);
					break;
				case 4:
					timer.schedule(new TimerTask() {
						int i = msg_what;

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = ++i;
							handler.sendMessage(msg);
						}
					}, 0, 3600);
					break;
				}
				break;
			}
			if (timer != null) {
				timer.cancel();
			}
			ibtnPlay.setVisibility(View.VISIBLE);
			break;
		case R.id.ibtn_play:
			// Forwards to the gif so the play button and a tap on the animation share one code
			// path.
			gif.performClick();
			ibtnPlay.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Only while ISFIRSTEXE is still unset: clears the flag and logs the day of the month.
	 */
	private void isFirstExe() {
		isFirst = sharedPreferences.getBoolean(ISFIRSTEXE, true);
		if (isFirst == true) {
			first_set();
			firstexeday();
		}
	}

	private void firstexeday() {
		Calendar calendar = Calendar.getInstance();
		int firstUseDay = calendar.get(Calendar.DATE);
		Log.i(TAG, "firstUseTime: " + firstUseDay);
	}

	private void first_set() {
		editor.putBoolean(ISFIRSTEXE, false);
		editor.commit();
	}

	// true disables the keyguard, false re-enables it
	private void disableKeyguard(boolean dis) {
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// The same lock must re-enable what it disabled.
		if (mLock == null)
			mLock = km.newKeyguardLock("123");
		if (dis) {
			mLock.disableKeyguard();
		} else {
			mLock.reenableKeyguard();
		}
	}

	// acquire a wake lock that turns the screen on and keeps it on for the
	// given time
	public void acquireWakeLock(long milltime) {
		// Acquires only while no lock object exists; the timeout releases it after milltime ms,
		// and ON_AFTER_RELEASE keeps the screen on briefly after release.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm
					.newWakeLock(
							(PowerManager.FULL_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
							TAG);
			mWakeLock.acquire(milltime);
		}
	}

	// 释放设置的电源锁
	public void releaseWakeLock() {
		// Once the timeout has expired the lock is no longer held, so release is skipped and
		// mWakeLock stays set.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * Shares mWakeLock with acquireWakeLock, reusing an existing lock or else creating a
	 * dim-screen one; true acquires with no timeout, and false releases.
	 */
	private void screenWakeUp(boolean flag) {
		if (this.mPowerManager == null) {
			mPowerManager = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
		}
		if (this.mWakeLock == null) {
			this.mWakeLock = this.mPowerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass()
							.getName());
		}

		if (!mWakeLock.isHeld() && flag == true) {
			mWakeLock.acquire();
		}

		if (mWakeLock.isHeld() && flag == false) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Cancelling stops further ticks from reaching the handler; the keyguard is then
		// re-enabled through the same lock that onCreate disabled.
		if (timer != null)
			timer.cancel();
		releaseWakeLock();
		disableKeyguard(false);
	}
}
