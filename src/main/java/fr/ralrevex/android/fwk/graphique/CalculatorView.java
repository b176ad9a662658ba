/*
 * Runs a small calculator keypad: digit buttons build the entry shown in the value text, and each
 * operator appends that entry and the operator to the expression text, which the JEval Evaluator
 * recomputes into the running result. Three flags decide whether the next digit, expression part
 * or operator replaces, extends or is ignored, and setResult resets all three so the next input
 * starts a new expression.
 */
package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

public class CalculatorView extends FrameLayout implements View.OnClickListener
{

	private TextView _myTvValue;
	private TextView _myTvExpression;
	private final Evaluator _myEvaluator = new Evaluator();
	/**
	 * When true, the next expression part replaces the expression text instead of being appended.
	 */
	private boolean _myIsNewExpression;
	/**
	 * When true, the value text shows a result, so the next digit replaces it instead of extending
	 * it.
	 */
	private boolean _myIsValueCommitted;
	/**
	 * When true, an operator was the last expression part, so further operator clicks are ignored
	 * until a digit or the sign button.
	 */
	private boolean _myIsOpCommitted;
	private float _myResult;

	public CalculatorView(Context context)
	{
		super(context);
		init(context);
	}

	public CalculatorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CalculatorView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context pContext)
	{
		inflate(pContext, R.layout.calculator, this);
		_myTvValue = (TextView) findViewById(R.id.tv_value);
		_myTvExpression = (TextView) findViewById(R.id.tv_expression);

		// Every touchable child of the inflated layout gets this listener; onClick tells buttons
		// apart by id, or by their NUMBER or OPERATOR tag.
		for (View lView : getTouchables())
		{
			lView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v)
	{
		int lId = v.getId();
		if (lId == R.id.btn_ac)
		{
			setResult(0);
		}
		else if (lId == R.id.btn_back)
		{
			backValue();
		}
		else if (lId == R.id.btn_equal)
		{
			onEqualClick();
		}
		else if (lId == R.id.btn_sign)
		{
			setValue(-getValue());
			_myIsOpCommitted = false;
		}
		else if (lId == R.id.btn_percent)
		{
			// The percent is taken of the running result, e.g. result 200 after "200.0 + " and
			// entry 10 commit 20.0, giving "200.0 + 20.0" = 220.
			commitValue(_myResult * getValue() / 100F);
			setResult(_myResult);
		}
		else if ("NUMBER".equals(v.getTag()))
		{
			appendValue(((Button) v).getText());
			_myIsOpCommitted = false;
		}
		else if ("OPERATOR".equals(v.getTag()))
		{
			if (!_myIsOpCommitted)
			{
				commitValue(getValue());
				appendExpression(" " + ((Button) v).getText() + " ");
				_myIsOpCommitted = true;
			}
		}
	}

	private void backValue()
	{
		CharSequence lValue = _myTvValue.getText();
		if (lValue != null && lValue.length() > 0)
		{
			setValue(lValue.subSequence(0, lValue.length() - 1));
		}
	}

	public float getValue()
	{
		final CharSequence lResult = _myTvValue.getText();
		if (lResult != null)
		{
			try
			{
				return Float.parseFloat(lResult.toString());
			}
			catch (NumberFormatException e)
			{
				Utils.printStackTrace(e);
			}
		}
		// Text that does not parse, such as an empty entry after backspacing, counts as 0.
		return 0;
	}

	public float getResult()
	{
		return _myResult;
	}

	public void setResult(float pResult)
	{
		_myResult = pResult;
		setValue(pResult);
		_myIsOpCommitted = false;
		_myIsValueCommitted = true;
		_myIsNewExpression = true;
	}

	public void setValue(float pValue)
	{
		setValue(String.valueOf(Utils.roundFloat(pValue, 2)));
	}

	private void setValue(CharSequence pValue)
	{
		_myTvValue.setText(pValue);
	}

	private void appendValue(CharSequence pValue)
	{
		if (_myIsValueCommitted)
		{
			_myTvValue.setText(pValue);
			_myIsValueCommitted = false;
		}
		else
		{
			_myTvValue.append(pValue);
		}
	}

	private void appendExpression(float pValue)
	{
		appendExpression(Float.toString(pValue));
	}

	private void appendExpression(CharSequence pValue)
	{
		if (_myIsNewExpression)
		{
			_myTvExpression.setText(pValue);
			_myIsNewExpression = false;
		}
		else
		{
			_myTvExpression.append(pValue);
		}
	}

	private void commitValue(CharSequence pValue)
	{
		_myIsValueCommitted = true;
		appendExpression(pValue);
		computeResult();
		setValue(_myResult);
	}

	private void commitValue(float pValue)
	{
		commitValue(Float.toString(pValue));
	}

	public void onEqualClick()
	{
		if (!_myIsOpCommitted)
		{
			appendExpression(getValue());
		}
		else
		{
			// A trailing operator is closed with 0, so "5.0 + " evaluates as "5.0 + 0.0" = 5.
			appendExpression(0);
		}
		computeResult();
		setResult(_myResult);
	}

	private void computeResult()
	{
		final CharSequence lEquation = _myTvExpression.getText();
		if (lEquation != null)
		{
			try
			{
				// If evaluation fails, _myResult keeps its previous value.
				_myResult = (float) _myEvaluator.getNumberResult(lEquation.toString());
			}
			catch (EvaluationException e)
			{
				Utils.printStackTrace(e);
			}
		}
	}

}
