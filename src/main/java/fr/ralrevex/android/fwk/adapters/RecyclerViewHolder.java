package fr.ralrevex.android.fwk.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * ViewHolder de RecyclerViewAdapterAncestor_ClientDataSet. La vue de la ligne (convert view) peut
 * être remplacée au bind (autre layout, vue de progression) alors que la vue d'un ViewHolder est
 * fixe : la vue tenue par le RecyclerView est donc un conteneur qui porte la convert view
 * courante.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder
{
	/**
	 * Parent (le RecyclerView) passé à la création, pour reconstruire la convert view.
	 */
	final ViewGroup myParent;
	private View _myConvertView;

	public RecyclerViewHolder(Context pContext, ViewGroup pParent, View pConvertView)
	{
		// itemView is this FrameLayout for the holder's whole life; only the view inside it
		// changes.
		super(new FrameLayout(pContext));
		myParent = pParent;
		// Le conteneur prend la largeur demandée par la ligne ; sa hauteur suit la ligne portée.
		ViewGroup.LayoutParams lParams = pConvertView.getLayoutParams();
		// Without layout params on the row, the container takes the parent's full width.
		itemView.setLayoutParams(new RecyclerView.LayoutParams(lParams != null ? lParams.width : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setConvertView(pConvertView);
	}

	public View getConvertView()
	{
		return _myConvertView;
	}

	/**
	 * Remplace la vue portée par le conteneur de la ligne.
	 */
	public void setConvertView(View pConvertView)
	{
		// Passing the same view does nothing, so it is not removed and added again.
		if (pConvertView == _myConvertView)
			return;
		FrameLayout lContainer = (FrameLayout) itemView;
		// The container holds one view at a time: the previous convert view is detached first.
		lContainer.removeAllViews();
		// La vue de progression est partagée entre les lignes : elle quitte son conteneur précédent.
		if (pConvertView.getParent() instanceof ViewGroup)
			((ViewGroup) pConvertView.getParent()).removeView(pConvertView);
		lContainer.addView(pConvertView);
		_myConvertView = pConvertView;
	}
}
