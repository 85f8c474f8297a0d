package com.example.neckup.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages stack and swipe vertically: every page transformer given to it is
 * wrapped so that the horizontal slide becomes a vertical one, and touches have x and y swapped.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No edge glow when dragging past the first or last page.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The wrapped transformer runs first, so its translationY is kept and added to,
                // while its translationX is overwritten.
                transformer.transformPage(page, position);
                // cancel the horizontal slide and move the page by as many heights instead
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getTranslationY() + position * page.getHeight());
            }
        });
    }

    /**
     * Swaps the event's x and y, scaled to the other side's length.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // E.g. a 1080x1920 view turns (540, 480) into (270, 960), since each axis is rescaled to
        // the other's length.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // swapXY changes ev in place; the second call undoes the first, as the two rescalings
        // invert each other.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // the children get the event as it came
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not swapped back, since the pager handles this event itself.
        return super.onTouchEvent(swapXY(ev));
    }
}
