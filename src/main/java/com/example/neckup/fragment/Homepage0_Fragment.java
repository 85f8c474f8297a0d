/*
 * Builds the home tab that shows the day's two neck exercises and a seven-day sign-in strip,
 * keeping its state in the "NECKUP_DB" shared preferences. When the view is created it reads or
 * randomly picks today's two exercise ids into the static HomepageFragment.execId array, loads
 * their names and thumbnails through CervicalDao, and wires taps to launch CervicalExecActivity
 * with the chosen id. On every resume it recolors the view counts and rebuilds the strip.
 * countDays measures the days since first use, since the last exercise and since the strip was
 * last shifted, and those gaps decide which cells are marked signed, unsigned or still to come.
 */
package com.example.neckup.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neckup.R;
import com.example.neckup.activity.CervicalExecActivity;
import com.example.neckup.database.CervicalDao;
import com.example.neckup.database.DBManager;
import com.example.neckup.database.Tb_cervical;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Acts as the click listener for its own two exercise rows, which initView registers.
 */
public class Homepage0_Fragment extends Fragment implements View.OnClickListener{

	private final String TAG = "Homepage0_Fragment";
	private View rootView;
	private RelativeLayout exercise0, exercise1;
	private ImageView ivThumbnail0, ivThumbnail1;
	private TextView tvExecname0, tvExecname1,
	tvExecCount0, tvExecCount1;
	private TextView tvMonth;
	private TextView tvSign0, tvSign1, tvSign2, tvSign3, tvSign4, tvSign5, tvSign6;
	/**
	 * Starts out holding nulls because the named fields are still unset when the array is built;
	 * initView fills every slot, and slot k is the k-th day cell from the left.
	 */
	private TextView[] tvSign = {tvSign0, tvSign1, tvSign2, tvSign3, tvSign4, tvSign5, tvSign6};
	/**
	 * Preference keys for the stored 0/1 sign flags, one per strip cell in the same order as
	 * tvSign.
	 */
	private final String[] SIGNPRE = {"pre0_day", "pre1_day", "pre2_day", "pre3_day", 
										"pre4_day", "pre5_day", "pre6_day"};
	/**
	 * Keys for the date the strip was last shifted, stored as Calendar DATE, zero-based MONTH and
	 * YEAR; countDays with judge 2 reads them back.
	 */
	private final String RECVIEWDAY = "recent_viewpage_day";
	private final String RECVIEWMONTH = "recent_viewpage_month";
	private final String RECVIEWYEAR = "recent_viewpage_year";
	private Intent intent;
	private Tb_cervical tb_cervical;
	private Drawable drawable_unsigned, drawable_signed, drawable_future;
	private Calendar calendar;
	private DBManager dbHelper;
	private CervicalDao cervical_dao;
	private int exercise0_count, exercise1_count;
	/**
	 * Preference keys for today's two exercise ids; a missing key reads as -1, meaning no pair has
	 * been chosen yet.
	 */
	public static final String[] TODAY_EXEC = {"toadyrecexec0", "toadyrecexec1"};
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Working copy of the seven sign flags, used only once more than six days have passed since
	 * first use.
	 */
	private int[] value_sign;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homepage0, container, false);
        // Preferences must be ready before initView, because setExec and setTvExecCount read them.
        initPreference();
        getTodayDate();
        initView();
        return rootView;
    }
    
    private void initPreference(){
    	sharedPreferences = this.getActivity().getSharedPreferences("NECKUP_DB", Context.MODE_PRIVATE);
    	editor = sharedPreferences.edit();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	try {
    		// Built once and reused on every tap; each putExtra replaces the previous execId, so
    		// only the tapped exercise's id is sent.
    		intent = new Intent(this.getActivity(), CervicalExecActivity.class);
    	} catch (Exception e) {
    		Log.e(TAG, "error happened  in 'new Intent'");
    	}
    }
    
    
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.rlyt_exercise0:
    		intent.setClass(getActivity(), CervicalExecActivity.class);
    		// Reads the static id array that setExec filled, so a tap sends today's pick.
    		intent.putExtra("execId", HomepageFragment.execId[0]);
			startActivity(this.intent);
    		break;
    	case R.id.rlyt_exercise1:
    		intent.setClass(getActivity(), CervicalExecActivity.class);
    		intent.putExtra("execId", HomepageFragment.execId[1]);
			startActivity(this.intent);
    		break;
    	}
    }
    
    private void initView(){
        tvExecname0 = (TextView)rootView.findViewById(R.id.tv_exername0);
        tvExecname1 = (TextView)rootView.findViewById(R.id.tv_exername1);
        tvExecCount0 = (TextView)rootView.findViewById(R.id.tv_exercount0);
        tvExecCount1 = (TextView)rootView.findViewById(R.id.tv_exercount1);
        tvMonth = (TextView)rootView.findViewById(R.id.tv_month);
        ivThumbnail0 = (ImageView)rootView.findViewById(R.id.iv_thumbnail0);
        ivThumbnail1 = (ImageView)rootView.findViewById(R.id.iv_thumbnail1);
        tvSign[0] = (TextView) rootView.findViewById(R.id.tv_sign0);
        tvSign[1] = (TextView) rootView.findViewById(R.id.tv_sign1);
        tvSign[2] = (TextView) rootView.findViewById(R.id.tv_sign2);
        tvSign[3] = (TextView) rootView.findViewById(R.id.tv_sign3);
        tvSign[4] = (TextView) rootView.findViewById(R.id.tv_sign4);
        tvSign[5] = (TextView) rootView.findViewById(R.id.tv_sign5);
        tvSign[6] = (TextView) rootView.findViewById(R.id.tv_sign6);
        setExec();
        setTvExecCount();
        exercise0 = (RelativeLayout)rootView.findViewById(R.id.rlyt_exercise0);
        exercise1 = (RelativeLayout)rootView.findViewById(R.id.rlyt_exercise1);

        exercise0.setOnClickListener(this);
        exercise1.setOnClickListener(this);
    }
    
    private void setExec(){
    	initDatabase();
    	// Both ids default to -1, and a fresh random pair is drawn only when neither has been
    	// stored.
    	HomepageFragment.execId[0] = sharedPreferences.getInt(TODAY_EXEC[0], -1);
    	HomepageFragment.execId[1] = sharedPreferences.getInt(TODAY_EXEC[1], -1);
    		if ( HomepageFragment.execId[0] == -1 && HomepageFragment.execId[1] == -1 ) {
    			randomInitExec();
    		}
    		// The row's image column is resolved as a drawable resource name in the app package,
    		// so it has to match an existing drawable; getIdentifier yields 0 for an unknown name.
    		tb_cervical = cervical_dao.show(HomepageFragment.execId[0]);
    		tvExecname0.setText(tb_cervical.getCervi_name());
    		ivThumbnail0.setImageDrawable(getResources().getDrawable(getResources().getIdentifier
        			(tb_cervical.getCervi_img(), "drawable", "com.example.neckup")));
    		tb_cervical = cervical_dao.show(HomepageFragment.execId[1]);
    		tvExecname1.setText(tb_cervical.getCervi_name());
    		ivThumbnail1.setImageDrawable(getResources().getDrawable(getResources().getIdentifier
        			(tb_cervical.getCervi_img(), "drawable", "com.example.neckup")));
	}
    
    private void randomInitExec(){
		Random random = new Random();
		// Gives an id from 0 to 4, for example a draw of 17 gives 17 % 5 = 2.
		HomepageFragment.execId[0] = ( Math.abs(random.nextInt()) % 5) + 0;
		Log.i(TAG, "execId[0] in random: " + HomepageFragment.execId[0]);
		// Redraws until the second id differs from the first, so the pair is always two different
		// exercises.
		do{
			HomepageFragment.execId[1] = ( Math.abs(random.nextInt()) % 5) + 0;
		}while( HomepageFragment.execId[1] == HomepageFragment.execId[0] );
		editor.putInt(TODAY_EXEC[0], HomepageFragment.execId[0]);
		editor.putInt(TODAY_EXEC[1], HomepageFragment.execId[1]);
		// Committed synchronously so later reads of TODAY_EXEC return this pair.
		editor.commit();
    }
    
    private void initDatabase(){
    	tb_cervical = new Tb_cervical();
		dbHelper = new DBManager(getActivity());
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		cervical_dao = new CervicalDao(getActivity());
    }

    private void weekSign(){
    	getTodayDate();
    	// Days since first use. Above 6 the strip shows the seven days ending today; otherwise it
    	// shows the first week, with today at index count_days.
    	int count_days = countDays(calendar, 0);
    	drawable_unsigned = getResources().getDrawable(R.drawable.homepage0_unsigned);
    	drawable_unsigned.setBounds(0, 0, drawable_unsigned.getIntrinsicWidth(), 
    			drawable_unsigned.getIntrinsicHeight());//bind的size要与图片的宽高对应
    	drawable_signed = getResources().getDrawable(R.drawable.homepage0_signed);
    	drawable_signed.setBounds(0, 0, drawable_signed.getIntrinsicWidth(),
    			drawable_signed.getIntrinsicHeight());
    	drawable_future = getResources().getDrawable(R.drawable.homepage0_null);
    	drawable_future.setBounds(0, 0, drawable_future.getIntrinsicWidth(),
    			drawable_future.getIntrinsicHeight());
    	// After the first week, slot 6 is today and slots 0 to 5 are the six days before it.
    	if ( count_days > 6 ) {
    		// 设置日期
    		setWeekDate(-6, 0);
    		// 设置打卡情况
			value_sign = new int[7];
			int i;
			// Loads the flags as last stored, before changeWeekSign shifts them relative to the
			// last view.
			for ( i = 0; i < value_sign.length; i++ ) {
				value_sign[i] = sharedPreferences.getInt(SIGNPRE[i], 0);
				Log.i(TAG, "value_sign init: " + value_sign[i]);
			}
			// 设置显示内容
			if ( countDays(calendar, 1) > 0) {
				// reached exercise unsigned
				if ( countDays(calendar, 2) != 0 ) {
					// showtoast
					changeWeekSign(countDays(calendar, 1), 0);
					// Records today as the view date, so a second resume on the same day takes the
					// redraw path below instead of shifting the flags again.
					editor.putInt(RECVIEWDAY, calendar.get(Calendar.DATE));
					editor.putInt(RECVIEWMONTH, calendar.get(Calendar.MONTH));
					editor.putInt(RECVIEWYEAR, calendar.get(Calendar.YEAR));
					editor.commit();
				} else {
					// others
					for ( i = 0; i < SIGNPRE.length; i++ ) {
						setDaySign(i);
					}
				}
			}
			// With an exercise done today, changeWeekSign is called with a gap of 0, which skips
			// every shift, sets slot 6 to signed and rewrites all seven flags.
			if ( countDays(calendar, 1) == 0 ) {
				// reached exercise 
				changeWeekSign(countDays(calendar, 1), 1);
			}
		} else {
			// During the first week the strip starts at the first-use day. A negative count
			// matches no case and leaves the strip unchanged.
			switch ( count_days ) {
			case 0:
				setWeekDate(0, 6);
				
				// All three values zero means no exercise has ever been recorded.
				int day = sharedPreferences.getInt("recexeday", 0);
				int month = sharedPreferences.getInt("recexemonth", 0);
				int year = sharedPreferences.getInt("recexeyear", 0);
				
				if ( day == 0 && month == 0 && year == 0 ) {
					// 刚到今天就没交
					tvSign[0].setCompoundDrawables(null, null, null, drawable_unsigned);
					editor.putInt(SIGNPRE[0], 0);
					editor.commit();
				} else if (  countDays(calendar, 1) == 0 ){
					// 到了今天就交上了
					tvSign[0].setCompoundDrawables(null, null, null, drawable_signed);
					editor.putInt(SIGNPRE[0], 1);
					editor.commit();
				}
				// Cells 1 to 6 are days still to come.
				setDateIcon(1, 6);
				break;
			case 1:
				// 00  if 0 sign in
				setWeekDate(-1, 5);
				// A gap since the last exercise, or since first use when none is recorded, marks
				// today unsigned and shows the reminder.
				if ( countDays(calendar, 1) > 0 ) {
					toastRemind(countDays(calendar, 1));
					// 未交，显示提醒
					tvSign[1].setCompoundDrawables(null, null, null, drawable_unsigned);
					editor.putInt(SIGNPRE[1], 0);
					editor.commit();
				}
				if ( countDays(calendar, 1) == 0 ) {
					// 交上了
					tvSign[1].setCompoundDrawables(null, null, null, drawable_signed);
					editor.putInt(SIGNPRE[1], 1);
					editor.commit();
				}
				// Cell 0 is redrawn from its stored flag, and cells 2 to 6 are future days.
				setPreDaysSign(0);
				setDateIcon(2, 6);
				break;
			case 2:
				// 00 1 if 0 sign in
				setWeekDate(-2, 4);
				if ( countDays(calendar, 1) > 0 ) {
					toastRemind(countDays(calendar, 1));
					tvSign[2].setCompoundDrawables(null, null, null, drawable_unsigned);
					editor.putInt(SIGNPRE[2], 0);
					editor.commit();
				}
				if ( countDays(calendar, 1) == 0 ) {
					tvSign[2].setCompoundDrawables(null, null, null, drawable_signed);
					editor.putInt(SIGNPRE[2], 1);
					editor.commit();
				}
				setPreDaysSign(1);
				setDateIcon(3, 6);
				break;
			case 3:
				// 00 1 2 if 0 sign in
				setWeekDate(-3, 3);
				if ( countDays(calendar, 1) > 0 ) {
					toastRemind(countDays(calendar, 1));
					tvSign[3].setCompoundDrawables(null, null, null, drawable_unsigned);
					editor.putInt(SIGNPRE[3], 0);
					editor.commit();
				}
				if ( countDays(calendar, 1) == 0 ) {
					tvSign[3].setCompoundDrawables(null, null, null, drawable_signed);
					editor.putInt(SIGNPRE[3], 1);
					editor.commit();
				}
				setPreDaysSign(2);
				setDateIcon(4, 6);
				break;
			case 4:
				// 00 1 2 3 if 0 sign in
				setWeekDate(-4, 2);
				if ( countDays(calendar, 1) > 0 ) {
					toastRemind(countDays(calendar, 1));
					tvSign[4].setCompoundDrawables(null, null, null, drawable_unsigned);
					editor.putInt(SIGNPRE[4], 0);
					editor.commit();
				}
				if ( countDays(calendar, 1) == 0 ) {
					tvSign[4].setCompoundDrawables(null, null, null, drawable_signed);
					editor.putInt(SIGNPRE[4], 1);
					editor.commit();
				}
				setPreDaysSign(3);
				setDateIcon(5, 6);
				break;
			case 5:
				// 00 1 2 3 4 if 0 sign in
				setWeekDate(-5, 1);
				if ( countDays(calendar, 1) > 0 ) {
					toastRemind(countDays(calendar, 1));
					tvSign[5].setCompoundDrawables(null, null, null, drawable_unsigned);
					editor.putInt(SIGNPRE[5], 0);
					editor.commit();
				}
				if ( countDays(calendar, 1) == 0 ) {
					tvSign[5].setCompoundDrawables(null, null, null, drawable_signed);
					editor.putInt(SIGNPRE[5], 1);
					editor.commit();
				}
				setPreDaysSign(4);
				setDateIcon(6, 6);
				break;
			case 6:
				// 00 1 2 3 4 5 if 0 sign in
				setWeekDate(-6, 0);
				if ( countDays(calendar, 1) > 0 ) {
					toastRemind(countDays(calendar, 1));
					tvSign[6].setCompoundDrawables(null, null, null, drawable_unsigned);
					editor.putInt(SIGNPRE[6], 0);
					editor.commit();
				}
				if ( countDays(calendar, 1) == 0 ) {
					tvSign[6].setCompoundDrawables(null, null, null, drawable_signed);
					editor.putInt(SIGNPRE[6], 1);
					editor.commit();
				}
				// On the last day of the first week, cells 0 to 5 come from stored flags and no
				// cell is in the future.
				setPreDaysSign(5);
				break;
			}
		}
    }
    
    /**
     * Refreshes calendar to the current time.
     */
    private void getTodayDate(){
    	calendar = Calendar.getInstance();
    }
    
    /**
     * Labels the seven cells with day-of-month numbers for offsets from before through after,
     * which must span exactly seven days (after - before = 6) to fill tvSign. For before = -2 and
     * after = 4, the cells run from two days ago to four days ahead, and cell i == 2 (offset 0) is
     * today, drawn black while the others stay grey.
     */
    private void setWeekDate(int before, int after){
    	Date    nowDate= new Date();
    	SimpleDateFormat    sdf= new SimpleDateFormat("yyyy-MM-dd");    
    	int i = 0;
    	for ( int j = before; j <= after; j++, i++ ) {
    		String whatDay =  sdf.format(getDatePreAfter(nowDate, j));
        	Log.i(TAG, "today date: " + whatDay);
        	// The last two characters of a yyyy-MM-dd string are the two-digit day.
        	tvSign[i].setText(whatDay.substring(whatDay.length() - 2, whatDay.length()));
        	tvSign[i].setTextColor(Color.parseColor("#808080"));
        	if ( i == -before ) {
        		tvSign[i].setTextColor(Color.BLACK);
        	}
    	}
    	String month = sdf.format(nowDate);
    	// Characters length-5 to length-3 of yyyy-MM-dd are the MM part, so the header shows
    	// today's two-digit month.
    	tvMonth.setText(month.substring(month.length() - 5, month.length() - 3));
    }
    
    private void setDateIcon(int i, int j) {
    	// Both ends of the range are inclusive.
    	for ( int m = i; m <= j; m++ ) {
    		tvSign[m].setCompoundDrawables(null, null, null, drawable_future);
    	}
    }
        
    // judge = 0, 算今天与注册那天的时间差; judge = 1, 算今天与上次锻炼的时间差; judge = 2, 算今天与上次查看页面的时间差
    private int countDays(Calendar d1, int judge){
        // d0 is set to the stored date while keeping the current time of day, and the result is
        // the whole days from d0 to d1, counted through DAY_OF_YEAR.
        Calendar d0 = Calendar.getInstance();
        if (judge == 0) {
        	int firstOpenDay = sharedPreferences.getInt("firstuse_day", 0);
	    	int firstOpenMonth = sharedPreferences.getInt("firstuse_month", 0);
	    	int firstOpenYear = sharedPreferences.getInt("firstuse_year", 0);
	    	d0.set(firstOpenYear, firstOpenMonth, firstOpenDay);
        } else if (judge == 1){
        	int recUseDay = sharedPreferences.getInt("recexeday", 0);
        	int recUseMonth = sharedPreferences.getInt("recexemonth", 0);
        	int recUseYear = sharedPreferences.getInt("recexeyear", 0);
        	// With no exercise recorded, the gap is measured from first use instead.
        	if ( recUseDay == 0 && recUseMonth == 0 && recUseYear == 0 ) {
        		recUseDay = sharedPreferences.getInt("firstuse_day", 0);
        		Log.i(TAG, "recUseDay in : " + recUseDay);
        		recUseMonth = sharedPreferences.getInt("firstuse_month", 0);
        		recUseYear = sharedPreferences.getInt("firstuse_year", 0);
        	}
        	d0.set(recUseYear, recUseMonth, recUseDay);
        	Log.i(TAG, "recUseDay is :" + recUseDay);
        	Log.i(TAG, "recUseYear is: " + recUseYear);
        	Log.i(TAG, "recUserMonth is: " + recUseMonth);
        } else if ( judge == 2 ) {
        	int recViewDay = sharedPreferences.getInt(RECVIEWDAY, 0);
        	int recViewMonth = sharedPreferences.getInt(RECVIEWMONTH, 0);
        	int recViewYear = sharedPreferences.getInt(RECVIEWYEAR, 0);
        	// Until the first view after the first week, the strip ended on the first week's last day.
        	if ( recViewDay == 0 && recViewMonth == 0 && recViewYear == 0 ) {
        		// Adding 6 can pass the end of the month; Calendar.set normalizes it under the
        		// default lenient mode, so day 28 of a 30-day month becomes the 4th of the next
        		// month.
        		recViewDay = sharedPreferences.getInt("firstuse_day", 0) + 6;
        		recViewMonth = sharedPreferences.getInt("firstuse_month", 0);
        		recViewYear = sharedPreferences.getInt("firstuse_year", 0);
        	}
        	d0.set(recViewYear, recViewMonth, recViewDay);
        }
    	// Example across a year end: with d0 on day 364 of a 365-day year and d1 on day 2 of the
    	// next year, this gives 2 - 364 = -362, and one pass of the loop adds 365 for a result of
    	// 3.
    	int days = d1.get(Calendar.DAY_OF_YEAR) - d0.get(Calendar.DAY_OF_YEAR);
        int thisYear = d1.get(Calendar.YEAR);
        Log.i(TAG, "days YEAR: " + days);
        while ( d0.get(Calendar.YEAR) != thisYear ){
            // Each pass adds the length of d0's own year, so a leap year counts 366 days.
            days += d0.getActualMaximum(Calendar.DAY_OF_YEAR);
            d0.add(Calendar.YEAR, 1);
        }
        return days;
    }
    
    /**
     * Updates the seven flags for today and saves them. distance_twouse is the day gap since the
     * last exercise, and sign is today's flag (1 done, 0 not). Gaps above 6 clear every older
     * flag. Gaps of 1 to 6 shift the flags left by the days since the last view, because the
     * stored strip ended on that view date. A negative gap logs and returns without writing
     * anything, and a gap of 0 only sets today's flag.
     */
    private void changeWeekSign(int distance_twouse, int sign) {
    	Log.i(TAG, "distance_twouse: " + distance_twouse);
    	// 长时间不锻炼
    	if ( distance_twouse > 6 ) {
    		// 清空以往签到信息
			for ( int i1 = 0; i1 < ( value_sign.length - 1 ); i1++ ){
				value_sign[i1] = 0;
			}
			value_sign[value_sign.length - 1] = sign;
			// 重置数据，弹窗提醒
			toastRemind(distance_twouse);
    	} else if ( distance_twouse > 0 ){
			// 数据向前挪
			for ( int i1 = 0; i1 < ( value_sign.length - 1 ); i1++ ){
				// Example with the last view 2 days ago: slots 0 to 4 take old slots 2 to 6, and
				// slot 5 becomes 0. With 7 or more days since the view, every slot becomes 0.
				if ( i1 < ( value_sign.length - countDays(calendar, 2) ) ) {
					value_sign[i1] = value_sign[i1 + countDays(calendar, 2)];
				} else {
					value_sign[i1] = 0;
				}
				Log.i(TAG, "value_sign pre: " + value_sign[i1]);
			}
			// 弹窗提醒
			toastRemind(distance_twouse);
		} else if ( distance_twouse != 0 ){
			Log.e(TAG, "error in change_weeksign for illegal distance"); 
			return;
		} 
		Log.i(TAG, "value_sign.length: " + value_sign.length);
		// 末尾置今天的打卡信息	
		value_sign[value_sign.length - 1] = sign;
		// Each flag is committed before setDaySign, which reads the preference rather than
		// value_sign.
		for ( int i2 = 0; i2 < SIGNPRE.length; i2++ ) {
			Log.i(TAG, "value_sign later: " + value_sign[i2]);
			// 设置存储打卡情况信息
			editor.putInt(SIGNPRE[i2], value_sign[i2]);
			editor.commit();
			setDaySign(i2);
		}
    }
    
    private void toastRemind(int distance_twouse){
    	// Tells the user how many days have passed without a neck exercise and encourages them to
    	// do one.
    	String longtimenozuo = "亲，您已经" + String.valueOf(distance_twouse) + "天没有锻炼颈椎了，做做更健康！^_^";
		Toast toast = Toast.makeText(getActivity(), longtimenozuo, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
    }
    
    private void setDaySign(int i){
    	// Any nonzero stored flag counts as signed, and a missing key reads as unsigned.
    	if ( sharedPreferences.getInt(SIGNPRE[i], 0) == 0 ) {
			tvSign[i].setCompoundDrawables(null, null, null, drawable_unsigned);
		} else {
			tvSign[i].setCompoundDrawables(null, null, null, drawable_signed);
		}
    }
    
    private Date getDatePreAfter(Date date, int i){
    	Calendar now = Calendar.getInstance();
    	now.setTime(date);
    	// Setting DATE out of range rolls over under the default lenient calendar, so an offset of
    	// -6 from the 3rd lands in the previous month.
    	now.set(Calendar.DATE,now.get(Calendar.DATE) + i);
    	return now.getTime();
    }
    
    private void setPreDaysSign(int i){
    	// Redraws cells 0 through i inclusive.
    	for ( int m = 0; m <= i; m++ ) {
    		setDaySign(m);
    	}
    }

    // 累计观看次数
    private void setTvExecCount(){
    	// Counts are keyed by exercise id through HomepageFragment.EXERCISE_COUNT, so they follow
    	// today's pick.
    	exercise0_count = sharedPreferences.getInt(HomepageFragment.EXERCISE_COUNT[HomepageFragment.execId[0]], 0);
    	exercise1_count = sharedPreferences.getInt(HomepageFragment.EXERCISE_COUNT[HomepageFragment.execId[1]], 0);
    	String totalExecTitle = getResources().getString(R.string.exercise_count);
    	SpannableString execCountString0 = new SpannableString(totalExecTitle + 
    			String.valueOf(exercise0_count));
    	SpannableString execCountString1 = new SpannableString(totalExecTitle + 
    			String.valueOf(exercise1_count));
    	Log.i(TAG, "notclicked: " + HomepageFragment.notClickedExec);
    	if ( HomepageFragment.notClickedExec ){
    		// untouched
    		exec0UnDo(totalExecTitle, execCountString0);
    		exec1UnDo(totalExecTitle, execCountString1);
    	} else if ( HomepageFragment.isExecClicked[HomepageFragment.execId[0]] ){
    		// finished exec0
    		exec0Done(totalExecTitle, execCountString0);
    		exec1UnDo(totalExecTitle, execCountString1);
    	} else if ( HomepageFragment.isExecClicked[HomepageFragment.execId[1]] ){
    		exec0UnDo(totalExecTitle, execCountString0);
    		// finished exec1
    		exec1Done(totalExecTitle, execCountString1);
    	} else {
    		// tapped but not finish or not tapped not finished
    		exec0UnDo(totalExecTitle, execCountString0);
    		exec1UnDo(totalExecTitle, execCountString1);
    	}
    	
    }

	private void exec1Done(String totalExecTitle, SpannableString execCountString1) {
		// Colors only the count digits, because the span starts where the title ends. For example,
		// a 5-character title with count 12 gives a span from index 5 up to 7 exclusive.
		execCountString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 
				totalExecTitle.length(), execCountString1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvExecCount1.setText(execCountString1);
	}

	private void exec0Done(String totalExecTitle, SpannableString execCountString0) {
		execCountString0.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 
				totalExecTitle.length(), execCountString0.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvExecCount0.setText(execCountString0);
	}

	private void exec1UnDo(String totalExecTitle, SpannableString execCountString1) {
		// Uses the same span as the done variant, in grey.
		execCountString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey)), 
				totalExecTitle.length(), execCountString1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvExecCount1.setText(execCountString1);
	}

	private void exec0UnDo(String totalExecTitle, SpannableString execCountString0) {
		execCountString0.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey)), 
				totalExecTitle.length(), execCountString0.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvExecCount0.setText(execCountString0);
	}
    
    public void onStart() {
    	super.onStart();
    	Log.i(TAG, "onStart");
    }
    
	@Override
    public void onResume() {
    	super.onResume();
    	// Runs on every resume, including right after the view is first created and on return from
    	// the exercise screen, so the counts and the strip are recomputed each time.
    	setTvExecCount();
    	weekSign();
    	Log.i(TAG, "onResume");
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
}
