package fr.ralrevex.android.fwk.adapters;

import android.content.Context;
import android.widget.SearchView;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.Row;
import fr.ralrevex.android.fwk.listeners.OnClientDataSetAdapterListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Liste de recherche des dialogues de choix de paramètre : la saisie du SearchView filtre les
 * lignes affichées. Chaque mot saisi (séparé par des espaces) doit se trouver, sans tenir compte
 * de la casse, dans le texte (asString) d'au moins un des champs recherchés de la ligne. Le
 * ClientDataSet n'est pas modifié : seules les positions affichées changent.
 */
public class ListAdapterAncestorSearch_ClientDataSet extends ListAdapterAncestorSearch_Base
{
	/**
	 * Manière de rechercher dans un champ. Seuls les champs CONTAIN sont recherchés.
	 */
	public enum SearchType
	{
		/** Le champ contient le mot saisi. */
		CONTAIN
	}

	private final Map<String, SearchType> _myFieldsSearchType;
	/**
	 * An empty query means no filter: every row is shown.
	 */
	private String _myQuery = "";
	/**
	 * Positions dans le ClientDataSet des lignes affichées ; null sans filtre (toutes les lignes).
	 */
	private int[] _myFilteredPositions;

	/**
	 * @param pFieldsSearchType Nom de champ -> manière de le rechercher
	 */
	public ListAdapterAncestorSearch_ClientDataSet(Context pContext, int pLayout, ClientDataSet pClientDataSet, String[] pListFieldNameNotInCDS, SearchView pSearchView,
												   HashMap<String, SearchType> pFieldsSearchType)
	{
		super(pContext, pLayout, pClientDataSet, pListFieldNameNotInCDS, pSearchView);
		_myFieldsSearchType = pFieldsSearchType;

		// La recherche de la classe de base (saisie ou validation) transmet le texte ici.
		setOnSearchBaseListener(new onSearchBaseListener()
		{
			@Override
			public void onTextChanged(CharSequence pQuery)
			{
				// The raw text is kept; it is split into words in filterRows.
				_myQuery = pQuery.toString();
				notifyDataSetChanged();
			}
		});

		// Sous filtre, une ligne affichée n'est pas à la même position que dans le ClientDataSet :
		// la mise à jour d'une seule ligne ne vise plus la bonne, on réaffiche donc tout.
		_myClientDataSet.putOnClientDataSetAdapterListener(new OnClientDataSetAdapterListener()
		{
			@Override
			public void onValueCDSChanged(ClientDataSet pClientDataSet, String pValue, String pFieldName)
			{
				super.onValueCDSChanged(pClientDataSet, pValue, pFieldName);
				// Without a filter, displayed positions equal ClientDataSet positions, so the base
				// class's per-row update still hits the right row.
				if (_myFilteredPositions != null)
					notifyDataSetChanged();
			}
		});
	}

	/**
	 * Le filtre est recalculé à chaque changement des données ou de la recherche.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		// The filter is recomputed before the base notification, so getCount and getItem already
		// see the new positions.
		_myFilteredPositions = filterRows();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		if (_myFilteredPositions == null)
			return super.getCount();
		// While the ClientDataSet is being filled, the filtered list shows no row.
		return _myClientDataSet.isInFill() ? 0 : _myFilteredPositions.length;
	}

	@Override
	public int getPositionInCDS(int pPosition)
	{
		if (_myFilteredPositions == null)
			return pPosition;
		// A position outside the filtered rows maps to -1.
		return pPosition >= 0 && pPosition < _myFilteredPositions.length ? _myFilteredPositions[pPosition] : -1;
	}

	@Override
	public Object getItem(int pPosition)
	{
		return super.getItem(getPositionInCDS(pPosition));
	}

	@Override
	public long getItemId(int pPosition)
	{
		return super.getItemId(getPositionInCDS(pPosition));
	}

	/**
	 * @return Les positions des lignes qui répondent à la recherche, null si la recherche est vide
	 */
	private int[] filterRows()
	{
		// Splits on whitespace and drops empty tokens, e.g. " rue  paris " gives ["rue", "paris"].
		// A blank query gives no words and therefore no filter.
		String[] lWords = StringUtils.split(_myQuery);
		if (lWords == null || lWords.length == 0)
			return null;
		int lNbRows = _myClientDataSet.getRowCount();
		// Sized for every row, then trimmed, e.g. 3 matches out of 10 rows return an array of
		// length 3.
		int[] lPositions = new int[lNbRows];
		int lNbFound = 0;
		for (int i = 0; i < lNbRows; i++)
		{
			if (isRowMatching(_myClientDataSet.getInfosOfRowWithoutMovePosition(i), lWords))
				lPositions[lNbFound++] = i;
		}
		return Arrays.copyOf(lPositions, lNbFound);
	}

	private boolean isRowMatching(Row pRow, String[] pWords)
	{
		for (String lWord : pWords)
		{
			boolean lFound = false;
			// Words are combined with AND and fields with OR. If no field is CONTAIN, any typed
			// word hides every row.
			for (Map.Entry<String, SearchType> lEntry : _myFieldsSearchType.entrySet())
			{
				if (lEntry.getValue() == SearchType.CONTAIN
						&& StringUtils.containsIgnoreCase(pRow.fieldByName(lEntry.getKey()).asString(), lWord))
				{
					lFound = true;
					break;
				}
			}
			if (!lFound)
				return false;
		}
		return true;
	}
}
