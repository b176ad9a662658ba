package fr.ralrevex.android.fwk.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;
import fr.ralrevex.android.fwk.listeners.OnClientDataSetAdapterListener;

/**
 * Adapter d'une mise en page simple (pas une liste) : les widgets dont le tag est le nom d'un
 * champ affichent la valeur de ce champ sur la ligne courante du ClientDataSet, comme une ligne de
 * ListAdapterAncestor_ClientDataSet. Les widgets des noms hors ClientDataSet sont gérés par la
 * sous-classe (ManageWidgetOnFirstBuildAdapter).
 * Sans ligne courante (ClientDataSet vide), fieldByName rend un champ vide : les textes des champs
 * sont vidés et les valeurs lues par la sous-classe valent "" (0 en nombre).
 */
public class Adapter_Base
{
	protected ClientDataSet _myClientDataSet;
	private final ViewGroup _myLayout;
	private final String[] _myListFieldNameNotInCDS;

	/**
	 * Every change (row moved, value changed, data loaded) re-displays all widgets, not only the
	 * one tied to the changed field.
	 */
	private final OnClientDataSetAdapterListener _myOnClientDataSetAdapterListener = new OnClientDataSetAdapterListener()
	{
		@Override
		public void onRowCDSChange(ClientDataSet pClientDataSet)
		{
			super.onRowCDSChange(pClientDataSet);
			RefreshAdapter();
		}

		@Override
		public void onValueCDSChanged(ClientDataSet pClientDataSet, String pValue, String pFieldName)
		{
			super.onValueCDSChanged(pClientDataSet, pValue, pFieldName);
			// Tout est réaffiché : les widgets hors ClientDataSet peuvent dépendre de ce champ.
			RefreshAdapter();
		}

		@Override
		public void onCDSLoaded(ClientDataSet pClientDataSet)
		{
			super.onCDSLoaded(pClientDataSet);
			RefreshAdapter();
		}
	};

	/**
	 * @param pContext Le context
	 * @param pClientDataSet Le ClientDataSet dont la ligne courante est affichée
	 * @param pLayout La mise en page qui contient les widgets, trouvés par leur tag
	 * @param pListFieldNameNotInCDS Les tags des widgets supplémentaires, hors du ClientDataSet (peut être null)
	 */
	public Adapter_Base(Context pContext, ClientDataSet pClientDataSet, ViewGroup pLayout, String[] pListFieldNameNotInCDS)
	{
		_myClientDataSet = pClientDataSet;
		_myLayout = pLayout;
		// A null list becomes an empty array, so the loops below need no null check.
		_myListFieldNameNotInCDS = pListFieldNameNotInCDS != null ? pListFieldNameNotInCDS : new String[0];

		// Les widgets sont cherchés une seule fois et gardés dans la mise en page.
		for (FieldDef lFieldDef : _myClientDataSet.myFieldsDef)
			cacheWidget(lFieldDef.myFieldName);
		for (String lFieldName : _myListFieldNameNotInCDS)
			cacheWidget(lFieldName);
	}

	/**
	 * A tag with no matching widget in the layout is not cached, and refreshWidget then skips it.
	 */
	private void cacheWidget(String pFieldName)
	{
		View lWidget = _myLayout.findViewWithTag(pFieldName);
		if (lWidget != null)
			ViewHolder.setViewInHolder(_myLayout, lWidget, pFieldName);
	}

	/**
	 * Affiche la ligne courante, puis suit les changements du ClientDataSet.
	 */
	public void connect()
	{
		_myClientDataSet.putOnClientDataSetAdapterListener(_myOnClientDataSetAdapterListener);
		// The first display happens here, because the listener only reacts to later changes.
		RefreshAdapter();
	}

	/**
	 * Réaffiche tous les widgets : ceux des champs visibles du ClientDataSet, puis ceux hors
	 * ClientDataSet.
	 */
	public void RefreshAdapter()
	{
		for (FieldDef lFieldDef : _myClientDataSet.myFieldsDef)
		{
			// Hidden fields are skipped, so their widgets keep their last text. Names outside the
			// ClientDataSet are always refreshed.
			if (lFieldDef.isVisible())
				refreshWidget(lFieldDef.myFieldName);
		}
		for (String lFieldName : _myListFieldNameNotInCDS)
			refreshWidget(lFieldName);
	}

	private void refreshWidget(String pFieldName)
	{
		View lWidget = ViewHolder.get(_myLayout, pFieldName);
		if (lWidget != null)
			ManageWidgetOnFirstBuildAdapter(lWidget, pFieldName);
	}

	/**
	 * Affiche la valeur d'un champ du ClientDataSet dans son widget : case cochée selon asBool,
	 * texte selon asString (format du type, puis listener du champ). Les noms hors ClientDataSet
	 * sont laissés à la sous-classe, qui surcharge cette méthode en appelant super.
	 * @param pWidget Le widget dont le tag est pFieldName
	 * @param pFieldName Nom du champ ou tag hors ClientDataSet
	 */
	public void ManageWidgetOnFirstBuildAdapter(View pWidget, String pFieldName)
	{
		// Names outside the ClientDataSet have no field to read; the overriding subclass displays
		// them.
		if (!isFieldOfCDS(pFieldName))
			return;
		// CheckBox est testée avant TextView, dont elle hérite.
		if (pWidget instanceof CheckBox)
		{
			((CheckBox) pWidget).setChecked(_myClientDataSet.fieldByName(pFieldName).asBool());
		}
		else if (pWidget instanceof TextView)
		{
			TextView lTextView = (TextView) pWidget;
			String lText = _myClientDataSet.fieldByName(pFieldName).asString();
			// Text is set only when it differs, so an unchanged value does not fire the TextView's
			// text watchers again.
			if (!lTextView.getText().toString().equals(lText))
				lTextView.setText(lText);
		}
	}

	/**
	 * Linear scan of the field definitions, run for each widget on every refresh.
	 */
	private boolean isFieldOfCDS(String pFieldName)
	{
		for (FieldDef lFieldDef : _myClientDataSet.myFieldsDef)
		{
			if (lFieldDef.myFieldName.equals(pFieldName))
				return true;
		}
		return false;
	}
}
