/*
 * Drives how each order line is shown in a list backed by a client dataset: for every widget the
 * ancestor passes with its field name, it shows or hides the widget and rewrites some price labels
 * depending on the row's article number and on whether the customer category flag is set. Comment
 * rows (ODLNOARTICLE equal to Const_ARTICLE_COMMENT_TYPE) hide every widget except ODLARTDESIGN.
 * Subtotal rows show totals but hide unit prices. The "ROW_CLICK" button sends the ARTQRCODE value
 * to the Frag_Carousel in the hosting activity. setDETCategory must be called before rows are
 * built for the TTC/HT choice to apply.
 */
package fr.fendato.android.msmonitor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.ralrevex.android.fwk.adapters.ListAdapterAncestor_ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.Row;
import fr.ralrevex.android.fwk.utilitaires.Utils;
import fr.fendato.android.msmonitor.R;
import fr.fendato.android.msmonitor.datamodule.DM_StoreOrder;
import fr.fendato.android.msmonitor.fragments.Frag_Carousel;

import java.util.Locale;

public class ListAdapter_StoreOrder extends ListAdapterAncestor_ClientDataSet {

    /**
     * Chooses which prices are shown: when true the TTC fields are shown and the HT fields hidden,
     * and the reverse when false, which is the default until setDETCategory is called.
     */
    private boolean _myIsCustCategoryDET;

    public ListAdapter_StoreOrder(Context pContext, int pLayout, ClientDataSet pClientDataSet, String[] pFieldNotInCDS) {
        super(pContext, pLayout, pClientDataSet, pFieldNotInCDS);
    }


    // gestion du bouton de selection de l'article en cours dans la webview
    @Override
    protected void ManageWidgetOnCreateRow(View pWidget, View pRow, String pFieldName) {

        // The ancestor's handling runs first; only the "ROW_CLICK" widget gets extra handling
        // here.
        super.ManageWidgetOnCreateRow(pWidget,pRow,pFieldName);

        if (pFieldName.equals("ROW_CLICK")) {

            Button lRowBtn = (Button) pWidget;

            // Drawable alpha runs from 0 to 255, so 100 leaves the button background partly
            // transparent.
            lRowBtn.getBackground().setAlpha(100);

            // bouton cliqué de la ligne
            lRowBtn.setOnClickListener(new OnClickListener(pRow) {
                @Override
                protected void onClick(View v, View pRow) {
                    // The code is read from the adapter's shared dataset field, not from the pRow
                    // view passed to the listener.
                    String lQrCode=_myClientDataSet.fieldByName("ARTQRCODE").asString();

                    // Only a FragmentActivity can look up the carousel fragment; with any other
                    // context the click does nothing.
                    if (_myContext instanceof FragmentActivity){
                        FragmentActivity lActivity = (FragmentActivity) _myContext;

                        Frag_Carousel lFrag_Carousel= null;

                        lFrag_Carousel= (Frag_Carousel) lActivity.getSupportFragmentManager().findFragmentById(R.id.frag_webview);

                        // If no fragment with id frag_webview is attached, the click is ignored.
                        if (lFrag_Carousel!=null){
                            lFrag_Carousel.setQrCode(lQrCode);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void ManageWidgetOnFirstBuildAdapter(View pWidget, View pRow, String pFieldName, Row pRowCDS, int pRowCDS_Position) {


        // The article number marks special rows: Const_ARTICLE_COMMENT_TYPE for comments and
        // Const_ARTICLE_SUBTOTAL for subtotals.
        int lNoArticle = pRowCDS.fieldByName("ODLNOARTICLE").asInteger();

        // est ce un commentaire ?
        if (lNoArticle != DM_StoreOrder.Const_ARTICLE_COMMENT_TYPE) {

            // Every widget of a normal row starts visible, so it stays shown unless a case below
            // hides it.
            pWidget.setVisibility(View.VISIBLE);

            boolean lIsSubTotal = (lNoArticle == DM_StoreOrder.Const_ARTICLE_SUBTOTAL);

            if (pWidget instanceof TextView){

                TextView lLabel = (TextView) pWidget;

                switch (pFieldName){

                    case "ODLHTCURPRICE":

                        // The line total's visibility follows the flag, but a subtotal row always
                        // shows it, so its total appears whichever category is set.
                        lLabel.setVisibility((_myIsCustCategoryDET) ? View.GONE : View.VISIBLE);

                        if (lIsSubTotal){
                            lLabel.setVisibility(View.VISIBLE);
                        }
                        break;

                    case "ODLTTCCURPRICE":

                        lLabel.setVisibility((_myIsCustCategoryDET) ? View.VISIBLE : View.GONE);

                        if (lIsSubTotal){
                            lLabel.setVisibility(View.VISIBLE);
                        }
                        break;

                    case "ODLHTCURUPRICE":

                        // Exact comparison with 0f: only a stored zero unit price marks the line
                        // as free, and then the label shows lab_echant instead of the price.
                        boolean lIsFree = (pRowCDS.fieldByName("ODLHTCURUPRICE").asFloat() == 0f);

                        lLabel.setVisibility((_myIsCustCategoryDET) ? View.GONE:View.VISIBLE);

                        if (lIsSubTotal) {
                            // Subtotal rows carry no unit price, so the unit price label is hidden
                            // on them.
                            lLabel.setVisibility(View.GONE);
                        }

                        if (lIsFree && !lIsSubTotal) {
                            lLabel.setText(R.string.lab_echant);
                        }

                        break;

                    case "ODLTTCCURUPRICE":

                        lIsFree = (pRowCDS.fieldByName("ODLTTCCURUPRICE").asFloat() == 0f);

                        lLabel.setVisibility((_myIsCustCategoryDET) ?View.VISIBLE:View.GONE);

                        if (lIsSubTotal) {
                            lLabel.setVisibility(View.GONE);
                        }

                        if (lIsFree && !lIsSubTotal) {
                            lLabel.setText(R.string.lab_echant);
                        }

                        break;

                    case "Tag_Cross":
                        // Shown on every normal row and hidden only on subtotals.
                        lLabel.setVisibility((lIsSubTotal) ? View.GONE:View.VISIBLE);
                        break;

                    case "PRICEWithoutDiscount":

                        // Subtotals show the stored line total; other rows compute unit price ×
                        // quantity, taking the TTC or HT field according to the flag.
                        if (lIsSubTotal){
                            float lTotalPrices =pRowCDS.fieldByName("ODLTTCCURPRICE").asFloat();

                            if (!_myIsCustCategoryDET){
                                lTotalPrices =pRowCDS.fieldByName("ODLHTCURPRICE").asFloat();
                            }

                            // Locale.US forces a dot as the decimal separator, for example 12.345
                            // is shown as "12.35 €" if roundFloat rounds half up.
                            lLabel.setText(String.format(Locale.US, "%.2f",Utils.roundFloat(lTotalPrices,2))+" \u20ac");
                        }else{
                            float lTTC =pRowCDS.fieldByName("ODLTTCCURUPRICE").asFloat();

                            if (!_myIsCustCategoryDET){
                                lTTC =pRowCDS.fieldByName("ODLHTCURUPRICE").asFloat();
                            }

                            // Example: unit price 2.5 and quantity 3 give 7.5, shown as "7.50 €".
                            lTTC =lTTC * pRowCDS.fieldByName("ODLQUANTITYORDER").asFloat();

                            // A product of exactly zero, from a zero price or a zero quantity,
                            // shows lab_Free instead of "0.00 €".
                            if (lTTC != 0){
                                lLabel.setText(String.format(Locale.US, "%.2f",Utils.roundFloat(lTTC,2))+" \u20ac");
                            }else{
                                lLabel.setText(R.string.lab_Free);
                            }

                        }

                        break;

                }

            }else if (pWidget instanceof RelativeLayout){

                RelativeLayout lLayout = (RelativeLayout) pWidget;

                switch (pFieldName){

                    case "RStore_LLRemise":

                        // The discount block appears only on a non-subtotal row whose ODLDISCOUNT
                        // is non-zero and whose ODLWHYFREE text is empty; in every other case it
                        // is hidden.
                        if (lNoArticle != DM_StoreOrder.Const_ARTICLE_SUBTOTAL
                            && pRowCDS.fieldByName("ODLDISCOUNT").asFloat() != 0f
                            && pRowCDS.fieldByName("ODLWHYFREE").asString().isEmpty()){
                            lLayout.setVisibility(View.VISIBLE);
                        }else{
                            lLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        } else {
            // On comment rows only the designation stays in view, so the comment text takes the
            // place of the article line.
            if (!pFieldName.equals("ODLARTDESIGN")) {
                pWidget.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sets the flag that the price cases read; it affects rows built after the call.
     */
    public void setDETCategory(boolean pIsDet) {
        _myIsCustCategoryDET = pIsDet;
    }
}
