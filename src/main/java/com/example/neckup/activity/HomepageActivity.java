/*
 * Hosts the main screen: a navigation drawer whose four items each switch a content fragment in
 * R.id.container. onCreate opens the NECKUP_DB preferences first, because both the first-launch
 * check and the health-assessment item read them. It then records the first launch date once,
 * wires the drawer and selects a starting item. Each fragment is created once per drawer title and
 * tagged with that title, and afterwards is only hidden and shown, so it keeps its state between
 * selections. The back key needs two presses within two seconds to finish every activity
 * registered with ExitApplication.
 */
package com.example.neckup.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.example.neckup.R;
import com.example.neckup.adapter.ExitApplication;
import com.example.neckup.fragment.AdviceFeedbackFragment;
import com.example.neckup.fragment.AssessReportFragment;
import com.example.neckup.fragment.HealthAssessFragment;
import com.example.neckup.fragment.HomepageFragment;
import com.example.neckup.fragment.NavigationDrawerFragment;
import com.example.neckup.fragment.UsehelpFragment;

import java.util.Calendar;
import java.util.Date;

/****************************************************************
 * Name: HomepageActivity.java 
 * 内容: 显示主页面，设置抽屉、各个Fragment. 
 * 		抽屉：已设置可选项：首页、健康评估、使用帮助、意见反馈. 
 *****************************************************************/
public class HomepageActivity extends FragmentActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks 
{
	private final String TAG="HomepageActivity";	//控制台标记
	private final int TWO_SECOND = 2000;	//按键反应时间间隔(ms)
	private Fragment currentFragment;
	/**
	 * Fragment hidden by the next drawer selection; every selection sets it to the fragment it has
	 * just shown.
	 */
	private Fragment lastFragment;
	private FragmentManager fragmentManager;
	private SharedPreferences sharedPreferences;//SharedPreferences判断from的值
	public static final String PREFERENCE_NAME = "NECKUP_DB"; // preference的name
	public static final String FROM = "from";		// preference的健康评估from值
	public static final String SCORE = "score";		// preference的颈椎复健score值
	public static final String APPISFIRST = "is_first";		//判断app是否第一次启动
	private SharedPreferences.Editor editor;
	private Boolean isFirst = true;//判断是否第一次启动app
	
	private int fromFragment = 0;
	
	//app第一次启动日期的preference键
	public static final String APPFIRSTUSEDAY="firstuse_day";
	public static final String APPFIRSTUSEMONTH="firstuse_month";
	public static final String APPFIRSTUSEYEAR="firstuse_year";

	/**
	 * 获取抽屉并布局 mTitle:根据选择设置主标题名
	 */

	private CharSequence mTitle;

	/**
	 * Read once in onCreate: value 1 opens the health assessment item (position 1) instead of the
	 * home page. Being static and public, it keeps its value across instances of this activity.
	 */
	public static int judgeFrom = 0;

	/**
	 * 抽屉fragment
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private Boolean judgeHomepageFragment = false;
	
	/**
	 * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
	 * press always show it.
	 */
	private long preTime = 0;// 上次按返回键的时间

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);

		// 获取默认preference默认
		initPreference();
		// Must run after initPreference, since it reads sharedPreferences and writes through
		// editor.
		is_First();
		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// 布局抽屉
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		
		//如果judgeFrom==1，直接进入健康评估条目
		if (judgeFrom == 1) 
		{
			// Position 1 is also marked checked in the drawer list, so the highlighted row matches
			// the fragment shown.
			onNavigationDrawerItemSelected(1);
			mNavigationDrawerFragment.mDrawerListView.setItemChecked(
					1, true);
		} 
		else 
		{
			onNavigationDrawerItemSelected(0);// 默认进入第1个fragment
		}
		// Registers this activity so that ExitApplication.exitApp can finish it on a double back
		// press.
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 获取默认的Preference
	 */
	private void initPreference() 
	{
		sharedPreferences = this.getSharedPreferences(PREFERENCE_NAME,
				MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	/**
	 * 判断app是否是第一次启动
	 */
	private void is_First()
	{
		// A missing key reads as true, so a fresh install counts as a first launch. first_set then
		// stores false, so later starts skip the date recording.
		isFirst = sharedPreferences.getBoolean(APPISFIRST, true);
		if(isFirst)
		{
			first_set();//将isfirst关闭
			firstusetime();//记录app第一次启动时间
		}
	}
	/*
	 * 记录app第一次启动的日期
	 */
	private void firstusetime()
	{
		Calendar calendar = Calendar.getInstance(); 
		int firstUseYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so a first launch in March stores 2, not 3.
		int firstUseMonth = (calendar.get(Calendar.MONTH));
		int firstUseDay = calendar.get(Calendar.DAY_OF_MONTH);
		Log.i(TAG,"firstUseDay: "+firstUseDay);
		Log.i(TAG,"firstUseMonth: "+firstUseMonth);
		Log.i(TAG,"firstUseYear: "+firstUseYear);
		editor.putInt(APPFIRSTUSEDAY, firstUseDay);
		editor.putInt(APPFIRSTUSEMONTH, firstUseMonth);
		editor.putInt(APPFIRSTUSEYEAR, firstUseYear);
		// commit writes synchronously and returns only after all three values are stored.
		editor.commit();
	}
	/**
	 * 设置isfirst为false
	 */
	private void first_set()
	{
		editor.putBoolean(APPISFIRST, false);
		editor.commit();	
	}

	/**
	 * 选中不同的条目设置复选框并且跳转 position：点击了那个条目
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) 
	{
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The drawer item title at this position serves as the fragment tag, so a second selection
		// of the same item finds the existing fragment and skips creation.
		currentFragment = fragmentManager.findFragmentByTag(getResources()
				.getStringArray(R.array.nav_drawer_items)[position]);
		if (currentFragment == null)// 判断是否是第一次创建
		{
			Log.i(TAG, "position: " + position);
			switch (position) 
			{
			//进入首页
			case 0: 
				currentFragment = new HomepageFragment();
				break;
			//进入健康评估，根据情况，判断进入患者信息填写表还是评估报告
			case 1: 
				//获取SharedPreference中from，from==1，进入评估报告
				int from = sharedPreferences.getInt(FROM, -1);
				if (from == 1) 
				{
					currentFragment = new AssessReportFragment();
				} 
				//否则进入患者信息填写表
				else 
				{
					currentFragment = new HealthAssessFragment();
				}
				break;
			//进入使用帮助
			case 2: 
				currentFragment = new UsehelpFragment();
				break;
				//进入意见反馈
			case 3: 
				currentFragment = new AdviceFeedbackFragment();
				break;
			}
			// Added with the title as its tag, so findFragmentByTag above can find it on later
			// selections.
			ft.add(R.id.container, currentFragment, getResources()
					.getStringArray(R.array.nav_drawer_items)[position]);
		}
		if (lastFragment != null)//如果上一个Fragment不为空，则将其隐藏
		{
			ft.hide(lastFragment);
		}
		if (currentFragment.isDetached())//如果新的Fragment已分离，则重新附加
		{
			ft.attach(currentFragment);
		}
		ft.show(currentFragment);//显示新的Fragment
		lastFragment = currentFragment;//将当前的Fragment设置成之前的Fragment
		ft.commit();
		// 设置导航标题名
		onSectionAttached(getResources().getStringArray(
				R.array.nav_drawer_items)[position]);
	}

	public void onSectionAttached(String str) 
	{
		mTitle = str;
	}

	/**
	 * Takes a 1-based section number and maps it to the 0-based title array, so 3 selects index 2.
	 * Numbers outside 1 to 4 leave mTitle unchanged.
	 */
	public void onSectionAttached(int number) 
	{
		switch (number) 
		{
		case 1:
			mTitle = getResources().getStringArray(R.array.nav_drawer_items)[0];
			break;
		case 2:
			mTitle = getResources().getStringArray(R.array.nav_drawer_items)[1];
			break;
		case 3:
			mTitle = getResources().getStringArray(R.array.nav_drawer_items)[2];
			break;
		case 4:
			mTitle = getResources().getStringArray(R.array.nav_drawer_items)[3];
			break;
		}
	}

	public void restoreActionBar() 
	{
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);// 设置Actionbar的幕布风格
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// A plain colour drawable from R.color.green serves as the icon, and mTitle from the last
		// drawer selection becomes the title.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				R.color.green)));// 显示Actionbar的icon图片
		actionBar.setTitle(mTitle);// 设置Actionbar标题
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) // 创建系统菜单
	{
		boolean isTrue;
		// With the drawer closed, the action bar is restored and true is returned without
		// inflating a menu. With the drawer open, the default handling decides.
		if (!mNavigationDrawerFragment.isDrawerOpen())//如果drawer未打开则恢复ActionBar
		{
			restoreActionBar();
			isTrue =true;
		} 
		else
		{
			isTrue = super.onCreateOptionsMenu(menu);
		}
		return isTrue;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) // 按下的如果是BACK
		{
			long currentTime = new Date().getTime();
			// Worked case: a press at 10000 ms sets preTime to 10000 and consumes the event. A
			// press at 11500 ms comes 1500 ms later, which is not over TWO_SECOND, so every
			// registered activity is finished and the key still goes on to super.onKeyDown.
			if ((currentTime - preTime) > TWO_SECOND) {
				Toast.makeText(this, R.string.exitapplication, Toast.LENGTH_SHORT)
						.show();
				preTime = currentTime;
				Log.i(TAG, "currentime: " + currentTime + "pretime: " + preTime);
				return true;
			} else {
				ExitApplication.getInstance().exitApp();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
