/*
 * An EditText that reports taps on its left or right compound drawable to separate listeners. On a
 * finger release the right drawable is checked first, then the left. A hit calls the matching
 * listener and consumes the event. Any other touch, or a release outside both areas, goes to the
 * normal EditText handling.
 */
package tab2.customized;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import tab1.customized.ImageTool;

public class XEditText extends EditText
{
    private DrawableLeftListener mLeftListener = null;
    private DrawableRightListener mRightListener = null;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener; passing null turns left-drawable hits off.
     */
    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

    /**
     * Replaces any earlier listener; passing null turns right-drawable hits off.
     */
    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }

    /**
     * Indices into the array returned by getCompoundDrawables, in the order left, top, right,
     * bottom; only the left and right entries are read.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is treated as a click, so presses and moves reach the superclass
        // unchanged.
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (mRightListener != null) {
                // Example: with a view width of 600px, a 48px drawable and 16dp converting to
                // 32px, any release at x of 520 or more counts as a right-drawable hit.
                Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
                // View-local touch X is compared with the view's width; the hit
                // area is the drawable width plus 16dp in from the right edge.
                if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width() - ImageTool.dip2px(getContext(), 16))) {
                	mRightListener.onDrawableRightClick(this);
                	// Returning true consumes the release, so the superclass never gets it and
                	// does not run its own release handling, such as placing the cursor.
                	return true;
                }
            }
            if (mLeftListener != null) {
                Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
                // The left hit area runs from the view's left edge to the drawable's width,
                // without the extra margin the right side gets.
                if (drawableLeft != null && event.getX() <= drawableLeft.getBounds().width()) {
                	mLeftListener.onDrawableLeftClick(this);
                	return true;
                }
            }
            break;
        }

        // Releases that miss both drawables, and all other actions, get normal text-field
        // behaviour.
        return super.onTouchEvent(event);
    }

    /**
     * 处理左侧图片点击事件
     */
    public interface DrawableLeftListener {
        public void onDrawableLeftClick(View view);
    }

    /**
     * 处理右侧图片点击事件
     */
    public interface DrawableRightListener {
        public void onDrawableRightClick(View view);
    }
}
