/*
 * Displays a ClientDataSet's articles in a ListView through a ListAdapter_StoreOrder. The adapter
 * and the view may arrive in either order: setClientDataSet attaches its new adapter if the
 * ListView exists, and onViewCreated attaches one created earlier. setDETCategory and
 * notifyDataSetChanged use the adapter directly, so setClientDataSet must run first.
 */
package fr.fendato.android.msmonitor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.fragments.FragmentFWK;
import fr.fendato.android.msmonitor.R;
import fr.fendato.android.msmonitor.adapter.ListAdapter_StoreOrder;

public class Frag_ListView extends FragmentFWK {

    private ListAdapter_StoreOrder _myAdapter;
    private ListView _myListOfArticles;

    public Frag_ListView() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_listview, container, false);
    }

    @Override
    protected boolean hasMenu() {
        return false;
    }

    @Override
    public void setRetainInstance(boolean retain) {
        // The argument is ignored; the fragment always asks to be retained, so the adapter is kept
        // when the activity is recreated.
        super.setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _myListOfArticles = (ListView) findViewById(R.id.ACashing_ListOfScannedArticle);
        // Still null until setClientDataSet has been called.
        if (_myAdapter != null) {
            _myListOfArticles.setAdapter(_myAdapter);
        }
    }

    public void setDETCategory(boolean isdet) {
        _myAdapter.setDETCategory(isdet);
        _myAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        _myAdapter.notifyDataSetChanged();
    }

    public void setClientDataSet(ClientDataSet pCDS_Article) {
        // Définir ici les champs de la clientside à ne pas afficher dans la liste
        String[] lFieldNotInCDS = {"PRICEWithoutDiscount", "Tag_Cross", "ROW_CLICK", "RStore_LLRemise"};
        // Each call builds a new adapter with rows from rowlv_store, replacing any earlier one.
        _myAdapter = new ListAdapter_StoreOrder(_myContext, R.layout.rowlv_store, pCDS_Article, lFieldNotInCDS);
        // Null before onViewCreated, which then attaches the adapter instead.
        if (_myListOfArticles != null) {
            _myListOfArticles.setAdapter(_myAdapter);
        }
    }

    public void scrollTo(int position) {
        // Does nothing before the view exists.
        if (_myListOfArticles != null) {
            _myListOfArticles.smoothScrollToPosition(position);
        }
    }
}
