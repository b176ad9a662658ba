/*
 * Keeps a floating view in step with a placeholder inside the list's header: it scrolls away with
 * the placeholder and slides back in when the user scrolls up. init adds the header, sets the
 * adapter and installs two listeners. A layout listener measures every row into offsets; a scroll
 * listener turns those offsets into an absolute scroll amount and feeds it to a three-state
 * machine whose output is a vertical translation of the floating view. The header must hold a view
 * tagged with the QuickReturnTag string.
 */
package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import fr.ralrevex.android.fwk.R;

public class QuickReturnListView extends ListView {

    private int mItemCount;
    private View mQuickReturnView;
    /**
     * States of the floating view: following the placeholder, hidden above the list, or sliding
     * back in.
     */
    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;
    private static final int STATE_RETURNING = 2;
    private int mState = STATE_ONSCREEN;
    private int mScrollY;
    private TranslateAnimation anim;
    /**
     * Highest placeholder point (lowest rawY) seen while hidden; the slide back is measured from
     * it.
     */
    private int mMinRawY = 0;
    private int mQuickReturnHeight;
    /**
     * Total row height from the last layout, used to cap the scroll amount.
     */
    private int mCachedVerticalScrollRange;
    private int[] mItemOffsetY;
    private int mHeight;
    private View mPlaceHolder;

    public QuickReturnListView(Context context) {
        super(context);
    }

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getListHeight() {
        return this.mHeight;
    }
    private boolean scrollIsComputed = false;

    /**
     * Builds each row's top offset from measuring every row, index 0 being the header added in
     * init, so row 1 starts below the header and mHeight counts it. The array is reused when it
     * is large enough.
     */
    public void computeScrollY() {
        mHeight = 0;
        mItemCount = getAdapter().getCount();
        if (mItemOffsetY == null || mItemOffsetY.length < mItemCount) mItemOffsetY = new int[mItemCount];

        for (int i = 0; i < mItemCount; ++i) {
            View view = getAdapter().getView(i, null, QuickReturnListView.this);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mItemOffsetY[i] = mHeight;
            mHeight += view.getMeasuredHeight();
        }
        scrollIsComputed = true;
    }

    public boolean scrollYIsComputed() {
        return scrollIsComputed;
    }

    /**
     * Scroll amount is the first visible row's offset minus its top; e.g. offset 600 and top -20
     * give 620. Needs computeScrollY to have run and at least one child to exist.
     */
    public int getComputedScrollY() {
        int pos, nScrollY, nItemY;
        View view = null;
        pos = getFirstVisiblePosition();
        view = getChildAt(0);
        nItemY = view.getTop();
        nScrollY = mItemOffsetY[pos] - nItemY;
        return nScrollY;
    }

    public void init(BaseAdapter pAdapter, View pQuickReturn, ViewGroup pHeader) {
        mPlaceHolder = pHeader.findViewWithTag(getResources().getString(R.string.QuickReturnTag));
        mQuickReturnView = pQuickReturn;
        this.addHeaderView(pHeader);
        this.setAdapter(pAdapter);
        ViewTreeObserver vto = this.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout pass, so row offsets and the floating view's height
                // follow layout changes.
                mQuickReturnHeight = mQuickReturnView.getHeight();
                computeScrollY();
                mCachedVerticalScrollRange = getListHeight();
            }
        });
        this.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int mDeltaY;
                int rawY = 0;
                mScrollY = 0;
                mDeltaY = 0;
                if (scrollYIsComputed()) {
                    mScrollY = getComputedScrollY();
                }

                // rawY is the placeholder's position from the list's top, with the scroll capped
                // at the largest reachable amount so overscroll can't push it further.
                rawY = mPlaceHolder.getTop() - Math.min(mCachedVerticalScrollRange - getHeight(), mScrollY);
                switch (mState) {
                    // While hidden, keep tracking the highest point; any move back down the screen
                    // starts the return.
                    case STATE_OFFSCREEN:
                        if (rawY <= mMinRawY) {
                            mMinRawY = rawY;
                        } else {
                            mState = STATE_RETURNING;
                        }
                        mDeltaY = rawY;
                        break;

                    case STATE_ONSCREEN:
                        // Hides once the placeholder is more than the floating view's height above
                        // the list.
                        if (rawY < -mQuickReturnHeight) {
                            mState = STATE_OFFSCREEN;
                            mMinRawY = rawY;
                        }
                        mDeltaY = rawY;
                        break;

                    case STATE_RETURNING:
                        // Slides in by how far the user has scrolled up since the highest point:
                        // with height 50 and lowest rawY -300, rawY -280 gives -30, so 30 px stay
                        // hidden. Once fully shown, the reference follows along so scrolling down
                        // hides it again at once.
                        mDeltaY = (rawY - mMinRawY) - mQuickReturnHeight;
                        if (mDeltaY > 0) {
                            mDeltaY = 0;
                            mMinRawY = rawY - mQuickReturnHeight;
                        }
                        // The placeholder itself is back in view, so follow it again.
                        if (rawY > 0) {
                            mState = STATE_ONSCREEN;
                            mDeltaY = rawY;
                        }
                        if (mDeltaY < -mQuickReturnHeight) {
                            mState = STATE_OFFSCREEN;
                            mMinRawY = rawY;
                        }
                        break;
                }
                // Older versions use a zero-length animation that fills after to hold the offset;
                // newer ones set the translation directly.
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    anim = new TranslateAnimation(0, 0, mDeltaY, mDeltaY);
                    anim.setFillAfter(true);
                    anim.setDuration(0);
                    mQuickReturnView.startAnimation(anim);
                } else {
                    mQuickReturnView.setTranslationY(mDeltaY);
                }
            }
        });
    }
}
