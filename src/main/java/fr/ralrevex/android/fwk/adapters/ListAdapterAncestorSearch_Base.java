/*
 * Adds SearchView handling to a ClientDataSet-backed list adapter. Every constructor calls
 * initParams, which needs a non-null SearchView. Typing or submitting a query runs one shared
 * action: it refreshes the result-count TextView, passes the query to the text listener and may
 * hide the keyboard. In automatic mode the action is debounced and runs after typing pauses. In
 * manual mode it runs only on submit. When rows are built, each TextView has the query words
 * colored, and closing the SearchView resets the count text.
 */
package fr.ralrevex.android.fwk.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.Row;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import org.apache.commons.lang3.StringUtils;

public class ListAdapterAncestorSearch_Base extends ListAdapterAncestor_ClientDataSet {
	private TextView _myTVNbrOfResults;
	private SearchView _mySearchView;
	private Handler _mySearchHandler;
	/**
	 * The delay starts at 0, so in automatic mode the action is posted with no delay and the
	 * keyboard stays open.
	 */
	private int _myActionSearchDelay;
	/**
	 * Here -1 means "not set". Because Color.WHITE is also -1, passing white to setTextSearchColor
	 * has the same effect as leaving it unset.
	 */
	private int _myThemeRes = -1;
	private int _myTextSearchColor = -1;
	private Context _myContext;
	private boolean _myIsAutomaticSearchActivated;
	private onSearchBaseListener _myOnSearchBaseListener;
	private OnQuerySubmitListener _myOnQuerySubmitListener;

	/**
	 * Avec cet Interface, on peu effectuer un traitement à la saisi de texte
	 */
	public interface onSearchBaseListener {
		void onTextChanged(CharSequence CharSequence);
	}

	/**
	 * Avec cet Interface, on peu effectuer un traitement à la validation de la recherche
	 */
	public interface OnQuerySubmitListener {
		void onQuerySubmit(String query);
	}

	public boolean isAutomaticSearchActivated() {
		return _myIsAutomaticSearchActivated;
	}

	public void setIsAutomaticSearchActivated(boolean pIsAutomaticSearchActivated) {
		this._myIsAutomaticSearchActivated = pIsAutomaticSearchActivated;
	}

	public void setOnSearchBaseListener(onSearchBaseListener pOnSearchBaseListener) {
		this._myOnSearchBaseListener = pOnSearchBaseListener;
	}

	public void setOnQuerySubmitListener(OnQuerySubmitListener pOnQuerySubmitListener) {
		this._myOnQuerySubmitListener = pOnQuerySubmitListener;
	}

	public ListAdapterAncestorSearch_Base(Context pContext, int pLayout, ClientDataSet pClientDataSet, SearchView pSearchView) {
		super(pContext, pLayout, pClientDataSet);
		initParams(pContext, pSearchView, true);
	}

	public ListAdapterAncestorSearch_Base(Context pContext, int pLayout, ClientDataSet pClientDataSet, String[] pListFieldNameNotInCDS, SearchView pSearchView) {
		super(pContext, pLayout, pClientDataSet, pListFieldNameNotInCDS);
		initParams(pContext, pSearchView, true);
	}

	public ListAdapterAncestorSearch_Base(Context pContext, int pLayout, ClientDataSet pClientDataSet, String[] pListFieldNameNotInCDS, SearchView pSearchView, boolean pIsAutomaticSearchActif) {
		super(pContext, pLayout, pClientDataSet, pListFieldNameNotInCDS);
		initParams(pContext, pSearchView, pIsAutomaticSearchActif);
	}

	/**
	 * Initialisation des paramètres
	 * 
	 * @param pContext
	 * @param pSearchView
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initParams(Context pContext, final SearchView pSearchView, boolean pIsAutomaticSearchActif) {
		this._myIsAutomaticSearchActivated = pIsAutomaticSearchActif;
		this._myContext = pContext;
		_mySearchHandler = new Handler();
		_mySearchView = pSearchView;
		_mySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			// One Runnable instance is reused, so removeCallbacks can cancel the pending run
			// before a new one is posted.
			private Runnable _mySearchDelayAction = new Runnable() {
				@Override
				public void run() {
					if (_myTVNbrOfResults != null)
						_myTVNbrOfResults.setText(_myClientDataSet.getRowCount() + " " + _myContext.getString(R.string.lab_FoundedResults));

					if (_myOnSearchBaseListener != null)
						_myOnSearchBaseListener.onTextChanged(pSearchView.getQuery().toString());
					
					// The keyboard is hidden in manual mode or when a delay is set. In automatic
					// mode with a zero delay it stays up so the user can keep typing.
					if (_myActionSearchDelay != 0 || !_myIsAutomaticSearchActivated) {
						Utils.hideKeyBoard(_myContext, pSearchView);
					}
				}
			};

			@Override
			public boolean onQueryTextSubmit(String query) {
				// In manual mode submit runs the action synchronously. In automatic mode submit
				// relies on the run already posted by onQueryTextChange. Returning false lets the
				// SearchView do its default submit handling.
				if (_myIsAutomaticSearchActivated == false && _mySearchDelayAction != null)
					_mySearchDelayAction.run(); // Si la recherche n'est pas automatique, on lance l'action du Liste
				if (_myOnQuerySubmitListener != null)
					_myOnQuerySubmitListener.onQuerySubmit(query);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				boolean lIsConsumed = false;
				// Each keystroke cancels the pending run and posts a new one: with a 500 ms delay,
				// typing "ab" quickly runs the action once, 500 ms after "b". Returning true marks
				// the change as handled, but only in automatic mode.
				if (_myIsAutomaticSearchActivated && _mySearchDelayAction != null) {
					_mySearchHandler.removeCallbacks(_mySearchDelayAction);
					_mySearchHandler.postDelayed(_mySearchDelayAction, _myActionSearchDelay);
					lIsConsumed = true;
				}
				return lIsConsumed;
			}
		});
		// Returning true from onClose tells the SearchView that the listener overrides its default
		// close behavior.
		_mySearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				clearSearch();
				return true;
			}
		});
	}

	@Override
	protected void ManageWidgetOnFirstBuildAdapter(View pWidget, View pRow, String pFieldName, Row pRowCDS, int pRowCDS_Position) {
		if (pWidget instanceof TextView) {
			TextView lTv = (TextView) pWidget;
			colorTextSelection(lTv);
		}
	}

	/**
	 * Gestion du délai de temps avant de déclancher la action de recherche
	 * 
	 * @param pActionDelay
	 */
	public void setSearchActionDelay(int pActionDelay) {
		_myActionSearchDelay = pActionDelay;
	}

	/**
	 * Accessor du theme de la coloration du texte recherché.
	 * 
	 * @param pTheme
	 */
	public void setTheme(int pTheme) {
		_myThemeRes = pTheme;
	}

	/**
	 * Accessor de la couleur du texte recherché.
	 * 
	 * @param pTextSearchColor
	 */
	public void setTextSearchColor(int pTextSearchColor) {
		_myTextSearchColor = pTextSearchColor;
	}

	/**
	 * Accessor du TextView qui contiendra le nombre de résultat trouvé
	 * 
	 * @param pTextView
	 */
	public void setTextViewNbrOfResult(TextView pTextView) {
		_myTVNbrOfResults = pTextView;
		// The count is shown at once, so the TextView must not be null; later runs of the search
		// action and clearSearch update it again.
		pTextView.setText(_myClientDataSet.getRowCount() + " " + _myContext.getString(R.string.lab_FoundedResults));
	}

	/**
	 * Réinitialise l'affichage du nombre de résultats
	 */
	public void clearSearch() {
		if (_myTVNbrOfResults != null)
			_myTVNbrOfResults.setText(_myClientDataSet.getRowCount() + " " + _myContext.getString(R.string.lab_FoundedResults));

	}

	/**
	 * Methode qui colores le filtrage
	 * 
	 * @param pTV
	 */
	private void colorTextSelection(TextView pTV) {
		String lTxtValue = pTV.getText().toString();
		// The query is split on single spaces. An empty query gives one empty token, and "a  b"
		// gives "a", "", "b".
		String lFilters[] = (_mySearchView != null ? _mySearchView.getQuery().toString() : "").split(" ");
		Resources lRes = _myContext.getResources();
		SpannableString ltextColored = new SpannableString(lTxtValue);
		for (String lFilter : lFilters) {
			int lIndexStart;
			int lIndexEnd;
			// Only the first match of each word is colored: for text "Banana" and filter "an",
			// start is 1 and end is 3. An empty filter matches at 0 with a zero-length span.
			lIndexStart = StringUtils.indexOfIgnoreCase(lTxtValue, lFilter);
			if (lIndexStart != -1) {
				lIndexEnd = lIndexStart + lFilter.length();
				int lTextColor = Color.RED;
				// A color from setTextSearchColor wins over the theme's fillColor, which wins over
				// the default red.
				if (_myThemeRes != -1)
					lTextColor = Utils.getAttrForTheme(_myContext, _myThemeRes, R.attr.fillColor);
				if (_myTextSearchColor != -1)
					lTextColor = _myTextSearchColor;
				ltextColored.setSpan(new ForegroundColorSpan(lTextColor), lIndexStart, lIndexEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			}
			// Any empty token, from an empty query or doubled spaces, adds a black span over the
			// whole text.
			if (lFilter.isEmpty()) // si l'on repasse à vide, on réinitialise en noir
				ltextColored.setSpan(new ForegroundColorSpan(lRes.getColor(R.color.Black)), 0, lTxtValue.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		pTV.setText(ltextColored);
	}
}
