/*
 * Shows the second home page, whose four tiles each stand for one of the exercise ids 0 to 5 not
 * held in HomepageFragment.execId[0] or execId[1]. When the view is built, the fragment writes
 * those ids into execId[2..5] and loads each tile's name and thumbnail through CervicalDao. A tap
 * starts CervicalExecActivity with that tile's id. Each onResume reads the stored counts from the
 * NECKUP_DB preferences and colours the count digits green for the first tile whose id is flagged
 * in isExecClicked, and grey for the others. The execId slots are filled in onCreateView, which
 * the fragment lifecycle runs before onResume reads them.
 */
package com.example.neckup.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neckup.R;
import com.example.neckup.activity.CervicalExecActivity;
import com.example.neckup.database.CervicalDao;
import com.example.neckup.database.DBManager;
import com.example.neckup.database.Tb_cervical;

/**
 * 第二页：显示其余4个颈椎操（execId[2]~execId[5]），点击后进入练习界面，
 * 并在onResume时刷新各自的练习次数。
 */
public class Homepage1_Fragment extends Fragment implements View.OnClickListener {
    private final String TAG = Homepage1_Fragment.class.getSimpleName();
    //xml View
    private View rootView;
    private RelativeLayout exercise2, exercise3, exercise4, exercise5;
    private TextView tvExecCount2, tvExecCount3, tvExecCount4, tvExecCount5;
    private TextView tvExecname2, tvExecname3, tvExecname4, tvExecname5;
    /**
     * Built from the field values at construction, so it starts as four nulls; initView stores the
     * found views straight into these slots, and names are set through the array.
     */
    private TextView[] tvExecName = {tvExecname2, tvExecname3, tvExecname4, tvExecname5};
    private ImageView ivThumbnail2, ivThumbnail3, ivThumbnail4, ivThumbnail5;
    /**
     * Same pattern as tvExecName: starts as four nulls and is filled slot by slot in initView.
     */
    private ImageView[] ivThumbnail = {ivThumbnail2, ivThumbnail3, ivThumbnail4, ivThumbnail5};
    private Button btn;

    /**
     * One Intent is reused for every tap; each click overwrites its execId extra before the
     * activity starts.
     */
    private Intent intent; //启动练习界面
    private SharedPreferences sharedPreferences; //暂存配置
    private SharedPreferences.Editor editor; //配置编辑器

    private Tb_cervical tb_cervical; //颈椎操数据
    private DBManager dbHelper; //database manager
    private CervicalDao cervical_dao;
    //exercise count state
    private int exercise2_count = 0, exercise3_count = 0, exercise4_count = 0, exercise5_count = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homepage1, container, false);
        intent = new Intent(getActivity(), CervicalExecActivity.class);

        // Preferences are bound before initView, and both must be in place before setTvExecCount
        // runs from onResume.
        initPreference();
        initView();

        return rootView;
    }

    private void initView() {
        exercise2 = (RelativeLayout) rootView.findViewById(R.id.rlyt_exercise2);
        exercise3 = (RelativeLayout) rootView.findViewById(R.id.rlyt_exercise3);
        exercise4 = (RelativeLayout) rootView.findViewById(R.id.rlyt_exercise4);
        exercise5 = (RelativeLayout) rootView.findViewById(R.id.rlyt_exercise5);

        tvExecCount2 = (TextView) rootView.findViewById(R.id.tv_exercount2);
        tvExecCount3 = (TextView) rootView.findViewById(R.id.tv_exercount3);
        tvExecCount4 = (TextView) rootView.findViewById(R.id.tv_exercount4);
        tvExecCount5 = (TextView) rootView.findViewById(R.id.tv_exercount5);

        // Array slot i belongs to tile i+2, which matches execId[i+2] in the name and thumbnail
        // loop below.
        tvExecName[0] = (TextView) rootView.findViewById(R.id.tv_exername2);
        tvExecName[1] = (TextView) rootView.findViewById(R.id.tv_exername3);
        tvExecName[2] = (TextView) rootView.findViewById(R.id.tv_exername4);
        tvExecName[3] = (TextView) rootView.findViewById(R.id.tv_exername5);

        ivThumbnail[0] = (ImageView) rootView.findViewById(R.id.iv_thumbnail2);
        ivThumbnail[1] = (ImageView) rootView.findViewById(R.id.iv_thumbnail3);
        ivThumbnail[2] = (ImageView) rootView.findViewById(R.id.iv_thumbnail4);
        ivThumbnail[3] = (ImageView) rootView.findViewById(R.id.iv_thumbnail5);

        // The DAO must exist before the loop below calls show().
        initDatabase();

        // Fill execId[2..5] with the exercise IDs not already taken by execId[0] and execId[1]
        for (int i = 0, j = 2; i < 6; i++) {
            // Example: execId[0]=1 and execId[1]=4 give execId[2..5] = 0, 2, 3, 5. If both slots
            // still hold -1, no id is skipped, ids 0 to 3 are written, and at i=4 the length check
            // stops the loop.
            if (HomepageFragment.execId[0] == i || HomepageFragment.execId[1] == i) {
                continue;
            } else if (j >= HomepageFragment.execId.length) {
                break;
            }
            HomepageFragment.execId[j] = i; //Exercise ID selected for Exec 2~5 to execID's 2~5 position
            j++;
        }


        //set thumbnail & name
        for (int i = 0; i < 4; i++) {
            Log.i(TAG, "HomepageFragment.execId[i+2]: " + "\n" + HomepageFragment.execId[i + 2]);
            // getCervi_img() is used as a drawable resource name in package PACKAGENAME;
            // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
            // Resources.NotFoundException.
            tb_cervical = cervical_dao.show(HomepageFragment.execId[i + 2]);
            tvExecName[i].setText(tb_cervical.getCervi_name());
            ivThumbnail[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(tb_cervical.getCervi_img(), "drawable", HomepageFragment.PACKAGENAME)));
        }

        //set click event
        exercise2.setOnClickListener(this);
        exercise3.setOnClickListener(this);
        exercise4.setOnClickListener(this);
        exercise5.setOnClickListener(this);

    }

    /**
     * Opens and at once closes the database through DBManager, then builds the CervicalDao that
     * initView queries; tb_cervical starts as an empty row and is replaced by each show() result.
     */
    private void initDatabase() {
        tb_cervical = new Tb_cervical();
        dbHelper = new DBManager(getActivity());
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        cervical_dao = new CervicalDao(getActivity());
    }

    /**
     * Binds the private NECKUP_DB preferences file, where each exercise's count is stored under
     * its EXERCISE_COUNT key; this class only reads from it, although an editor is created.
     */
    private void initPreference() {
        sharedPreferences = this.getActivity().getSharedPreferences("NECKUP_DB", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped tile's view id to its execId slot; only the four tiles have this
        // listener, so each case covers one tile.
        switch (v.getId()) {
            case R.id.rlyt_exercise2:
                //        StartActivity with execID
                intent.setClass(getActivity(), CervicalExecActivity.class);
                intent.putExtra("execId", HomepageFragment.execId[2]);
                startActivity(intent);
                break;
            case R.id.rlyt_exercise3:
                intent.setClass(getActivity(), CervicalExecActivity.class);
                intent.putExtra("execId", HomepageFragment.execId[3]);
                startActivity(intent);
                break;
            case R.id.rlyt_exercise4:
                intent.setClass(getActivity(), CervicalExecActivity.class);
                intent.putExtra("execId", HomepageFragment.execId[4]);
                startActivity(intent);
                break;
            case R.id.rlyt_exercise5:
                intent.setClass(getActivity(), CervicalExecActivity.class);
                intent.putExtra("execId", HomepageFragment.execId[5]);
                startActivity(intent);
                break;
        }
    }


    /**
     * Each count is read with the key EXERCISE_COUNT[execId[k]] and defaults to 0 when no value is
     * stored; for example, execId[3]=2 reads "exercise2_count".
     */
    private void setTvExecCount() {
        exercise2_count = sharedPreferences.getInt(HomepageFragment.EXERCISE_COUNT[HomepageFragment.execId[2]], 0);
        exercise3_count = sharedPreferences.getInt(HomepageFragment.EXERCISE_COUNT[HomepageFragment.execId[3]], 0);
        exercise4_count = sharedPreferences.getInt(HomepageFragment.EXERCISE_COUNT[HomepageFragment.execId[4]], 0);
        exercise5_count = sharedPreferences.getInt(HomepageFragment.EXERCISE_COUNT[HomepageFragment.execId[5]], 0);
        // The label is placed in front of every number, and its length marks where the coloured
        // digits begin.
        String totalExecTitle = getResources().getString(R.string.exercise_count);

        SpannableString execCountString2 = new SpannableString(totalExecTitle + String.valueOf(exercise2_count)); //2
        SpannableString execCountString3 = new SpannableString(totalExecTitle + String.valueOf(exercise3_count)); //3
        SpannableString execCountString4 = new SpannableString(totalExecTitle + String.valueOf(exercise4_count)); //4
        SpannableString execCountString5 = new SpannableString(totalExecTitle + String.valueOf(exercise5_count)); //5

        Log.i(TAG, "notclicked: " + HomepageFragment.notClickedExec);

        // While notClickedExec is true, every count is grey, whatever isExecClicked holds.
        if (HomepageFragment.notClickedExec) { // 刚开始启动的时候
            exec2UnDo(totalExecTitle, execCountString2);
            exec3UnDo(totalExecTitle, execCountString3);
            exec4UnDo(totalExecTitle, execCountString4);
            exec5UnDo(totalExecTitle, execCountString5);
        } else { // 别的时候
            // Flags are checked in tile order 2 to 5, and only the first flagged tile turns green;
            // if the ids in execId[2] and execId[4] are both flagged, tile 4 stays grey.
            if (HomepageFragment.isExecClicked[HomepageFragment.execId[2]]) {  //2
                exec2Done(totalExecTitle, execCountString2);
                exec3UnDo(totalExecTitle, execCountString3);
                exec4UnDo(totalExecTitle, execCountString4);
                exec5UnDo(totalExecTitle, execCountString5);

            } else if (HomepageFragment.isExecClicked[HomepageFragment.execId[3]]) { //3
                exec2UnDo(totalExecTitle, execCountString2);
                exec3Done(totalExecTitle, execCountString3);
                exec4UnDo(totalExecTitle, execCountString4);
                exec5UnDo(totalExecTitle, execCountString5);

            } else if (HomepageFragment.isExecClicked[HomepageFragment.execId[4]]) { //4
                exec2UnDo(totalExecTitle, execCountString2);
                exec3UnDo(totalExecTitle, execCountString3);
                exec4Done(totalExecTitle, execCountString4);
                exec5UnDo(totalExecTitle, execCountString5);

            } else if (HomepageFragment.isExecClicked[HomepageFragment.execId[5]]) { //5
                exec2UnDo(totalExecTitle, execCountString2);
                exec3UnDo(totalExecTitle, execCountString3);
                exec4UnDo(totalExecTitle, execCountString4);
                exec5Done(totalExecTitle, execCountString5);
            } else {
                exec2UnDo(totalExecTitle, execCountString2);
                exec3UnDo(totalExecTitle, execCountString3);
                exec4UnDo(totalExecTitle, execCountString4);
                exec5UnDo(totalExecTitle, execCountString5);
            }
        }

    }

    /**
     * Colours only the digits: the span runs from the end of the label to the end of the string,
     * so with a 5-character label and count 12 it covers indices 5 up to 7, exclusive.
     */
    private void exec5UnDo(String totalExecTitle, SpannableString execCountString5) {
        execCountString5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey)),
                totalExecTitle.length(), execCountString5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExecCount5.setText(execCountString5);
    }

    private void exec4UnDo(String totalExecTitle, SpannableString execCountString4) {
        execCountString4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey)),
                totalExecTitle.length(), execCountString4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExecCount4.setText(execCountString4);
    }

    private void exec3UnDo(String totalExecTitle, SpannableString execCountString3) {
        execCountString3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey)),
                totalExecTitle.length(), execCountString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExecCount3.setText(execCountString3);
    }

    private void exec2UnDo(String totalExecTitle, SpannableString execCountString2) {
        execCountString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey)),
                totalExecTitle.length(), execCountString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExecCount2.setText(execCountString2);
    }

    /**
     * The Done variants match the UnDo ones except that they use R.color.green.
     */
    private void exec5Done(String totalExecTitle, SpannableString execCountString5) {
        execCountString5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),
                totalExecTitle.length(), execCountString5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExecCount5.setText(execCountString5);
    }

    private void exec4Done(String totalExecTitle, SpannableString execCountString4) {
        execCountString4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),
                totalExecTitle.length(), execCountString4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExecCount4.setText(execCountString4);
    }

    private void exec3Done(String totalExecTitle, SpannableString execCountString3) {
        execCountString3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),
                totalExecTitle.length(), execCountString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExecCount3.setText(execCountString3);
    }

    private void exec2Done(String totalExecTitle, SpannableString execCountString2) {
        execCountString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),
                totalExecTitle.length(), execCountString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvExecCount2.setText(execCountString2);
    }

    /**
     * Rebuilds all four count texts from the preferences whenever the fragment resumes, so counts
     * changed in the exercise screen show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTvExecCount();
        Log.i(TAG, "onResume");
    }


}
