/*
 * A Spinner that opens an AlertDialog instead of its usual dropdown when tapped. The dialog shows
 * a title, a row of buttons added through addMenuItem, and a ListView that shares the spinner's
 * adapter. Picking a list row sets the spinner's selection and closes the dialog. Pressing a menu
 * button passes that button to the listener and also closes it. Every constructor calls init,
 * because the title, adapter and menu methods all use the views that init creates.
 */
package fr.ralrevex.android.fwk.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;

public class SpinnerDialog extends Spinner implements View.OnClickListener {
    
    private ListView _myLvContent;
    private AlertDialog _myDialog;
    private TextView _myTvTitle;
    private LinearLayout _myLlMenuItems;
    private OnSelectMenuItemListener _myOnSelectMenuItemListener;
    
    public SpinnerDialog(Context pContext) {
        super(pContext);
        init(pContext);
    }
    
    public SpinnerDialog(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        init(pContext);
    }
    
    public SpinnerDialog(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext);
    }
    
    /**
     * Inflates the dialog layout once per instance; the row click listener only reads _myDialog
     * when a row is clicked, after the dialog exists.
     */
    private void init(Context pContext) {
        View lView = View.inflate(pContext, R.layout.layout_spinner_dialog, null);
        _myTvTitle = (TextView) lView.findViewById(R.id.tv_spinner_dialog_title);
        _myLlMenuItems = (LinearLayout) lView.findViewById(R.id.ll_spinner_dialog_menu_items);
        
        _myLvContent = (ListView) lView.findViewById(R.id.lv_spinner_dialog_content);
        _myLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> pA, View pV, int pPosition, long pId) {
                // Selecting through the Spinner updates the item it displays, so a pick from the
                // dialog list acts like a pick from a dropdown.
                setSelection(pPosition);
                _myDialog.dismiss();
            }
        });
        
        _myDialog = new AlertDialog.Builder(pContext).setView(lView).create();
    }
    
    public void setTitle(String pTitle) {
        _myTvTitle.setText(pTitle);
    }
    
    public void setTitle(int pTitleResId) {
        _myTvTitle.setText(pTitleResId);
    }
    
    @Override
    public void setAdapter(SpinnerAdapter pAdapter) {
        super.setAdapter(pAdapter);
        // Only a ListAdapter can back the ListView; any other SpinnerAdapter leaves the dialog
        // list empty.
        if (pAdapter instanceof ListAdapter) {
            _myLvContent.setAdapter((ListAdapter) pAdapter);
        }
    }
    
    public void addMenuItem(int pId, int pTextResId, int pIconResId) {
        // pId becomes the button's view id, which lets the listener and getMenuItem tell buttons
        // apart; a zero pTextResId gives a button with only an icon.
        Button lButton = new Button(getContext(), null, R.style.StyleButton);
        lButton.setId(pId);
        if (pTextResId != 0) {
            lButton.setText(pTextResId);
            lButton.setGravity(Gravity.CENTER);
        }
        // Zero for the other sides means no drawable there.
        lButton.setCompoundDrawablesWithIntrinsicBounds(pIconResId, 0, 0, 0);
        lButton.setOnClickListener(this);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.rightMargin = 10;
        _myLlMenuItems.addView(lButton, lParams);
    }
    
    public void setOnSelectMenuItemListener(OnSelectMenuItemListener pOnSelectMenuItemListener) {
        _myOnSelectMenuItemListener = pOnSelectMenuItemListener;
    }
    
    @Override
    public void onClick(View pV) {
        if (_myOnSelectMenuItemListener != null) {
            _myOnSelectMenuItemListener.onMenuItemSelected(pV);
        }
        // Closes the dialog even when no listener is set.
        _myDialog.dismiss();
    }
    
    @Override
    public boolean performClick() {
        _myDialog.show();
        return true;
    }
    
    public interface OnSelectMenuItemListener {
        public void onMenuItemSelected(View pV);
    }
    
    public View getMenuItem(int pId) {
        // Returns null when no added button has this id.
        return _myLlMenuItems.findViewById(pId);
    }
    
    public void setOnShowDialogListener(DialogInterface.OnShowListener pListener) {
        _myDialog.setOnShowListener(pListener);
    }
}
