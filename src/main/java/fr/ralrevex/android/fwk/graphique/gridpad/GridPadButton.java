/*
 * Builds a grid tile from an inflated layout that holds a background image loader, a text label
 * and a click overlay. All of its appearance comes from a Configuration object. Each constructor
 * stores its fields and then calls init. init inflates the layout, copies any XML attributes into
 * the configuration and calls applyConfig. applyConfig pushes text, colours and a pressed
 * highlight into the child views, then applyStyle places the label, icon and background image
 * according to the style constant and the grid span. Configuration keeps a sticky changed flag,
 * and that flag is merged with an optional child pad configuration's flag.
 */
package fr.ralrevex.android.fwk.graphique.gridpad;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.cacheUtility.ImageFetcher;
import fr.ralrevex.android.fwk.graphique.ImageViewLoader;
import fr.ralrevex.android.fwk.utilitaires.AssetResources;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.File;

public class GridPadButton extends RelativeLayout {
    // - S T Y L E   Constants ---------------------------------------------------------------------------------------------------------------------
    public static final int STYLE_SIMPLE = 0;
    public static final int STYLE_IMAGE = 1;

    // - I C O N   G R A V I T Y   Enumeration -----------------------------------------------------------------------------------------------------
    @SuppressWarnings("QuestionableName")
    public enum IconGravity {
        left, top, right, bottom
    }

    // - T y p e   Enumeration ---------------------------------------------------------------------------------------------------------------------
    public enum Type {
        BACK, NORMAL
    }

    /**
     * Label background in STYLE_IMAGE, so text stays readable over the picture; it is an ARGB
     * colour with partial alpha.
     */
    private static final int sTransPanColor = 0x77000000;
    /**
     * Drawn by the click overlay only while the button is pressed, on top of the image and label.
     */
    private static final int sPressedColor = 0x7700DDFF;
    private final Context _myContext;
    private final Resources _myRes;
    /**
     * The first constructor shares the caller's configuration; the attribute-based constructors
     * create a fresh one that XML values then partly overwrite.
     */
    private final Configuration _myConfig;
    private ImageViewLoader _myIvBackground;
    private TextView _myTvLabel;
    private View _myBtnClick;
    /**
     * Null when built through the layout-only constructor; applyStyle then reads images straight
     * from storage through Utils instead.
     */
    private ImageFetcher _myImageFetcher;

    /**
     * init receives null attributes here, so the given configuration is applied exactly as passed
     * and no XML values overwrite it.
     */
    public GridPadButton(Context pContext, Configuration pConfig, ImageFetcher pImageFetcher) {
        super(pContext);

        _myContext = pContext;
        _myRes = getResources();

        _myConfig = pConfig;
        _myImageFetcher = pImageFetcher;

        init(pContext, null);
    }

    /**
     * Used when the button is declared in a layout file; it has no image fetcher.
     */
    public GridPadButton(Context pContext, AttributeSet pAttrs) {
        this(pContext, pAttrs, (ImageFetcher) null);
    }

    public GridPadButton(Context pContext, AttributeSet pAttrs, ImageFetcher pImageFetcher) {
        super(pContext, pAttrs);

        _myContext = pContext;
        _myRes = getResources();

        // Starts from the Configuration defaults (light gray, gray text, size 24, left icon,
        // CENTER_CROP, NORMAL) before init overrides colour, text and icon gravity from XML.
        _myConfig = new Configuration();
        _myImageFetcher = pImageFetcher;

        init(pContext, pAttrs);
    }

    public GridPadButton(Context pContext, AttributeSet pAttrs, int pDefStyle, ImageFetcher pImageFetcher) {
        super(pContext, pAttrs, pDefStyle);

        _myContext = pContext;
        _myRes = getResources();

        _myConfig = new Configuration();
        _myImageFetcher = pImageFetcher;

        init(pContext, pAttrs);
    }

    /**
     * Must run after _myConfig is assigned, because it ends in applyConfig, which reads the
     * configuration.
     */
    private void init(Context pContext, AttributeSet pAttrs) {
        // Passing this as root attaches the layout's children to this view; the three findViewById
        // lookups below depend on ids in that layout and would return null before it.
        View.inflate(pContext, R.layout.layout_gridpadbutton, this);

        _myIvBackground = (ImageViewLoader) findViewById(R.id.iv_background);
        _myTvLabel = (TextView) findViewById(R.id.tv_label);
        _myBtnClick = findViewById(R.id.btn_click);

        // - Getting Styled Attributes
        if (pAttrs != null) {
            Resources.Theme lTheme = pContext.getTheme();
            if (lTheme == null) {
                throw new NullPointerException("Theme is NULL.");
            }
            TypedArray lTypedArray = lTheme.obtainStyledAttributes(pAttrs, R.styleable.GridPadButton, 0, 0);
            if (lTypedArray == null) {
                throw new NullPointerException("Error on obtaining styled attributes.");
            }
            try {
                // A missing attribute yields Color.GRAY, which differs from the LTGRAY default, so
                // XML-declared buttons without a colour come out gray.
                int lColor = lTypedArray.getColor(R.styleable.GridPadButton_gcolor, Color.GRAY);
                _myConfig.setColor(lColor);

                // getString returns null when the attribute is absent; setText then stores an
                // empty string.
                String lText = lTypedArray.getString(R.styleable.GridPadButton_text);
                _myConfig.setText(lText);

                // The attribute is read as an index into IconGravity.values(), whose order gives
                // left=0, top=1, right=2, bottom=3; a value outside 0 to 3 throws
                // ArrayIndexOutOfBoundsException.
                int lIconGravity = lTypedArray.getInt(R.styleable.GridPadButton_icon_gravity, IconGravity.left.ordinal());
                _myConfig.setIconGravity(IconGravity.values()[lIconGravity]);
            } finally {
                // In finally so the TypedArray is returned even when reading an attribute throws.
                lTypedArray.recycle();
            }
        }

        // Called after the attributes are read so the first display already shows the XML values.
        applyConfig();
    }

    /**
     * Returns the associated configuration of this button.
     * @return The configuration;
     */
    public Configuration getConfig() {
        // Returns the live object; edits only become visible after a later applyConfig call.
        return _myConfig;
    }

    /**
     * Apply the configuration on this button.
     */
    public void applyConfig() {
        // Must be called again after any configuration change, because nothing here observes the
        // configuration.
        _myTvLabel.setText(_myConfig.getText());
        _myTvLabel.setTextColor(_myConfig.getTextColor());
        _myTvLabel.setContentDescription(_myConfig.getDescription());
        _myTvLabel.setTypeface(Typeface.DEFAULT_BOLD);

        // The colour sits behind the image, so it shows wherever no image is loaded or the image
        // leaves gaps.
        _myIvBackground.setBackgroundColor(_myConfig.getColor());
        _myIvBackground.setScaleType(_myConfig.getImageScaleType());

        StateListDrawable lStateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the pressed state must come before
        // the wildcard; the other order would never show the highlight.
        lStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(sPressedColor));
        // The wildcard maps every other state to no drawable, so the overlay is invisible when not
        // pressed.
        lStateListDrawable.addState(StateSet.WILD_CARD, null);
        _myBtnClick.setBackgroundDrawable(lStateListDrawable);

        applyStyle();
    }

    /**
     * Apply the style on this button. Different styles can be used to give different aspects with position of label and icon.
     * Regarding the size of the button, some view can be different.
     */
    private void applyStyle() {
        float lTextScale;

        // Layout params are null until the button is added to a parent, giving scale 1. Non-null
        // params must be GridPad.LayoutParams or the cast throws. A 2-row by 3-column button gets
        // scale 2, doubling text and icon.
        GridPad.LayoutParams lParams = (GridPad.LayoutParams) this.getLayoutParams();
        if (lParams != null) {
            lTextScale = Math.min(lParams.row_span, lParams.column_span);
        } else {
            lTextScale = 1;
        }
        String lImage = null;
        // The image name is concatenated onto this directory with no separator added.
        String imagePath = GridPad.Configuration.getImagesDir();

        int lTextBackground;
        int lTextGravity;
        boolean lTextIsBottom;
        int lTextWidth;
        int lTextPadding;
        Drawable lIconDrawable;

        // Any style value other than STYLE_IMAGE falls to the default branch and renders as
        // STYLE_SIMPLE.
        switch (_myConfig.getStyle()) {
            case STYLE_IMAGE:
                lTextBackground = sTransPanColor;
                // Image style shrinks the label to three quarters; for example, a span of 2 gives
                // scale 1.5.
                lTextScale *= 0.75f;

                // The label becomes a full-width, left-aligned, padded strip at the bottom over
                // the picture, with no icon.
                lTextGravity = Gravity.LEFT;
                lTextIsBottom = true;
                lTextWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                lTextPadding = 5;
                lIconDrawable = null;

                // lImage is only set in this branch, so the simple style always takes the
                // image-clearing path below.
                lImage = _myConfig.getImage();
                break;

            case STYLE_SIMPLE:
            default:
                lTextBackground = Color.TRANSPARENT;
                lTextGravity = Gravity.CENTER;
                lTextIsBottom = false;
                lTextWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                lTextPadding = 0;

                // The icon dimension resources are scaled with the span; for example, a width of
                // 48 px at scale 2 gives 96 px.
                int lWidth = _myRes.getDimensionPixelSize(R.dimen.gridpad_button_icon_width);
                int lHeight = _myRes.getDimensionPixelSize(R.dimen.gridpad_button_icon_height);
                // The cast applies to lTextScale before the multiplication, so a fractional scale
                // is truncated first; 1.5 would become 1.
                lIconDrawable = AssetResources.getDrawable(_myContext, _myConfig.getIcon(), (int) lTextScale * lWidth, (int) lTextScale * lHeight);
                // Dithering and bitmap filtering smooth the icon when it is drawn at the scaled
                // size.
                lIconDrawable.setDither(true);
                lIconDrawable.setFilterBitmap(true);
        }

        _myTvLabel.setBackgroundColor(lTextBackground);
        // setTextSize(float) uses scaled pixels. For example, the default 24 on a 2x2 image-style
        // button gives 24 × 2 × 0.75 = 36.
        _myTvLabel.setTextSize(_myConfig.getTextSize() * lTextScale);
        _myTvLabel.setGravity(lTextGravity);

        RelativeLayout.LayoutParams lTextParam = (RelativeLayout.LayoutParams) _myTvLabel.getLayoutParams();
        if (lTextParam != null) {
            // A value of 0 removes the bottom-alignment rule, so switching back to the simple
            // style undoes the image-style placement.
            lTextParam.addRule(ALIGN_PARENT_BOTTOM, lTextIsBottom ? TRUE : 0);
            lTextParam.width = lTextWidth;
        }
        _myTvLabel.setPadding(lTextPadding, lTextPadding, lTextPadding, lTextPadding);

        // Exactly one compound slot receives the icon and the other three are set to null, which
        // clears an icon left at a previous gravity; in image style all four end up null.
        switch (_myConfig.getIconGravity()) {
            case left:
                _myTvLabel.setCompoundDrawablesWithIntrinsicBounds(lIconDrawable, null, null, null);
                break;
            case top:
                _myTvLabel.setCompoundDrawablesWithIntrinsicBounds(null, lIconDrawable, null, null);
                break;
            case right:
                _myTvLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, lIconDrawable, null);
                break;
            case bottom:
                _myTvLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, lIconDrawable);
                break;
        }

        // When a fetcher exists, the image is handed to it only if the file exists; otherwise all
        // three image sources (drawable, bitmap, resource) are reset so no previous picture
        // remains.
        if (_myImageFetcher != null) {
            if (lImage != null && new File(imagePath + lImage).exists()) {
                _myImageFetcher.loadImage(imagePath + lImage, _myIvBackground);
            } else {
                _myIvBackground.getImageView().setImageDrawable(null);
                _myIvBackground.getImageView().setImageBitmap(null);
                _myIvBackground.getImageView().setImageResource(0);
            }
        } else {
            // Without a fetcher, the drawable is read directly from storage, with no existence
            // check.
            if (lImage != null) {
                _myIvBackground.getImageView().setImageDrawable(Utils.getDrawableFromSdCard(_myContext, imagePath + lImage));
            } else {
                _myIvBackground.getImageView().setImageDrawable(null);
                _myIvBackground.getImageView().setImageBitmap(null);
                _myIvBackground.getImageView().setImageResource(0);
            }
        }
    }

    // Inner Classes ---------------------------------------------------------------------------------------------------------------------------------
    // - C o n f i g u r a t i o n ----------------------------------------------------------------------------------------------------------------
    public static class Configuration {
        private Type _myType;
        private Filter _myFilter;
        private String _myText;
        private String _myDescription;
        /**
         * Integer key, set directly or taken from GridPadAction.key().
         */
        private int _myAction;
        private int _myColor;
        private int _myTextColor;
        private int _myTextSize;

        private String _myImage;
        private ImageView.ScaleType _myImageScaleType;
        private String _myIcon;
        private IconGravity _myIconGravity;
        /**
         * Never set by the constructor, so it starts at 0, which is STYLE_SIMPLE.
         */
        private int _myStyle;

        /**
         * Optional child pad configuration; its changed flag is folded into isChanged and cleared
         * by setIsChanged.
         */
        private GridPad.Configuration _myGridPadConfig;

        /**
         * Contains if the configuration was changed since the last edition
         */
        private boolean _myIsChanged;

        /**
         * The defaults go through the setters, and each one differs from the initial null or 0
         * field, so a new Configuration reports isChanged() true until setIsChanged(false) is
         * called.
         */
        public Configuration() {
            setColor(Color.LTGRAY);
            setTextColor(Color.GRAY);
            setTextSize(24);
            setIconGravity(IconGravity.left);
            setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            setType(Type.NORMAL);
        }

        /**
         * Sets the type of the button.
         * @param pType The new Type of the button.
         * @see Type
         */
        public void setType(Type pType) {
            // The |= keeps the flag sticky: once a differing value sets it, later equal values do
            // not clear it.
            _myIsChanged |= _myType != pType;
            _myType = pType;
        }

        /**
         * Sets the type of the button.
         * @param pType The new Type of the button.
         * @see Type
         */
        public void setType(String pType) {
            // Null or empty gives NORMAL. Otherwise valueOf needs the exact constant name, so
            // "back" throws IllegalArgumentException while "BACK" works.
            this.setType(pType == null || pType.isEmpty() ? Type.NORMAL : Type.valueOf(pType));
        }

        public void setText(String pText) {
            if (pText == null) {
                // Null is stored as an empty string. Setting null while the text is already ""
                // therefore counts as no change.
                pText = new String();
            }

            // _myText starts null, and equals(null) is false, so the first call always marks the
            // configuration changed.
            _myIsChanged |= !pText.equals(_myText);
            _myText = pText;
        }

        public void setDescription(String pDescription) {
            if (pDescription == null) {
                pDescription = new String();
            }

            _myIsChanged |= !pDescription.equals(_myDescription);
            _myDescription = pDescription;
        }

        /**
         * Set the color of the button.
         * @param pColor The integer color to set.
         */
        public void setColor(int pColor) {
            _myIsChanged |= _myColor != pColor;
            _myColor = pColor;
        }

        public void setTextColor(int pColor) {
            _myIsChanged |= _myTextColor != pColor;
            _myTextColor = pColor;
        }

        public void setTextSize(int pSize) {
            _myIsChanged |= _myTextSize != pSize;
            _myTextSize = pSize;
        }

        public void setAction(GridPadAction pAction) {
            // The action must be non-null, since its key() is called directly.
            this.setAction(pAction.key());
        }

        public void setAction(int pAction) {
            _myIsChanged |= _myAction != pAction;
            _myAction = pAction;
        }

        public void setImage(String pImage) {
            if (pImage == null) {
                pImage = new String();
            }

            _myIsChanged |= !pImage.equals(_myImage);
            _myImage = pImage;
        }

        public void setImageScaleType(ImageView.ScaleType pImageScaleType) {
            _myIsChanged |= _myImageScaleType != pImageScaleType;
            _myImageScaleType = pImageScaleType;
        }

        public void setImageScaleType(String pScaleType) {
            // Null or empty falls back to CENTER_CROP, the constructor default. Other values must
            // be exact ScaleType names such as "FIT_CENTER".
            this.setImageScaleType(pScaleType == null || pScaleType.isEmpty() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.valueOf(pScaleType));
        }

        public void setIcon(String pIcon) {
            if (pIcon == null) {
                pIcon = new String();
            }

            _myIsChanged |= !pIcon.equals(_myIcon);
            _myIcon = pIcon;
        }

        public void setIconGravity(IconGravity pIconGravity) {
            _myIsChanged |= _myIconGravity != pIconGravity;
            _myIconGravity = pIconGravity;
        }

        /**
         * Non-empty values must match the lowercase constant names exactly, for example "top".
         */
        public void setIconGravity(String pIconGravity) {
            if (pIconGravity == null || pIconGravity.isEmpty()) {
                this.setIconGravity(IconGravity.left);
            } else {
                this.setIconGravity(IconGravity.valueOf(pIconGravity));
            }
        }

        /**
         * Each setter updates the changed flag on its own, so either difference marks the
         * configuration changed.
         */
        public void setIcon(String pIcon, IconGravity pIconGravity) {
            this.setIcon(pIcon);
            this.setIconGravity(pIconGravity);
        }

        public void setStyle(int pStyle) {
            _myIsChanged |= _myStyle != pStyle;
            _myStyle = pStyle;
        }

        public void setFilter(Filter pFilter) {
            _myIsChanged |= _myFilter != pFilter;
            _myFilter = pFilter;
        }

        public boolean isChanged() {
            // && binds tighter than ||, so this is true when this configuration changed or when a
            // child pad exists and reports a change.
            return _myIsChanged || _myGridPadConfig != null && _myGridPadConfig.isChanged();
        }

        public void setIsChanged(boolean pIsChanged) {
            // Clearing the flag here also clears the child pad's flag, so one call resets both
            // levels.
            _myIsChanged = pIsChanged;
            if (_myGridPadConfig != null) {
                _myGridPadConfig.setIsChanged(pIsChanged);
            }
        }

        public Type getType() {
            return _myType;
        }

        public String getText() {
            return _myText;
        }

        public String getDescription() {
            return _myDescription;
        }

        public String getImage() {
            return _myImage;
        }

        public ImageView.ScaleType getImageScaleType() {
            return _myImageScaleType;
        }

        public int getStyle() {
            return _myStyle;
        }

        public String getIcon() {
            return _myIcon;
        }

        public IconGravity getIconGravity() {
            return _myIconGravity;
        }

        public int getColor() {
            return _myColor;
        }

        public int getTextColor() {
            return _myTextColor;
        }

        public int getTextSize() {
            return _myTextSize;
        }

        public int getAction() {
            return _myAction;
        }

        public Filter getFilter() {
            return _myFilter;
        }

        public boolean haveDescription() {
            // Unlike haveText, an empty string counts as absent. Because the setters store "" for
            // null, haveText is true after any setText call, while haveDescription stays false for
            // "".
            return _myDescription != null && !_myDescription.isEmpty();
        }

        public boolean haveText() {
            return _myText != null;
        }

        public boolean haveIcon() {
            return _myIcon != null;
        }

        public boolean haveFilter() {
            // A filter counts only when it has both a name and a value.
            return _myFilter != null && _myFilter.name != null && _myFilter.value != null;
        }

        public boolean haveImage() {
            return _myImage != null;
        }

        public GridPad.Configuration getChildPadConfig() {
            return _myGridPadConfig;
        }

        public void setGridPad(GridPad.Configuration pConfig) {
            // Assigning the child pad does not mark this configuration changed, though isChanged
            // will then reflect the child's own flag.
            _myGridPadConfig = pConfig;
        }

        public boolean haveChildPad() {
            return _myGridPadConfig != null;
        }
    }
}
