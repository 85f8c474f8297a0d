/*
 * Hosts the home screen as a vertical pager of two page fragments. It also holds the static state
 * those pages share: the exercise id placed at each tile position, the click flag for each id, and
 * the preference key for each id's count. The instance is retained across configuration changes.
 * Each new view rebuilds the page list and attaches a transformer that shrinks and fades pages as
 * they scroll away from the centre.
 */
package com.example.neckup.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.neckup.R;
import com.example.neckup.adapter.MyFragmentPageAdapter;
import com.example.neckup.adapter.VerticalViewPager;

import java.util.ArrayList;

public class HomepageFragment extends Fragment {
    public static final String TAG = HomepageFragment.class.getSimpleName();
    public static final String PACKAGENAME = "com.example.neckup";
    public static final String RECEXEDAY = "recexeday";
    public static final String RECEXEMONTH = "recexemonth";
    public static final String RECEXEYEAR = "recexeyear";
    /**
     * Indexed by exercise id 0 to 5, so id 2 maps to "exercise2_count"; Homepage1_Fragment reads
     * counts with these keys.
     */
    public static final String[] EXERCISE_COUNT = {"exercise0_count", "exercise1_count", "exercise2_count", "exercise3_count", "exercise4_count", "exercise5_count"};

    /**
     * Read by the pages when they colour counts: while it is true, no exercise is shown as done.
     */
    public static Boolean notClickedExec = true;
    public static Boolean[] isExecClicked = {false, false, false, false, false, false};

    /**
     * Homepage1_Fragment fills slots 2 to 5 and treats the ids in slots 0 and 1 as taken; -1 marks
     * an empty slot. Being protected static, it is one array shared by classes in this package.
     */
    protected static int[] execId = {-1, -1, -1, -1, -1, -1}; // according to exercise's position on the pages, put exercise ID

    private FragmentManager fragmentManager;
    private MyFragmentPageAdapter myFragmentPageAdapter;
    private ArrayList<Fragment> fragmentlist = new ArrayList<Fragment>();
    /**
     * Lower bounds for a page's scale and opacity during a swipe.
     */
    private static final float MIN_SCALE = 0.75f;
    private static final float MIN_ALPHA = 0.75f;

    public static HomepageFragment newInstance() {
        return new HomepageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep this fragment instance across configuration changes
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homepage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // the instance is retained, so drop the pages added by an earlier view
        fragmentlist.clear();
        // List order is page order, so Homepage0_Fragment is the top page.
        fragmentlist.add(new Homepage0_Fragment());
        fragmentlist.add(new Homepage1_Fragment());


        final VerticalViewPager vertical_pager_main;
        vertical_pager_main = (VerticalViewPager) view.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        vertical_pager_main.setAdapter(new MyFragmentPageAdapter(getChildFragmentManager(), fragmentlist));
        vertical_pager_main.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // position is the page's offset from the current one: 0 is centred, -1 is one full
                // page above, and 1 is one full page below.
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen above.
                    view.setAlpha(0);
                } else if (position <= 1) { // [-1,1]
                    // Modify the default slide transition to shrink the page as well
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    // Example at position 0.1: scaleFactor = max(0.75, 0.9) = 0.9, each margin is
                    // 5% of the page size, and alpha = 0.75 + 0.15/0.25 × 0.25 = 0.9; from
                    // |position| 0.25 outward, both stay at 0.75.
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    // The sign flips with position, so pages above and below shift by the same
                    // amount in opposite directions.
                    if (position < 0) {
                        view.setTranslationY(vertMargin - horzMargin / 2);
                    } else {
                        view.setTranslationY(-vertMargin + horzMargin / 2);
                    }

                    // Scale the page down (between MIN_SCALE and 1)
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    // Fade the page relative to its size.
                    view.setAlpha(MIN_ALPHA +
                            (scaleFactor - MIN_SCALE) /
                                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                } else {
                    // Pages more than one page below are hidden, like those above.
                    view.setAlpha(0);
                }
            }
        });
    }


}
