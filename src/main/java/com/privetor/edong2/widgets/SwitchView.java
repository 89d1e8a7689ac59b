/*
 * Draws and animates a toggle switch with two in-between states. A tap in ON or OFF moves to ON2
 * or OFF2, which stretches the knob, and tells the listener. The listener then calls toggleSwitch,
 * which sets the final state and starts the track and knob animations. onSizeChanged computes the
 * geometry once; each onDraw lowers sAnim and bAnim by 0.1 and redraws until both reach 0.
 */
package com.privetor.edong2.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * * iOS 类似切换开关控件。
 */
public class SwitchView extends View {

	/**
	 * The values are ordered so that state - lastState identifies a move: OFF2 to ON gives 4 - 2 =
	 * 2.
	 */
	public static final int STATE_SWITCH_OFF = 1;
	public static final int STATE_SWITCH_OFF2 = 2;
	public static final int STATE_SWITCH_ON = 4;
	public static final int STATE_SWITCH_ON2 = 3;

	private int mWidth;
	private int mHeight;

	// switch valiable
	private float sTop, sLeft, sRight, sBottom, sWidth, sHeight, sCenterX,
			sCenterY, sScale, shadowHeight;
	// button valiable
	private float bTop, bLeft, bRight, bBottom, bWidth, bOffset, bRadius,
			bStrokeWidth;
	// button handle x
	private float bOnLeftX, bOn2LeftX, bOffLeftX, bOff2LeftX;

	private final Paint paint = new Paint();
	private RadialGradient shadowGradient;

	private final Path sPath = new Path();
	private final Path bPath = new Path();
	private final RectF bRectF = new RectF();

	// animation rate : [0.0,1.0] ->
	// end: [0.0,0.0]
	private float sAnim;
	/**
	 * A rate of 1 starts the knob animation, and onDraw counts it down to 0 over about ten frames.
	 * sAnim does the same for the track fill.
	 */
	private float bAnim;

	private int state = STATE_SWITCH_OFF;// default is switch off
	private int lastState = state;

	/**
	 * The default listener completes a tap at once. setOnStateChangedListener replaces it and
	 * rejects null.
	 */
	private OnStateChangedListener listener = new OnStateChangedListener() {
		@Override
		public void toggleToOn() {
			toggleSwitch(STATE_SWITCH_ON);
		}

		@Override
		public void toggleToOff() {
			toggleSwitch(STATE_SWITCH_OFF);
		}
	};

	/**
	 * Interface definition for a callback to be invoked when the state of the
	 * switch changes.
	 */
	public interface OnStateChangedListener {
		/**
		 * Called when the state of the switch changes.
		 */
		void toggleToOn();

		/**
		 * Called when the state of the switch changes.
		 */
		void toggleToOff();
	}

	@SuppressLint("NewApi")
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public SwitchView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is always 65% of the offered width (100 wide gives 65 high); the height spec is
		// ignored.
		int height = (int) (width * 0.65f);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = w;
		mHeight = h;

		// init switch valiable
		sTop = 0f;
		sLeft = 0f;
		sRight = mWidth;
		// The lower 9% is kept for the knob shadow: a height of 65 gives sBottom 59.15 and
		// shadowHeight 5.85.
		sBottom = mHeight * 0.91f;
		sWidth = sRight - sLeft;
		sHeight = sBottom - sTop;
		sCenterX = (sRight + sLeft) / 2f;
		sCenterY = (sBottom + sTop) / 2f;
		shadowHeight = mHeight - sBottom;

		// init button valiable
		bTop = 0f;
		bLeft = 0f;
		bRight = bBottom = sBottom;
		bWidth = bRight - bLeft;
		float halfHeightOfS = (sBottom - sTop) / 2f;
		bRadius = halfHeightOfS * 0.95f;
		bOffset = bRadius * 0.2f;
		// bRadius is 95% of half the track height, so the stroke is 5% of the track height and
		// sScale below always comes to 0.95.
		bStrokeWidth = (halfHeightOfS - bRadius) * 2f;
		// init button handle x
		bOnLeftX = sWidth - bWidth;
		// At rate 1, calcBPath stretches the knob's right half by bOffset. Starting ON2 bOffset
		// further left keeps the right edge where ON leaves it.
		bOn2LeftX = bOnLeftX - bOffset;
		bOffLeftX = 0f;
		bOff2LeftX = 0f;

		sScale = 1 - (bStrokeWidth / sHeight);

		RectF sRectF = new RectF(sLeft, sTop, sBottom, sBottom);
		sPath.reset();
		sPath.arcTo(sRectF, 90, 180);
		sRectF.left = sRight - sBottom;
		sRectF.right = sRight;
		sPath.arcTo(sRectF, 270, 180);
		sPath.close();

		bRectF.left = bLeft;
		bRectF.right = bRight;
		bRectF.top = bTop + (bStrokeWidth / 2f);
		bRectF.bottom = bBottom - (bStrokeWidth / 2f);

		// init shadow
		shadowGradient = new RadialGradient(bWidth / 2f, bWidth / 2f,
				bWidth / 2f, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
	}

	/**
	 * The left half-circle stays put while the right half moves right by bOffset*rate. Rate 0
	 * gives a circle; rate 1 gives a pill bOffset longer.
	 */
	private void calcBPath(float rate) {
		bPath.reset();
		bRectF.left = bLeft + (bStrokeWidth / 2f);
		bRectF.right = bRight - (bStrokeWidth / 2f);
		bPath.arcTo(bRectF, 90, 180);
		bRectF.left = bLeft + (bOffset * rate) + (bStrokeWidth / 2f);
		bRectF.right = bRight + (bOffset * rate) - (bStrokeWidth / 2f);
		bPath.arcTo(bRectF, 270, 180);
		bPath.close();
	}

	private float calcBTranslate(float rate) {
		float toX = 0f;
		// Differences are not unique (-2 is both ON2 to OFF and ON to OFF2), so some cases also
		// check the new state. As rate falls from 1 to 0, each formula runs from the start x to
		// the end x. A difference of 0, or no match, leaves toX at 0.
		int diffState = state - lastState;
		switch (diffState) {
		case (STATE_SWITCH_OFF - STATE_SWITCH_ON):
			// move from on to off
			toX = bOffLeftX + ((bOnLeftX - bOffLeftX) * rate);
			break;
		case (STATE_SWITCH_OFF - STATE_SWITCH_ON2):
			if (state == STATE_SWITCH_OFF) {
				// move from on2 to off
				toX = bOffLeftX + ((bOn2LeftX - bOffLeftX) * rate);
			} else if (state == STATE_SWITCH_OFF2) {
				// move from on to off2
				toX = bOff2LeftX + ((bOnLeftX - bOff2LeftX) * rate);
			}
			break;
		case (STATE_SWITCH_OFF2 - STATE_SWITCH_ON2):
			if (state == STATE_SWITCH_ON2) {
				// move from on to on2
				toX = bOn2LeftX + ((bOnLeftX - bOn2LeftX) * rate);
			} else if (state == STATE_SWITCH_OFF) {
				// move from off2 to off
				toX = bOffLeftX + ((bOff2LeftX - bOffLeftX) * rate);
			}
			break;
		case (STATE_SWITCH_ON2 - STATE_SWITCH_OFF2):
			if (state == STATE_SWITCH_OFF2) {
				// move from off to off2
				toX = bOff2LeftX - ((bOff2LeftX - bOffLeftX) * rate);
			} else if (state == STATE_SWITCH_ON) {
				// move from on2 to on
				toX = bOnLeftX - ((bOnLeftX - bOn2LeftX) * rate);
			}
			break;
		case (STATE_SWITCH_ON - STATE_SWITCH_OFF):
			// move from off to on
			toX = bOnLeftX - ((bOnLeftX - bOffLeftX) * rate);
			break;
		case (STATE_SWITCH_ON - STATE_SWITCH_OFF2):
			if (state == STATE_SWITCH_ON) {
				// move from off2 to on
				toX = bOnLeftX - ((bOnLeftX - bOff2LeftX) * rate);
			} else if (state == STATE_SWITCH_ON) {
				// move from off to on2
				toX = bOn2LeftX - ((bOn2LeftX - bOffLeftX) * rate);
			}
			break;
		case 0:
			break;
		default:
			break;
		}
		return toX - bOffLeftX;// translate
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setAntiAlias(true);

		boolean switchOn = state == STATE_SWITCH_ON
				|| state == STATE_SWITCH_ON2;

		// draw switch background
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(switchOn ? 0xFF4BD763 : 0xFFE3E3E3);
		canvas.drawPath(sPath, paint);
		// compute animation
		sAnim = (sAnim - 0.1f > 0f ? sAnim - 0.1f : 0f);
		bAnim = (bAnim - 0.1f > 0f ? bAnim - 0.1f : 0f);
		// draw switch inner
		float scale = sScale * (switchOn ? sAnim : (1 - sAnim));
		float offsetX = (bOnLeftX + bRadius - sCenterX)
				* (switchOn ? (1 - sAnim) : sAnim);
		canvas.save();
		canvas.scale(scale, scale, sCenterX + offsetX, sCenterY);
		paint.setColor(0xFFFFFFFF);
		canvas.drawPath(sPath, paint);
		canvas.restore();

		// move button
		canvas.save();
		canvas.translate(calcBTranslate(bAnim), shadowHeight);

		// draw button shadow
		boolean changeToOn2 = state == STATE_SWITCH_ON2
				|| state == STATE_SWITCH_OFF2;
		// In ON2 or OFF2 the knob stretches as bAnim falls; in ON or OFF it shrinks back.
		float shadowRate = changeToOn2 ? (1 - bAnim) : bAnim;

		calcBPath(shadowRate);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF333333);
		// The shadow is the knob shape filled with a black-to-transparent radial gradient, drawn
		// shadowHeight lower than the knob.
		paint.setShader(shadowGradient);
		canvas.drawPath(bPath, paint);
		paint.setShader(null);

		// draw button background
		canvas.translate(0f, -shadowHeight);
		canvas.scale(0.98f, 0.98f, bWidth / 2f, bWidth / 2f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFFFFF);
		canvas.drawPath(bPath, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(bStrokeWidth * 0.5f);
		paint.setColor(switchOn ? 0xFF4ADA60 : 0xFFBFBFBF);
		canvas.drawPath(bPath, paint);

		canvas.restore();
		paint.reset();

		if (sAnim > 0f || bAnim > 0f) {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taps are ignored in ON2 and OFF2, and while both animations are still running.
		if ((state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF)
				&& sAnim * bAnim == 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_UP:
				lastState = state;
				if (state == STATE_SWITCH_OFF) {
					refreshState(STATE_SWITCH_OFF2);
				} else if (state == STATE_SWITCH_ON) {
					refreshState(STATE_SWITCH_ON2);
				}
				bAnim = 1.0f;
				invalidate();
				// call listener
				if (listener != null) {
					if (state == STATE_SWITCH_OFF2) {
						listener.toggleToOn();
					} else if (state == STATE_SWITCH_ON2) {
						listener.toggleToOff();
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private void refreshState(int newState) {
		// lastState must be updated on every change, because calcBTranslate reads state -
		// lastState.
		this.lastState = this.state;
		this.state = newState;
		this.postInvalidate();
	}

	/**
	 * get the current state.
	 * 
	 * @return ON is 4 ON2 is 3 OFF is 1 OFF2 is 2
	 */
	public int getState() {
		return state;
	}

	/**
	 * set the current state
	 */
	public void setState(boolean isOn) {
		// Starts no animation itself, so after a finished move the knob jumps to its end position
		// on the next draw.
		refreshState(isOn ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
	}

	public void toggleSwitch(boolean letItOn) {
		// The change runs 300 ms later through postDelayed, after the stretch animation started by
		// the tap.
		final int which = letItOn ? STATE_SWITCH_ON : STATE_SWITCH_OFF;

		postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleSwitch(which);
			}
		}, 300);
	}

	private synchronized void toggleSwitch(int which) {
		// Only ON and OFF are accepted. sAnim restarts only when the switch crosses sides: after a
		// tap from OFF, lastState is OFF, so turning ON restarts both rates. refreshState then
		// makes lastState OFF2, which gives a difference of 2.
		if (which == STATE_SWITCH_ON || which == STATE_SWITCH_OFF) {
			if ((which == STATE_SWITCH_ON && (lastState == STATE_SWITCH_OFF || lastState == STATE_SWITCH_OFF2))
					|| (which == STATE_SWITCH_OFF && (lastState == STATE_SWITCH_ON || lastState == STATE_SWITCH_ON2))) {
				sAnim = 1.0f;
			}
			bAnim = 1.0f;
			refreshState(which);
		}
	}

	/**
	 * Register a callback to be invoked when the state of this switch changes.
	 * 
	 * @param listener
	 *            the callback 。
	 */
	public void setOnStateChangedListener(OnStateChangedListener listener) {
		if (null == listener) {
			throw new IllegalArgumentException("empty listener");
		}
		this.listener = listener;
	}

}
