/*
 * A TextView that paints a chosen color as its background and opens a ColorPickerDialog when
 * clicked. The color is kept both in a GradientDrawable (a rectangle with a grey 2-pixel stroke)
 * and in _myColor. setColor updates both and notifies the optional listener, including when the
 * dialog reports a pick. Each constructor creates the drawable before init, because init
 * configures it.
 */
package fr.ralrevex.android.fwk.utilitaires.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

@SuppressWarnings("ALL")
public class ColorPickerButton extends TextView implements View.OnClickListener {
	/** drawbable used for paint Background color */
	private       GradientDrawable                       _myDrawable;
	/** color selected **/
	private       int                                    _myColor;
	/** listener **/
	private       ColorPickerDialog.OnColorChangedListener _myListener;

	public ColorPickerButton( Context context ) {
		super(context);
		_myDrawable = new GradientDrawable();
		init(context);
	}

	public ColorPickerButton( Context context, AttributeSet attrs ) {
		super(context, attrs);
		_myDrawable = new GradientDrawable();
		init(context);
	}

	public ColorPickerButton( Context context, AttributeSet attrs, int defStyle ) {
		super(context, attrs, defStyle);
		_myDrawable = new GradientDrawable();
		init(context);
	}

	private void init( Context pContext ) {
		_myDrawable.setShape(GradientDrawable.RECTANGLE);
		_myDrawable.setStroke(2, 0xFF444444);
		// From API 16, setBackground is used; older versions use setBackgroundDrawable.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
			setBackground(_myDrawable);
		else
			setBackgroundDrawable(_myDrawable);
		// Starts white. The listener is still null at this point, so no callback fires during
		// construction.
		this.setColor(Color.WHITE);
		this.setOnClickListener(this);
	}

	public void setColor( int pColor ) {
		_myDrawable.setColor(pColor);
		_myColor = pColor;
		// The listener is notified on every setColor call, including calls made from code and
		// calls that repeat the same color.
		if( _myListener != null )
			_myListener.onColorChanged(this, pColor);
	}

	public int getColor() {
		return _myColor;
	}
	@Override
	public void onClick( View v ) {
		// The dialog opens on the current color, and its result is routed through setColor.
		final ColorPickerDialog lDialog = new ColorPickerDialog(this.getContext(), _myColor);
		lDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
			@Override
			public void onColorChanged( View pView, int color ) {
				setColor(color);
			}
		});
		lDialog.show();
	}
	
	public void setOnColorChangedListener(ColorPickerDialog.OnColorChangedListener pListener)
	{
		// Replaces any previous listener; passing null stops notifications.
		_myListener = pListener;
	}

}
