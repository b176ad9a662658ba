package fr.ralrevex.android.fwk.graphique;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Layout intégrant les styles graphiques propres à la barre d'action de l'application<br />
 * Cet objet dispose:<br />
 * <ul>
 * 		<li>D'un bouton d'accueil qui redirige vers l'activité déclarée en attribut</li>
 * 		<li>De boutons pouvant être ajoutés au besoin via la méthode addActionChild</li>
 * 		<li>D'un menu contextuel accessible à l'aide du bouton de menu de la barre d'action</li>
 * </ul>
 *
 * Comme tout layout, cet objet doit être ajouté à l'aide d'un balisage XML
 */

public class ActionBarView extends LinearLayout implements View.OnClickListener
{
	/**********************************************************************/
	/*******************************CONSTANTES*****************************/
	/**********************************************************************/
	
	/**
	 * Constante contenant la clef de récupération de l'information d'envoi d'activité source sur le déclenchement du bouton d'accueil de la barre d'action 
	 */
	public static final String EXTART_SOURCE_ACTIVITY = "SRC_ACTIVITY";
	
	/**********************************************************************/
	/*********************************INTERFACES***************************/
	/**********************************************************************/
	
	/**
	 *	Interface permettant d'effectuer un traitement à chaque déclenchement d'un clic sur
	 *	les données contenues par le layout
	 */
	public interface OnDispatchClickListener
	{
		/**
		 * 	Évènement de click
		 * 	@param pId Identifiant de la vue cliquée
		 */
		public void onDispatchClick(int pId);
	}

	/**
	 * Replaces any earlier listener; the listener gets only items picked in the popup menu, never
	 * the bar's own buttons.
	 */
	public void setOnActionBarMenuItemClickListener(onActionBarMenuItemClickListener pListener)
	{
		_mOnActionBarMenuItemClickListener = pListener;
	}

	/**********************************************************************/
	/***************************PRIVATE ATTRIBUTS**************************/
	/**********************************************************************/

	private int _myTextColor;
	private int _myBgColor;
	private ArrayList<Long> _myMenuItemsID;
	private ArrayList<Integer> _myMenuItemsIcone;
	private ArrayList<String> _myMenuItemsName;
	private Context _myContext;
	private Button _myButtonMenu;
	private OnDispatchClickListener _myListenerClick;
	private onActionBarMenuItemClickListener _mOnActionBarMenuItemClickListener;
	private ImageView _myImageviewHome;
	private String _myHomeActivityName;
	private LinearLayout _myContainerActionsLeft;
	private LinearLayout _myContainerActionsRight;
	
	public interface onActionBarMenuItemClickListener {
		public void onActionBarMenuItemClick(View pView, int pPosition, int pId);
	}

	/**
	 * 	Constructeur de la classe<br>
	 *
	 * 	@param pContext Contexte associé
	 * 	@param pAttributes Attributs associés à la vue
	 */
	public ActionBarView(Context pContext, AttributeSet pAttributes)
	{
		// Attributes are read in the constructor, before onFinishInflate, so the home activity
		// name is already known when the home icon is wired.
		super(pContext, pAttributes);
		_myContext = pContext;
		_myMenuItemsID = new ArrayList<Long>();
		_myMenuItemsIcone = new ArrayList<Integer>();
		_myMenuItemsName = new ArrayList<String>();
		initActionBarAttributs(pAttributes);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Child views exist only after this inflate, so addActionChild, addActionChildLeft,
		// addMenuItem and setLogoImage must not run before onFinishInflate.
		inflate(getContext(), R.layout.layout_action_bar, this);
		_myContainerActionsLeft = (LinearLayout) findViewById(R.id.actionContainerLeft);
		_myContainerActionsRight = (LinearLayout) findViewById(R.id.actionContainerRight);
		
		_myImageviewHome = (ImageView) findViewById(R.id.Iv_HomeActionBarre);
		// With no home activity declared, the icon is kept INVISIBLE rather than GONE, so it still
		// takes its space in the bar, and it gets no click listener.
		if ((_myHomeActivityName == null) || (_myHomeActivityName.equals("")))
		{
			_myImageviewHome.setVisibility(INVISIBLE);
		}
		else
		{
			_myImageviewHome.setOnClickListener(this);
		}

		_myButtonMenu = (Button) findViewById(R.id.BtnMenuActionBarre);
		_myButtonMenu.setOnClickListener(this);
	}

	/**
	 * Retourne un bouton prêt à être associé à la barre d'action<br>
	 * L'image associée au bouton est celle désignée par son identifiant de ressource<br>
	 * <p>
	 * 	@param id Identifiant du bouton
	 * 	@param pWidth Largeur du bouton que l'on souhaite associer au bouton (pour personnalisation)
	 * 	@return Un bouton prêt à être associé dans l'action bar, il doit ensuite être déclaré à l'aide de la méthode addActionChild
	 */
	public Button createActionChild(final int id, String pText, int resourceDrawable, int pWidth)
	{
		// A width of 0 means wrap content; any other value, including another LayoutParams
		// constant, is used as given.
		int lWidht = LayoutParams.WRAP_CONTENT;
		if(pWidth != 0)
		{
			lWidht = pWidth;
		}
		//Préparation du bouton
		Button lButton = new Button(getContext());
		lButton.setId(id);

		lButton.setText(pText);
		lButton.setTextColor(_myTextColor);
		// The text size is stored as a string resource and parsed here; a value that is not an
		// integer throws NumberFormatException.
		int lTextSize = Integer.parseInt(_myContext.getResources().getString(R.string.ActionBar_TextSize));
		lButton.setTextSize(lTextSize);
		lButton.setBackgroundResource(R.drawable.selector_button);
		//Image personalisé
		Drawable limg = getContext().getResources().getDrawable(resourceDrawable);
		//Dimensions en pixels : getDimensionPixelSize applique déjà la densité
		int lDimensPX = _myContext.getResources().getDimensionPixelSize(R.dimen.icon_btn_actionbar);
		limg.setBounds(0, 0, lDimensPX, lDimensPX);

		// Bounds must be set before setCompoundDrawables, because that call uses the drawable's
		// bounds as they are.
		lButton.setCompoundDrawables(limg, null,null,null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidht, LayoutParams.WRAP_CONTENT);
		int lMargLeftPX = _myContext.getResources().getDimensionPixelSize(R.dimen.marginLeft_btn_actionbar);
		lp.setMargins(0, 0, lMargLeftPX, 0);
		lButton.setLayoutParams(lp);

		// Clicks on created buttons go through onClick, so the dispatch listener receives their
		// id.
		lButton.setOnClickListener(this);
		//On positionne le texte de façon à se que celui-ci soit à droite de l'image
		lButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		return lButton;

	}

	public void addActionChild(View child)
	{
		_myContainerActionsRight.addView(child);
	}
	
	public void addActionChildLeft(View child)
	{
		_myContainerActionsLeft.addView(child);
	}

	public void setOnDispatchClickListener(OnDispatchClickListener v)
	{
		_myListenerClick = v;
	}

	/**
	 * This overload adds a name only; the item gets no icon (0) and the id 0, so the name, icon and
	 * id lists that showActionBarMenu passes to PopupMenu keep the same length.
	 */
	public void addMenuItem(String pItemName)
	{
		_myMenuItemsName.add(pItemName);
		_myMenuItemsIcone.add(0);
		_myMenuItemsID.add(0L);
		// The menu button is only ever made visible here; nothing in this class hides it again.
		if(_myButtonMenu.getVisibility() == GONE)
		{
			_myButtonMenu.setVisibility(VISIBLE);
		}
	}

	public void addMenuItem(String pItemName, int pDrawableResource, long pID)
	{
		_myMenuItemsName.add(pItemName);
		_myMenuItemsIcone.add(pDrawableResource);
		_myMenuItemsID.add(pID);
		if(_myButtonMenu.getVisibility() == GONE)
		{
			_myButtonMenu.setVisibility(VISIBLE);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v)
	{
		// The dispatch listener is called for every click, including the home icon and the menu
		// button, before the built-in handling below.
		if(_myListenerClick != null)
		{
			_myListenerClick.onDispatchClick(v.getId());
		}
		if(v.getId() == R.id.Iv_HomeActionBarre)
		{
			// An empty name never reaches this point, because the icon gets no listener in that
			// case, so only null needs to be tested.
			if(_myHomeActivityName != null)
			{
				//Récupération de la classe d'accueil définie dans la barre d'action
				Class<?> lClass = null;
				try
				{
					// The name is resolved relative to the application package; for example
					// "ActHome" becomes "<package>.ActHome". If the class is not found, the click
					// only logs the exception.
					lClass = Class.forName(_myContext.getPackageName() + "." + _myHomeActivityName);
				}
				catch (ClassNotFoundException e)
				{
					Utils.printStackTrace(e);
				}

				if((lClass != null) && (v.getId() == R.id.Iv_HomeActionBarre))
				{

					Intent lIntentHome = new Intent(_myContext, lClass);

					// The source is sent as the Class object of the hosting context, which is
					// Serializable.
					lIntentHome.putExtra(EXTART_SOURCE_ACTIVITY, _myContext.getClass());
					// CLEAR_TOP brings back an existing home instance and finishes the activities
					// above it.
					lIntentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_myContext.startActivity(lIntentHome);
					Utils.hideKeyBoard(_myContext, v);
				}
			}
			else
			{
				//Aucune activité d'accueil déclarée : message d'information

				Toast lToast = Toast.makeText(_myContext, _myContext.getResources().getString(R.string.msg_ActionBarHomeButton), Toast.LENGTH_SHORT);
				lToast.show();
			}
		}
		else if(v.getId() == R.id.BtnMenuActionBarre)
		{
			showActionBarMenu();
		}

	}

	/**
	 * Affiche le menu contextuel
	 */
	private void showActionBarMenu()
	{
		// The three lists become parallel arrays; position i of each one describes the same item.
		String[] lTabMenuItems = _myMenuItemsName.toArray(new String[_myMenuItemsName.size()]);
		int[] lTabMenuIcons = ArrayUtils.toPrimitive(_myMenuItemsIcone.toArray(new Integer[_myMenuItemsIcone.size()]));
		long[] lTabMenuIds = ArrayUtils.toPrimitive(_myMenuItemsID.toArray(new Long[_myMenuItemsID.size()]));

		PopupMenu lMenu = new PopupMenu(_myContext, lTabMenuItems, lTabMenuIcons, lTabMenuIds);
		// Both alignments are applied one after the other on the same anchor view.
		lMenu.setAlignView(this, PopupMenu.UIPopUpMenu_ALIGN.TOP);
		lMenu.setAlignView(this, PopupMenu.UIPopUpMenu_ALIGN.RIGHT);

		//Récupération de la taille du menu contextuel défini par l'utilisateur
		int lWidth = getResources().getDimensionPixelSize(R.dimen.widht_popUpMenu_ActionBarActOrderEntry);
		lMenu.setWidth(lWidth);

		lMenu.setTextItemColor(_myTextColor);
		lMenu.setBackgroundColor(_myBgColor);

		lMenu.setOnPopupMenuItemClickListener(new PopupMenu.onPopupMenuItemClickListener()
		{
			@Override
			public void onPopupMenuItemClick(View pView, int pPosition, int pId)
			{
				if (_mOnActionBarMenuItemClickListener != null) {
					_mOnActionBarMenuItemClickListener.onActionBarMenuItemClick(pView, pPosition, pId);
				}
			}
		});
		
		lMenu.show();
	}

	private void initActionBarAttributs(AttributeSet attrs)
	{
		// Both TypedArrays are recycled at the end of this method, so any value taken from them
		// must be read before that.
		TypedArray lAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.Style_ActionBar);

		_myHomeActivityName = lAttrs.getString(R.styleable.Style_ActionBar_myHomeActivityName);
		// If the attribute is absent, the color resource is used as the default.
		_myTextColor = lAttrs.getColor(R.styleable.Style_ActionBar_actionBar_TextColor, _myContext.getResources().getColor(R.color.action_bar_TextColor));

		//Récupération couleur de remplissage du thème choisi
		TypedArray lAttrsTheme = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTheme);

		// The fill color is read through the CustomTheme styleable from the same attribute set, so
		// it can be set on the view itself.
		_myBgColor = lAttrsTheme.getColor(R.styleable.CustomTheme_fillColor, _myContext.getResources().getColor(R.color.action_bar_filling));
		
		lAttrs.recycle();
		lAttrsTheme.recycle();
	}
	
	@SuppressLint("NewApi")
	public void setLogoImage(int pImageRessource)
	{
		_myImageviewHome.setImageResource(pImageRessource);
	}
}
