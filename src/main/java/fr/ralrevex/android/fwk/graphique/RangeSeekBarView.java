/*
 * Holds the selected range as two fractions in [0, 1] between the absolute bounds, and converts
 * them to pixels on a track inset by the thumb radius for drawing and hit testing. A touch down
 * picks a thumb, each move updates its fraction and redraws, and release converts both fractions
 * back to typed values for the listener. A cancel ends the drag without reporting. refresh sets
 * the fractions from values and never notifies.
 */
package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Barre de sélection d'un intervalle [min, max] entre deux bornes absolues, avec deux curseurs
 * dessinés sur le Canvas et déplacés au doigt. Le listener est prévenu quand un curseur est
 * relâché.
 *
 * @param <T> type des valeurs : Integer, Long, Short, Byte, Float ou Double
 */
public class RangeSeekBarView<T extends Number> extends View
{
	private static final int COLOR_LINE = 0xFFCCCCCC;
	private static final int COLOR_RANGE = 0xFF33B5E5;
	private static final int COLOR_THUMB = 0xFFFFFFFF;
	private static final int COLOR_THUMB_PRESSED = 0xFF33B5E5;
	private static final int COLOR_THUMB_BORDER = 0xFF888888;
	private static final float DEFAULT_WIDTH_DP = 200f;
	private static final float THUMB_RADIUS_DP = 12f;
	private static final float LINE_HEIGHT_DP = 4f;
	private static final float BORDER_WIDTH_DP = 1.5f;

	private enum Thumb
	{
		MIN, MAX
	}

	/**
	 * Passed back unchanged to the listener, so one listener can tell several bars apart.
	 */
	private final int _myId;
	private final T _myAbsoluteMinValue;
	private final T _myAbsoluteMaxValue;
	/**
	 * The bounds as doubles are used for all arithmetic; the typed originals are returned as they
	 * are at the ends.
	 */
	private final double _myAbsoluteMin;
	private final double _myAbsoluteMax;
	/**
	 * Valeurs sélectionnées, ramenées à [0, 1] entre les bornes absolues.
	 */
	private double _myNormalizedMin = 0d;
	/**
	 * Invariant: _myNormalizedMin never exceeds _myNormalizedMax; refresh and trackTouch both keep
	 * it.
	 */
	private double _myNormalizedMax = 1d;

	private final Paint _myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float _myDensity;
	private final float _myThumbRadius;
	private final float _myLineHeight;
	/**
	 * Null whenever no drag is in progress; it also chooses which thumb is drawn in the pressed
	 * colour.
	 */
	private Thumb _myPressedThumb;
	private OnRangeSeekBarChangeListener<T> _myListener;

	/**
	 * @param pId      identifiant rendu au listener
	 * @param pMin     borne absolue minimale, sélectionnée au départ
	 * @param pMax     borne absolue maximale, sélectionnée au départ
	 * @param pContext contexte courant
	 */
	public RangeSeekBarView(int pId, T pMin, T pMax, Context pContext)
	{
		super(pContext);
		// Only these six boxed types are accepted, because normalizedToValue rebuilds a result of
		// the same type.
		if (!(pMin instanceof Integer || pMin instanceof Long || pMin instanceof Short || pMin instanceof Byte || pMin instanceof Float || pMin instanceof Double))
		{
			throw new IllegalArgumentException("Type de valeur non géré : " + pMin.getClass().getName());
		}
		_myId = pId;
		_myAbsoluteMinValue = pMin;
		_myAbsoluteMaxValue = pMax;
		_myAbsoluteMin = pMin.doubleValue();
		_myAbsoluteMax = pMax.doubleValue();

		_myDensity = getResources().getDisplayMetrics().density;
		// Sizes are given in dp and scaled to pixels, e.g. a 12 dp radius at density 2 gives 24
		// px.
		_myThumbRadius = THUMB_RADIUS_DP * _myDensity;
		_myLineHeight = LINE_HEIGHT_DP * _myDensity;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> pListener)
	{
		_myListener = pListener;
	}

	/**
	 * Place les curseurs sur ces valeurs (ramenées entre les bornes absolues), sans prévenir le
	 * listener.
	 */
	public void refresh(T pMin, T pMax)
	{
		_myNormalizedMin = valueToNormalized(pMin.doubleValue());
		// Out-of-range values are clamped; with bounds 0..100, refresh(30, 20) gives min 0.3 and
		// max max(0.3, 0.2) = 0.3, stacking both thumbs.
		_myNormalizedMax = Math.max(_myNormalizedMin, valueToNormalized(pMax.doubleValue()));
		invalidate();
	}

	public T getAbsoluteMinValue()
	{
		return _myAbsoluteMinValue;
	}

	public T getAbsoluteMaxValue()
	{
		return _myAbsoluteMaxValue;
	}

	@Override
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec)
	{
		int lWidth = (int) (DEFAULT_WIDTH_DP * _myDensity);
		// With no size offered the bar is 200 dp wide; otherwise it takes the offered width.
		if (MeasureSpec.getMode(pWidthMeasureSpec) != MeasureSpec.UNSPECIFIED)
		{
			lWidth = MeasureSpec.getSize(pWidthMeasureSpec);
		}
		// The height is the thumb diameter plus vertical padding, shrunk if the parent offers
		// less: radius 24 px and no padding give 48 px.
		int lHeight = (int) Math.ceil(2 * _myThumbRadius) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(pHeightMeasureSpec) != MeasureSpec.UNSPECIFIED)
		{
			lHeight = Math.min(lHeight, MeasureSpec.getSize(pHeightMeasureSpec));
		}
		setMeasuredDimension(lWidth, lHeight);
	}

	@Override
	protected void onDraw(Canvas pCanvas)
	{
		super.onDraw(pCanvas);
		float lCenterY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float lMinX = normalizedToScreen(_myNormalizedMin);
		float lMaxX = normalizedToScreen(_myNormalizedMax);

		// Ligne complète, puis la partie sélectionnée
		_myPaint.setStyle(Paint.Style.FILL);
		_myPaint.setColor(COLOR_LINE);
		// The full track is painted first so the selected part is painted over it.
		pCanvas.drawRect(getLeftEdge(), lCenterY - _myLineHeight / 2, getRightEdge(), lCenterY + _myLineHeight / 2, _myPaint);
		_myPaint.setColor(COLOR_RANGE);
		pCanvas.drawRect(lMinX, lCenterY - _myLineHeight / 2, lMaxX, lCenterY + _myLineHeight / 2, _myPaint);

		drawThumb(pCanvas, lMinX, lCenterY, _myPressedThumb == Thumb.MIN);
		drawThumb(pCanvas, lMaxX, lCenterY, _myPressedThumb == Thumb.MAX);
	}

	private void drawThumb(Canvas pCanvas, float pX, float pY, boolean pPressed)
	{
		float lBorder = BORDER_WIDTH_DP * _myDensity;
		_myPaint.setStyle(Paint.Style.FILL);
		_myPaint.setColor(pPressed ? COLOR_THUMB_PRESSED : COLOR_THUMB);
		// Fill and border share a radius reduced by the border width, so the stroke stays inside
		// the thumb radius.
		pCanvas.drawCircle(pX, pY, _myThumbRadius - lBorder, _myPaint);
		_myPaint.setStyle(Paint.Style.STROKE);
		_myPaint.setStrokeWidth(lBorder);
		_myPaint.setColor(COLOR_THUMB_BORDER);
		pCanvas.drawCircle(pX, pY, _myThumbRadius - lBorder, _myPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent pEvent)
	{
		if (!isEnabled())
		{
			return false;
		}
		switch (pEvent.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				_myPressedThumb = getPressedThumb(pEvent.getX());
				if (_myPressedThumb == null)
				{
					// A touch away from both thumbs goes to the default View handling and starts
					// no drag.
					return super.onTouchEvent(pEvent);
				}
				setPressed(true);
				// Le parent (liste, scroll) ne doit pas reprendre le geste pendant le glissement
				ViewParent lParent = getParent();
				if (lParent != null)
				{
					lParent.requestDisallowInterceptTouchEvent(true);
				}
				// The thumb jumps to the finger at once instead of waiting for the first move.
				trackTouch(pEvent.getX());
				break;

			case MotionEvent.ACTION_MOVE:
				if (_myPressedThumb != null)
				{
					trackTouch(pEvent.getX());
				}
				break;

			case MotionEvent.ACTION_UP:
				if (_myPressedThumb != null)
				{
					// The release position is applied before the values are reported.
					trackTouch(pEvent.getX());
					_myPressedThumb = null;
					setPressed(false);
					invalidate();
					if (_myListener != null)
					{
						_myListener.onRangeSeekBarValuesChanged(_myId, normalizedToValue(_myNormalizedMin), normalizedToValue(_myNormalizedMax));
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				// The thumb stays where the last move left it, and the listener is not told.
				_myPressedThumb = null;
				setPressed(false);
				invalidate();
				break;

			default:
				break;
		}
		// Consuming the event keeps the following move and up events coming to this view.
		return true;
	}

	/**
	 * Curseur sous le doigt, ou null. Si les deux curseurs sont sous le doigt (superposés), on
	 * prend celui qui a de la place pour bouger : le min du côté droit, le max du côté gauche.
	 */
	private Thumb getPressedThumb(float pX)
	{
		// A touch counts within one and a half radii of a thumb centre.
		float lTouchRange = _myThumbRadius * 1.5f;
		boolean lMinPressed = Math.abs(pX - normalizedToScreen(_myNormalizedMin)) <= lTouchRange;
		boolean lMaxPressed = Math.abs(pX - normalizedToScreen(_myNormalizedMax)) <= lTouchRange;
		if (lMinPressed && lMaxPressed)
		{
			return _myNormalizedMin > 0.5d ? Thumb.MIN : Thumb.MAX;
		}
		if (lMinPressed)
		{
			return Thumb.MIN;
		}
		if (lMaxPressed)
		{
			return Thumb.MAX;
		}
		return null;
	}

	private void trackTouch(float pX)
	{
		double lValue = screenToNormalized(pX);
		if (_myPressedThumb == Thumb.MIN)
		{
			// Thumbs cannot cross: dragging the min past the max stops it on the max, and the
			// reverse below.
			_myNormalizedMin = Math.min(lValue, _myNormalizedMax);
		}
		else if (_myPressedThumb == Thumb.MAX)
		{
			_myNormalizedMax = Math.max(lValue, _myNormalizedMin);
		}
		invalidate();
	}

	private float getLeftEdge()
	{
		// Both track ends are inset by the thumb radius so a thumb at either end is drawn whole.
		return getPaddingLeft() + _myThumbRadius;
	}

	private float getRightEdge()
	{
		return getWidth() - getPaddingRight() - _myThumbRadius;
	}

	private float normalizedToScreen(double pNormalized)
	{
		// Example: width 300, no padding, radius 20 gives edges 20 and 280, so 0.5 maps to 150.
		return (float) (getLeftEdge() + pNormalized * (getRightEdge() - getLeftEdge()));
	}

	private double screenToNormalized(float pX)
	{
		float lWidth = getRightEdge() - getLeftEdge();
		// Before layout, or when narrower than two radii, the track has no width; returning 0
		// avoids dividing by it.
		if (lWidth <= 0)
		{
			return 0d;
		}
		return clamp((pX - getLeftEdge()) / lWidth);
	}

	private double valueToNormalized(double pValue)
	{
		// Equal bounds would divide by zero, so every value maps to the start.
		if (_myAbsoluteMax == _myAbsoluteMin)
		{
			return 0d;
		}
		return clamp((pValue - _myAbsoluteMin) / (_myAbsoluteMax - _myAbsoluteMin));
	}

	/**
	 * Valeur du type des bornes (arrondie pour les types entiers) ; les bornes elles-mêmes aux
	 * extrémités.
	 */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double pNormalized)
	{
		// At the ends the original bound objects are returned, so rounding never shifts them.
		if (pNormalized <= 0d)
		{
			return _myAbsoluteMinValue;
		}
		if (pNormalized >= 1d)
		{
			return _myAbsoluteMaxValue;
		}
		// Example: Integer bounds 0..10 and fraction 0.34 give 3.4, rounded to 3.
		double lValue = _myAbsoluteMin + pNormalized * (_myAbsoluteMax - _myAbsoluteMin);
		Number lResult;
		if (_myAbsoluteMinValue instanceof Integer)
		{
			// Math.round on a double returns a long, hence the narrowing cast for Integer, Short
			// and Byte.
			lResult = (int) Math.round(lValue);
		}
		else if (_myAbsoluteMinValue instanceof Long)
		{
			lResult = Math.round(lValue);
		}
		else if (_myAbsoluteMinValue instanceof Short)
		{
			lResult = (short) Math.round(lValue);
		}
		else if (_myAbsoluteMinValue instanceof Byte)
		{
			lResult = (byte) Math.round(lValue);
		}
		else if (_myAbsoluteMinValue instanceof Float)
		{
			// Floating types are not rounded.
			lResult = (float) lValue;
		}
		else
		{
			lResult = lValue;
		}
		return (T) lResult;
	}

	private static double clamp(double pValue)
	{
		// Keeps any ratio within [0, 1], e.g. a touch left of the track gives 0.
		return Math.max(0d, Math.min(1d, pValue));
	}

	public interface OnRangeSeekBarChangeListener<T>
	{
		void onRangeSeekBarValuesChanged(int pId, T pMin, T pMax);
	}
}
