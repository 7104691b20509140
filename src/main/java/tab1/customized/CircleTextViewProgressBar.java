/*
 * Draws a circular progress indicator on an ImageView base: an inner circle outline, a gradient
 * arc whose sweep follows a 0–100 progress value, and two centered text lines, a stage label above
 * a progress label. Styled attributes from CircleTextViewProgress set the sizes, colors, texts and
 * starting progress. setup() configures the paints and the arc's bounding rectangle, and onDraw
 * uses them on every frame. setup() is deferred through mReady and mSetupPending until init() has
 * run, and it returns early while both width and height are zero, so onSizeChanged is what
 * normally triggers it.
 */
package tab1.customized;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.soldenia.R;

@SuppressLint("ResourceAsColor")
public class CircleTextViewProgressBar extends ImageView {

    /**
     * The only scale type allowed; the setScaleType override never forwards to ImageView, so init
     * applies it through super.setScaleType.
     */
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final int DEFAULT_BORDER_COLOR = Color.MAGENTA;
    private static final int DEFAULT_FILL_COLOR = Color.MAGENTA;
    private static final int DEFAULT_PROGRESS_COLOR = Color.MAGENTA;
    private static final int DEFAULT_TEXTSTAGE_COLOR = Color.MAGENTA;
    private static final int DEFAULT_TEXTPROGRESS_COLOR = Color.MAGENTA;
    private static final int DEFAULT_INNER_COLOR = Color.MAGENTA;
    private static final int DEFAULT_BORDER_WIDTH = 1;
    private static final boolean DEFAULT_BORDER_OVERLAY = false;
    private static final int DEFAULT_PROGRESS = 0;
    /**
     * Default stage label, kept unless the textstage attribute is present or setTextStage is given
     * non-empty text.
     */
    private static final String DEFAULT_TEXTSTAGE = "\ufffd\u05f6\ufffd";
    private static final String DEFAULT_TEXTPROGRESS = "N/A";
    private static final float DEFAULT_TEXTSTAGE_SIZE = 11;
    private static final float DEFAULT_TEXTPROGRESS_SIZE = 20;
    /**
     * Pixel default for both the inner circle size and its stroke width.
     */
    private static final int DEFAULT_INNER_BORDER = 2;

    private final RectF mDrawableRect = new RectF();
    private final RectF mBorderRect = new RectF();
    /**
     * Bounds of the progress arc, computed in setup from the view size and border width.
     */
    private final RectF mProgressRect = new RectF();
    private final RectF mInnerRect = new RectF();

    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final Paint mFillPaint = new Paint();
    private final Paint mProgressPaint = new Paint();
    private final Paint mInnerPaint = new Paint();
    private final Paint mTextStagePaint = new Paint();
    private final Paint mTextProgressPaint = new Paint();

    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;
    private int mInnerBorder = DEFAULT_INNER_BORDER;
    private int mInnerRadius = DEFAULT_INNER_BORDER;
    private int mFillColor = DEFAULT_FILL_COLOR;
    /**
     * Expected to be 0 to 100; no setter clamps it, and onDraw only logs values outside that
     * range.
     */
    private int mProgress = DEFAULT_PROGRESS;
    private int mInProgressColor = DEFAULT_PROGRESS_COLOR;
    private String mTextStage = DEFAULT_TEXTSTAGE;
    private String mTextProgress = DEFAULT_TEXTPROGRESS;
    private int mTextStageColor = DEFAULT_TEXTSTAGE_COLOR;
    private int mTextProgressColor = DEFAULT_TEXTPROGRESS_COLOR;
    private float mTextStageSize = DEFAULT_TEXTSTAGE_SIZE;
    private float mTextProgressSize = DEFAULT_TEXTPROGRESS_SIZE;

    private ColorFilter mColorFilter;

    /**
     * False until init() runs; a setup() call made earlier only sets mSetupPending, which init
     * then replays.
     */
    private boolean mReady;
    private boolean mSetupPending;
    private boolean mBorderOverlay;

    private float mDrawableRadius;
    private float mBorderRadius;

    public CircleTextViewProgressBar(Context context) {
        super(context);

        init();
    }

    public CircleTextViewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextViewProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attribute values fall back to the DEFAULT_ constants when absent; the TypedArray is
        // recycled before init runs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextViewProgress, defStyle, 0);

        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleTextViewProgress_stroke_width, DEFAULT_BORDER_WIDTH);
        mBorderColor = a.getColor(R.styleable.CircleTextViewProgress_stroke_color, DEFAULT_BORDER_COLOR);
        mBorderOverlay = a.getBoolean(R.styleable.CircleTextViewProgress_isOverlay, DEFAULT_BORDER_OVERLAY);
        mFillColor = a.getColor(R.styleable.CircleTextViewProgress_fill_color, DEFAULT_FILL_COLOR);
        mProgress = a.getInteger(R.styleable.CircleTextViewProgress_progress, DEFAULT_PROGRESS);
        mInnerRadius = a.getDimensionPixelSize(R.styleable.CircleTextViewProgress_inner_radius, DEFAULT_INNER_BORDER);
        mInnerBorder = a.getDimensionPixelSize(R.styleable.CircleTextViewProgress_inner_border, DEFAULT_INNER_BORDER);

        // The texts are replaced only when the attribute exists, since getString would otherwise
        // return null.
        if(a.hasValue(R.styleable.CircleTextViewProgress_textstage)){
            mTextStage = a.getString(R.styleable.CircleTextViewProgress_textstage);
        }

        if(a.hasValue(R.styleable.CircleTextViewProgress_textprogress)){
            mTextProgress = a.getString(R.styleable.CircleTextViewProgress_textprogress);
        }

        // The fallbacks here are the current field values, still the DEFAULT_ constants at this
        // point; getDimension returns pixels, so an sp size is scaled by the display's text
        // density.
        mTextStageColor = a.getColor(R.styleable.CircleTextViewProgress_textstage_color, mTextStageColor);
        mTextStageSize = a.getDimension(R.styleable.CircleTextViewProgress_textstage_size, mTextStageSize);
        Log.e("CircleTextViewProgressBar","textsize is "+mTextStageSize);
        mTextProgressColor = a.getColor(R.styleable.CircleTextViewProgress_textprogress_color, mTextProgressColor);
        mTextProgressSize = a.getDimension(R.styleable.CircleTextViewProgress_textprogress_size, mTextProgressSize);

        a.recycle();

        init();
    }

    private void init() {
        super.setScaleType(SCALE_TYPE);
        mReady = true;

        if (mSetupPending) {
            setup();
            mSetupPending = false;
        }
    }

    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    /**
     * Accepts CENTER_CROP and then does nothing; any other value throws IllegalArgumentException.
     */
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * Only false is accepted, with no effect; true throws.
     */
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    /**
     * Draws the inner circle, the arc and the two text lines in that order; the paint colors set
     * in setup and the setters are replaced here on each frame by resource colors.
     */
    protected void onDraw(Canvas canvas) {
        // An out-of-range progress is only logged; drawing goes on with the value unchanged.
        if(mProgress<0||mProgress>100){
            Log.e("TAB1 Circle Progress","invalid progress value");
        }
        mInnerPaint.setColor(getResources().getColor(R.color.clrProgressCircle));
        // mInnerRadius is halved, so an inner_radius of 80px gives a circle of radius 40px at the
        // view center.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, mInnerRadius/2.0f, mInnerPaint);
        mProgressPaint.setColor(getResources().getColor(R.color.clrProgressCircle));
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        // The gradient spans (0,0) to (100,100) in pixels and mirrors beyond that, so on a larger
        // view the two orange tones repeat back and forth along the diagonal; with a shader set,
        // the arc's pixels come from it, not from the paint color.
        LinearGradient lg=new LinearGradient(0,0,100,100,0xFFFF6E15,0xFFFFA72F, Shader.TileMode.MIRROR);
        mProgressPaint.setShader(lg);
        // The arc starts at 90 degrees, the bottom of the circle, because Android measures angles
        // clockwise from 3 o'clock, and sweeps 3.6 degrees per unit; e.g. progress 25 draws a
        // 90-degree arc ending at the left.
        canvas.drawArc(mProgressRect,90,360.0f*(((float)mProgress)/100.0f),false,mProgressPaint);
        // Adding half the text height minus the descent to a center y centers that text's glyph
        // box on it. The stage line is then raised by half the progress text height and the
        // progress line lowered by half the stage text height, stacking the pair around the
        // center; e.g. stage height 14 and descent 3 give offset 4, and with progress height 26
        // the stage baseline lands 9px above center.
        float textStageHeight = mTextStagePaint.descent() - mTextStagePaint.ascent();
        float textStageOffset = (textStageHeight / 2) - mTextStagePaint.descent();
        // x is half the view width, rounded down by integer division, minus half the measured text
        // width, which centers each line horizontally.
        float horizonalTextStageOffset = mTextStagePaint.measureText(mTextStage)/2;    // 测量文字宽度
        float textProgressHeight = mTextProgressPaint.descent() - mTextProgressPaint.ascent();
        float textProgressOffset = (textProgressHeight / 2) - mTextProgressPaint.descent();
        float horizonalTextProgressOffset = mTextProgressPaint.measureText(mTextProgress)/2;    // 测量文字宽度
        mTextStagePaint.setColor(getResources().getColor(R.color.gray_9b));
        canvas.drawText(mTextStage, (getWidth()/2)-horizonalTextStageOffset,(getHeight()/2)+textStageOffset-(textProgressHeight/2), mTextStagePaint);
        mTextProgressPaint.setColor(getResources().getColor(R.color.clrProgressCircle));
        canvas.drawText(mTextProgress, (getWidth()/2)-horizonalTextProgressOffset,(getHeight()/2)+textProgressOffset+(textStageHeight/2), mTextProgressPaint);
    }

    /**
     * Here the view finally has its size, so this is where setup normally first runs with non-zero
     * dimensions.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }
    public String getTextStage() {
        return mTextStage;
    }

    /**
     * Null or empty text is ignored and the previous label stays; a change only needs a redraw
     * because positions are computed in onDraw.
     */
    public void setTextStage(String reps) {
        if(reps!=null&&!reps.equals("")){
            mTextStage = reps;
            invalidate();
        }
    }
    public String getTextProgress() {
        return mTextProgress;
    }

    public void setTextProgress(String reps) {
        if(reps!=null&&!reps.equals("")){
            mTextProgress = reps;
            invalidate();
        }
    }
    public int getProgress() {
        return mProgress;
    }

    /**
     * Only a changed value triggers a redraw; no range check is made.
     */
    public void setProgress(int count) {
        if (count != mProgress) {
            mProgress = count;
            invalidate();
        }
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    /**
     * The paint is updated here as well as the field, because setup reapplies mBorderColor only
     * when it runs again.
     */
    public void setBorderColor(@ColorInt int borderColor) {
        if (borderColor != mBorderColor) {
            mBorderColor = borderColor;
            mBorderPaint.setColor(mBorderColor);
            invalidate();
        }
    }

    /**
     * The resource ID is resolved to an ARGB value before delegating, so the unchanged-color check
     * still applies.
     */
    public void setBorderColorResource(@ColorRes int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(@ColorInt int fillColor) {
        if (fillColor != mFillColor) {
            mFillColor = fillColor;
            mFillPaint.setColor(fillColor);
            invalidate();
        }
    }

    public void setFillColorResource(@ColorRes int fillColorRes) {
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    public int getInProgressColor() {
        return mInProgressColor;
    }

    public void setInProgressColor(@ColorInt int inProgressColor) {
        if (inProgressColor != mInProgressColor) {
            mInProgressColor = inProgressColor;
            mProgressPaint.setColor(inProgressColor);
            invalidate();
        }
    }

    public void setProgressColorResource(@ColorRes int inProgressColorRes) {
        setInProgressColor(getContext().getResources().getColor(inProgressColorRes));
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    /**
     * A new width goes through setup, as it changes both the arc's stroke width and the inset of
     * mProgressRect.
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth != mBorderWidth) {
            mBorderWidth = borderWidth;
            setup();
        }
    }

    public boolean isBorderOverlay() {
        return mBorderOverlay;
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay != mBorderOverlay) {
            mBorderOverlay = borderOverlay;
            setup();
        }
    }

    private void setup() {
        // Before init, mReady is false, so the call is only recorded and run later by init.
        if (!mReady) {
            mSetupPending = true;
            return;
        }

        // Before layout both sizes are 0, so it waits for onSizeChanged; if only one dimension is
        // 0 it continues.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);

        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(mInProgressColor);
        // The arc stroke is half the border width while the rect is inset by half the width; e.g.
        // width 8 on a 100x100 view gives rect (4,4,96,96) and a 4px stroke spanning 2 to 6px from
        // each edge, fully inside the view.
        mProgressPaint.setStrokeWidth(mBorderWidth/2.0f);

        mInnerPaint.setStyle(Paint.Style.STROKE);
        mInnerPaint.setAntiAlias(true);
        mInnerPaint.setColor(mInProgressColor);
        // The inner circle's stroke is half of inner_border, e.g. 2px gives a 1px outline.
        mInnerPaint.setStrokeWidth(mInnerBorder/2.0f);

        mTextStagePaint.setColor(mTextStageColor);
        mTextStagePaint.setStyle(Paint.Style.FILL);
        mTextStagePaint.setAntiAlias(true); // 消除锯齿
        mTextStagePaint.setTextSize(mTextStageSize);

        mTextProgressPaint.setColor(mTextProgressColor);
        mTextProgressPaint.setStyle(Paint.Style.FILL);
        mTextProgressPaint.setAntiAlias(true); // 消除锯齿
        mTextProgressPaint.setTextSize(mTextProgressSize);

        mProgressRect.set(mBorderWidth/2.0f, mBorderWidth/2.0f, getWidth()-mBorderWidth/2.0f, getHeight()-mBorderWidth/2.0f);
        // Schedules a redraw so onDraw picks up the new paints and bounds.
        invalidate();
    }
}
