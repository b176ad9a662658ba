/*
 * Shows a grid of buttons inside a LinearLayout, lets the user step through nested grids and edit
 * them, and saves or loads them as XML. A stack of Configuration objects drives everything. Its
 * bottom is the root grid built from XML attributes, and its top is the active grid. Activating a
 * grid replaces the inner GridPadLayout, with slide animations, and rebuilds its child views.
 * GridPadLayout sizes and places children from the row, column and spans in their
 * GridPad.LayoutParams and draws the dividers. Configuration holds one grid's settings and buttons
 * and reads or writes itself, nested pads included, as XML.
 */
package fr.ralrevex.android.fwk.graphique.gridpad;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.cacheUtility.ImageFetcher;
import fr.ralrevex.android.fwk.utilitaires.LogLGI;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GridPad extends LinearLayout {

    /**
     * Context given to every child view, animation, toast and event callback.
     */
    private final Context _myContext;

    /**
     * Inner grid that holds the button and cell views. Each activation replaces it with a fresh
     * instance. It is null until init activates the root grid, so button lookups work only once
     * the constructor has finished.
     */
    private GridPadLayout _myContainer;

    /**
     * Handed to each GridPadButton when invalidateConfig creates it, so a fetcher set later
     * reaches only buttons created afterwards.
     */
    private ImageFetcher _myImageFetcher;

    /**
     * Called when a button or an empty cell is tapped in EDIT mode.
     */
    private OnButtonEditListener _myEditListener;

    private OnActivateConfigListener _myOnActivateConfigListener;

    /**
     * Root grid, flagged as parent so removeBackStackConfig never drops it. init fills it from XML
     * attributes, and it stays at the bottom of the back stack.
     */
    private final Configuration _myConfig = new Configuration(true);
    /**
     * Navigation history of grids. The top is the active grid, which drawing, measuring and layout
     * read. After init it holds at least the root, and pops stop at one entry.
     */
    private final Stack<Configuration> _myBackStackConfig = new Stack<>();
    /**
     * Updated from the active grid in invalidateConfig and used by GridPadLayout.drawDividers.
     */
    private final Paint _myDividerPaint = new Paint();

    /**
     * In VIEW mode buttons fire events and navigate. In EDIT mode empty cells appear and taps go
     * to the edit listener.
     */
    private GridPadMode _myMode = GridPadMode.VIEW;
    /**
     * Maps an action to the handler fired when a NORMAL button with that action key is tapped in
     * VIEW mode.
     */
    private Map<GridPadAction, GridPadEvent> _myGridPadEvents;

    /**
     * True only while activateConfig runs, so that notifyConfigChanged swaps in a new container
     * instead of patching the current one.
     */
    private boolean _myIsActivatingConfig;

    /**
     * Every constructor stores the context before init, because init ends by activating the root
     * grid, which builds child views with it.
     */
    public GridPad(Context context) {
        super(context);
        this._myContext = context;
        init(context, null);
    }

    public GridPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._myContext = context;
        init(context, attrs);
    }

    public GridPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this._myContext = context;
        init(context, attrs);
    }

    /**
     * Matches the view whose button configuration is the very same object as pBtnConfig, by
     * reference, unlike containsButton, which uses equals. It scans from the last child and
     * returns null when no view matches.
     */
    public GridPadButton getGridPadButton(GridPadButton.Configuration pBtnConfig) {
        GridPadButton button;

        for (int i = getButtonCount();--i >= 0;) {
            View lChild = getButtonAt(i);

            if (lChild instanceof GridPadButton) {
                button = (GridPadButton) lChild;

                if (pBtnConfig == button.getConfig())
                    return button;

            }

        }

        return null;
    }

    public void setImageFetcher(ImageFetcher pImageFetcher) {
        this._myImageFetcher = pImageFetcher;
    }

    /**
     * Reads the GridPad styleable into the root grid, falling back to 3 rows by 3 columns, divider
     * width 2, white dividers, gray background, police size 24 and mode 0. The root must be filled
     * before clearBackStackConfig activates it, since activation builds the container and its
     * views from it.
     */
    private void init(Context context, AttributeSet attrs) {
        Resources.Theme lTheme = context.getTheme();

        if (lTheme == null)
            throw new NullPointerException("Theme is Null");

        TypedArray a =
                lTheme.obtainStyledAttributes(attrs, R.styleable.GridPad, 0, 0);
        if (a == null)
            throw new NullPointerException("TypedArray is Null");

        try {
            int lRowCount = a.getInteger(R.styleable.GridPad_rows, 3);
            int lColumnCount = a.getInteger(R.styleable.GridPad_columns, 3);
            this._myConfig.setDimension(lRowCount, lColumnCount);

            int lDividerWidth =
                    (int) a.getDimension(R.styleable.GridPad_divider_width, 2);
            this._myConfig.setDividerWidth(lDividerWidth);

            int lDividerColor =
                    a.getColor(R.styleable.GridPad_divider_color, Color.WHITE);
            this._myConfig.setDividerColor(lDividerColor);

            int lBackgroundColor =
                    a.getColor(R.styleable.GridPad_background_color, Color.GRAY);
            this._myConfig.setBackgroundColor(lBackgroundColor);

            int lPoliceSize = a.getColor(R.styleable.GridPad_policeSize, 24);
            this._myConfig.setPoliceSize(lPoliceSize);

            int lMode = a.getInt(R.styleable.GridPad_mode, 0);
            this._myMode = GridPadMode.from(lMode);
        } finally {
            // Recycling in finally returns the TypedArray even when a read throws.
            a.recycle();
        }

        // Leaves the stack holding only the root, and activating it creates the first container.
        clearBackStackConfig();
    }

    public Configuration getConfig() {
        return this._myConfig;
    }

    /**
     * Same object as getConfig() while no child grid has been pushed.
     */
    public Configuration getActiveConfig() {
        return this._myBackStackConfig.peek();
    }

    /**
     * Counts every child of the current container, so in EDIT mode the cells are included, not
     * only buttons.
     */
    public int getButtonCount() {
        return this._myContainer.getChildCount();
    }

    public View getButtonAt(int i) {
        return this._myContainer.getChildAt(i);
    }

    /**
     * Brings the current container in line with the active grid. It applies the colors and divider
     * paint, removes buttons whose configuration left the grid and removes all cells, re-adds
     * cells in EDIT mode, then adds a view for each grid entry that has none yet. A fresh, empty
     * container thus gets everything, while an existing one only changes where the grid differs.
     */
    private void invalidateConfig() {
        final Configuration lConfig = this._myBackStackConfig.peek();

        // The LinearLayout background follows the active grid, not the root.
        setBackgroundColor(lConfig.backgroundColor);
        _myDividerPaint.setStrokeWidth(lConfig.dividerWidth);
        _myDividerPaint.setColor(lConfig.dividerColor);

        // Walking backwards means removeViewAt(i) only shifts children that were already visited.
        for (int i = getButtonCount();--i >= 0;) {
            View lChild = getButtonAt(i);

            if (lChild instanceof GridPadButton) {
                GridPadButton lButton = (GridPadButton) lChild;

                if (!lConfig.containsButton(lButton.getConfig()))
                    this._myContainer.removeViewAt(i);

            } else if (lChild instanceof GridPadCell) {
                // Cells are always removed here and rebuilt below in EDIT mode, so after a change
                // of rows or columns the cells match the new grid.
                this._myContainer.removeViewAt(i);
            }

        }

        // One cell per grid position, e.g. 3 rows by 3 columns gives 9 cells from (0,0) to (2,2).
        // Each is inserted at index 0, which keeps it behind the buttons, since those are drawn
        // later.
        if (this._myMode == GridPadMode.EDIT)
            for (int i = 0; i < lConfig.rows; i++)
                for (int j = 0; j < lConfig.columns; j++) {
                    GridPadCell lCell = new GridPadCell(this._myContext);
                    GridPad.LayoutParams lCellParams = new GridPad.LayoutParams();
                    lCellParams.row = i;
                    lCellParams.column = j;
                    this._myContainer.addView(lCell, 0, lCellParams);
                    // Tapping an empty cell adds a default button, in the pad's police size, to
                    // the grid captured here. The container is then refreshed and the edit
                    // listener gets the new button.
                    lCell.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GridPadButton.Configuration lBtnConfig =
                                new GridPadButton.Configuration();
                            lBtnConfig.setText("bouton");
                            lBtnConfig.setIcon("");
                            lBtnConfig.setTextSize(lConfig.policeSize);
                            // The cell's own LayoutParams instance is stored as the new button's
                            // params, so the button lands on that row and column with spans of 1.
                            LayoutParams lCellParams = (LayoutParams) v.getLayoutParams();
                            lConfig.addButton(lBtnConfig, lCellParams);
                            // Not activating, so this patches the current container: the new entry
                            // has no view yet and gets one.
                            notifyConfigChanged();

                            if (GridPad.this._myEditListener != null)
                                GridPad.this._myEditListener.onEditButton(lBtnConfig);

                        }

                    });

                }

        // Adds views only for entries that lack one, which containsButton checks with equals.
        for (int i = 0, lChildCount = lConfig.getChildCount(); i < lChildCount; i++) {
            final GridPadButton.Configuration lBtnConfig = lConfig.getChildConfig(i);

            if (!containsButton(lBtnConfig)) {
                GridPad.LayoutParams lBtnParams = lConfig.getChildParams(i);
                // The fetcher passed is whatever _myImageFetcher holds at this moment.
                GridPadButton lButton = new GridPadButton(this._myContext, lBtnConfig, this._myImageFetcher);
                // Index -1 appends, so buttons stay above the cells inserted at index 0.
                this._myContainer.addView(lButton, -1, lBtnParams);
                lButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The mode is read when the tap happens, not when the listener was made.
                        switch (GridPad.this._myMode) {

                            case VIEW:
                                switch (lBtnConfig.getType()) {

                                    case NORMAL:

                                        // Only the first entry whose action key matches is fired.
                                        // Without an events map, nothing fires, but navigation
                                        // below still runs.
                                        if (GridPad.this._myGridPadEvents != null) {
                                            int lKeyAction = lBtnConfig.getAction();

                                            for (Map.Entry<GridPadAction, GridPadEvent> lEntry: GridPad.this._myGridPadEvents.entrySet()) {
                                                GridPadAction lAction = lEntry.getKey();
                                                GridPadEvent lEvent = lEntry.getValue();

                                                if (lKeyAction == lAction.key()) {
                                                    lEvent.onEvent(GridPad.this._myContext, lBtnConfig);

                                                    break;
                                                }

                                            }

                                        }

                                        // Opens the button's child grid, if any.
                                        // pushBackStackConfig ignores null and the grid already on
                                        // top.
                                        GridPad.this.pushBackStackConfig(lBtnConfig.getChildPadConfig());

                                        break;

                                    // Returns to the previous grid. At the root this does nothing.
                                    case BACK:
                                        GridPad.this.popBackStackConfig();
                                        break;
                                }

                                break;

                            case EDIT:

                                if (GridPad.this._myEditListener != null)
                                    GridPad.this._myEditListener.onEditButton(lBtnConfig);

                                break;
                        }

                    }
                });

                // Returning true consumes the long press, so no click follows it, even when there
                // is no description to show.
                lButton.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (lBtnConfig.haveDescription())
                            Toast.makeText(GridPad.this._myContext, lBtnConfig.getDescription(), Toast.LENGTH_LONG).show();

                        return true;
                    }
                });

            }

        }

    }

    /**
     * Rebuilds the views after the active grid has changed. During activation the old container
     * slides out to the right over 200 ms and is removed, a new empty one is added and filled,
     * then it slides in from the left. Outside activation the existing container is only patched.
     */
    public void notifyConfigChanged() {
        if (_myIsActivatingConfig) {
            GridPadLayout lOldContainer = _myContainer;

            if (lOldContainer != null) {
                Animation lOutAnim =
                    AnimationUtils.loadAnimation(_myContext, android.R.anim.slide_out_right);

                if (lOutAnim != null) {
                    lOutAnim.setDuration(200);
                    lOldContainer.startAnimation(lOutAnim);
                }

                removeView(lOldContainer);
            }

            // Reset container
            GridPadLayout lNewContainer = new GridPadLayout(_myContext);
            _myContainer = lNewContainer;
            // The new container becomes _myContainer before invalidateConfig, which reaches the
            // child views through it.
            addView(lNewContainer);

            invalidateConfig();
            Animation lInAnim =
                AnimationUtils.loadAnimation(_myContext, android.R.anim.slide_in_left);

            if (lInAnim != null) {
                lInAnim.setDuration(200);
                lNewContainer.startAnimation(lInAnim);
            }

        } else {
            invalidateConfig();
        }

    }

    /**
     * Tells whether any button view holds a configuration equal to pBtnConfig.
     */
    private boolean containsButton(GridPadButton.Configuration pBtnConfig) {
        for (int i = getButtonCount();--i >= 0;) {
            View lChild = getButtonAt(i);

            if (lChild instanceof GridPadButton) {
                GridPadButton lButton = (GridPadButton) lChild;

                if (pBtnConfig.equals(lButton.getConfig()))
                    return true;

            }

        }

        return false;
    }

    public void setOnButtonEditListener(OnButtonEditListener pListener) {
        this._myEditListener = pListener;
    }

    public void setGridPadEvents(Map<GridPadAction, GridPadEvent> pEvents) {
        this._myGridPadEvents = pEvents;
    }

    /**
     * The root is never popped. With one entry this does nothing and fires no listener.
     */
    public void popBackStackConfig() {
        if (this._myBackStackConfig.size() > 1) {
            this._myBackStackConfig.pop();
            Configuration lActiveConfig = this._myBackStackConfig.peek();
            activateConfig(lActiveConfig);
        }
    }

    /**
     * Unlike popBackStackConfig, this reactivates the root even when it is already active,
     * rebuilding the container and notifying the listener.
     */
    public void popAllBackStackConfig() {
        while (this._myBackStackConfig.size() > 1) {
            this._myBackStackConfig.pop();
        }
        Configuration lActiveConfig = this._myBackStackConfig.peek();
        activateConfig(lActiveConfig);
    }

    /**
     * The root cannot be removed. Removing the active grid pops it and activates the grid below.
     * Removing a grid deeper in the stack drops its first matching entry and leaves the display as
     * it is.
     */
    public void removeBackStackConfig(Configuration pConfig) {
        if (pConfig != null && !pConfig.myIsParent) {

            if (pConfig != this._myBackStackConfig.peek())

                this._myBackStackConfig.remove(pConfig);
            else
                popBackStackConfig();

        }
    }

    /**
     * Null and the grid already on top are ignored, so repeated taps do not stack copies of the
     * current grid. A grid lower in the stack can still be pushed again.
     */
    public void pushBackStackConfig(Configuration pConfig) {
        if (pConfig != null && pConfig != this._myBackStackConfig.peek()) {
            this._myBackStackConfig.push(pConfig);
            activateConfig(pConfig);
        }

    }

    /**
     * Resets navigation to the root grid alone and activates it.
     */
    public void clearBackStackConfig() {
        this._myBackStackConfig.clear();
        this._myBackStackConfig.push(this._myConfig);
        activateConfig(this._myConfig);
    }

    /**
     * The flag wraps notifyConfigChanged so the container is replaced. The listener then gets the
     * activated grid, which in every caller here is the stack top.
     */
    private void activateConfig(Configuration pConfig) {
        this._myIsActivatingConfig = true;
        notifyConfigChanged();
        this._myIsActivatingConfig = false;

        if (this._myOnActivateConfigListener != null)
            this._myOnActivateConfigListener.onConfigActivated(pConfig);

    }

    public void setOnActivateConfigListener(OnActivateConfigListener pListener) {
        this._myOnActivateConfigListener = pListener;
    }

    /**
     * ViewGroup that places children on a uniform grid. It reads the active grid from the outer
     * back stack again on every measure, layout and draw.
     */
    class GridPadLayout extends ViewGroup {

        public GridPadLayout(Context context) {
            super(context);
        }

        /**
         * Dividers are painted before the children, so buttons drawn over them hide any part of a
         * line beneath.
         */
        @Override
        protected void dispatchDraw(@NonNull Canvas canvas) {
            drawDividers(canvas);
            super.dispatchDraw(canvas);
        }

        /**
         * Each cell's width includes one divider, so the lines fall near the gaps that onMeasure
         * and onLayout leave. Example: width 300, divider 2, 3 columns gives lWidth 302 and cells
         * of 100.67, so vertical lines sit at x 99.67 and 200.33. Nothing is drawn when the
         * divider width is 0 or less.
         */
        private void drawDividers(Canvas pCanvas) {
            Configuration lConfig = _myBackStackConfig.peek();

            if (lConfig.dividerWidth > 0) {
                float lPad = lConfig.dividerWidth / 2.0f;

                float lWidth = getWidth() + lConfig.dividerWidth;
                float lHeight = getHeight() + lConfig.dividerWidth;

                final float lCellWidth = lWidth / lConfig.columns;
                final float lCellHeight = lHeight / lConfig.rows;

                for (int i = 1; i < lConfig.columns; i++) {
                    final float startX = (i * lCellWidth) - lPad;
                    pCanvas.drawLine(startX, 0, startX, lHeight, _myDividerPaint);
                }

                for (int i = 1; i < lConfig.rows; i++) {
                    final float startY = (i * lCellHeight) - lPad;
                    pCanvas.drawLine(0, startY, lWidth, startY, _myDividerPaint);
                }
            }
        }

        /**
         * Measures each child at exactly its span of cells minus one divider. The 1 added rounds
         * the cell size up: width 300, divider 2 and 3 columns give (int)(1 + 302/3) = 101. A
         * 1-column child is then 99 wide and a 2-column child 200. Children without params are
         * skipped, and the others must carry GridPad.LayoutParams.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Configuration lConfig = _myBackStackConfig.peek();
            int lCellWidth =
                (int) (1 + (float) (getMeasuredWidth() + lConfig.dividerWidth)
                    / (float) lConfig.columns);
            int lCellHeight =
                (int) (1 + (float) (getMeasuredHeight() + lConfig.dividerWidth)
                    / (float) lConfig.rows);

            for (int i = getChildCount();--i >= 0;) {
                View child = getChildAt(i);

                if (child == null)
                    continue;

                GridPad.LayoutParams lp = (GridPad.LayoutParams) child.getLayoutParams();

                if (lp == null)
                    continue;

                final int wspec =
                    MeasureSpec.makeMeasureSpec(
                        lp.column_span * lCellWidth - lConfig.dividerWidth,
                        MeasureSpec.EXACTLY);
                final int hspec =
                    MeasureSpec.makeMeasureSpec(
                        lp.row_span * lCellHeight - lConfig.dividerWidth,
                        MeasureSpec.EXACTLY);
                child.measure(wspec, hspec);
            }

        }

        /**
         * Places each child from its cell indexes using the same cell size as onMeasure, trimming
         * one divider from the right and bottom. With cells of 101, the columns start at 0, 101
         * and 202 and end at 99, 200 and 301, leaving 2-pixel gaps for the dividers.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            Configuration lConfig = _myBackStackConfig.peek();
            int lCellWidth =
                (int) (1 + (float) (r - l + lConfig.dividerWidth) / (float) lConfig.columns);
            int lCellHeight =
                (int) (1 + (float) (b - t + lConfig.dividerWidth) / (float) lConfig.rows);

            for (int i = getChildCount();--i >= 0;) {
                View child = getChildAt(i);

                if (child == null)
                    continue;

                GridPad.LayoutParams lp = (GridPad.LayoutParams) child.getLayoutParams();

                if (lp == null)
                    continue;

                int left = (lCellWidth) * lp.column;
                int top = (lCellHeight) * lp.row;
                int right = (lCellWidth) * (lp.column + lp.column_span);
                int bottom = (lCellHeight) * (lp.row + lp.row_span);
                child.layout(
                    left,
                    top,
                    right - lConfig.dividerWidth,
                    bottom - lConfig.dividerWidth);
            }

        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            return p instanceof GridPad.LayoutParams;
        }

        /**
         * Default params fill a 1x1 cell at row 0, column 0.
         */
        @Override
        protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return new GridPad.LayoutParams();
        }

        @Nullable
        @Override
        protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
            return new ViewGroup.LayoutParams(p);
        }

        @Nullable
        @Override
        public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new ViewGroup.LayoutParams(_myContext, attrs);
        }

    }

    /**
     * A child's place in the grid, measured in cells, with a dirty flag that Configuration uses to
     * track unsaved changes.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * Number of rows, or of columns below, that the child covers. Both are 1 by default.
         */
        public int row_span = 1;

        public int column_span = 1;

        /**
         * Zero-based indexes of the child's top-left cell.
         */
        public int row, column;

        /**
         * Every constructor sets this, and the setters raise it only when a value actually
         * differs. Only setIsChanged clears it, and direct writes to the public fields leave it
         * untouched.
         */
        private boolean _myIsChanged;

        public LayoutParams(int width, int height) {
            super(width, height);
            this._myIsChanged = true;
        }

        /**
         * Reads row, column and both spans from the GridPad styleable, defaulting to 0, 0, 1 and
         * 1.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            Resources.Theme lTheme = context.getTheme();

            if (lTheme == null)
                throw new NullPointerException("Theme is Null");

            TypedArray a =
                    lTheme.obtainStyledAttributes(attrs, R.styleable.GridPad, 0, 0);

            if (a == null)
                throw new NullPointerException("TypedArray is Null");

            try {
                this.row = a.getInteger(R.styleable.GridPad_row, 0);
                this.column = a.getInteger(R.styleable.GridPad_column, 0);
                this.row_span = a.getInteger(R.styleable.GridPad_row_span, 1);
                this.column_span = a.getInteger(R.styleable.GridPad_column_span, 1);
            } finally {
                a.recycle();
            }

            this._myIsChanged = true;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            this._myIsChanged = true;
        }

        public LayoutParams() {
            this(MATCH_PARENT, MATCH_PARENT);
        }

        public void setPosition(int pRow, int pColumn) {
            // The OR-assignment keeps an earlier change pending. Calling setPosition(2,1) on
            // params already at (2,1) leaves the flag as it was and never clears it.
            this._myIsChanged |= this.row != pRow || this.column != pColumn;
            this.row = pRow;
            this.column = pColumn;
        }

        public void setRow(int pRow) {
            this._myIsChanged |= this.row != pRow;
            this.row = pRow;
        }

        public void setColumn(int pColumn) {
            this._myIsChanged |= this.column != pColumn;
            this.column = pColumn;
        }

        public void setDimension(int pRow_span, int pColumn_span) {
            this._myIsChanged |=
                this.row_span != pRow_span || this.column_span != pColumn_span;
            this.row_span = pRow_span;
            this.column_span = pColumn_span;
        }

        public void setRowSpan(int pRowSpan) {
            this._myIsChanged |= this.row_span != pRowSpan;
            this.row_span = pRowSpan;
        }

        public void setColumnSpan(int pColumnSpan) {
            this._myIsChanged |= this.column_span != pColumnSpan;
            this.column_span = pColumnSpan;
        }

        public boolean isChanged() {
            return this._myIsChanged;
        }

        public void setIsChanged(boolean pIsChanged) {
            this._myIsChanged = pIsChanged;
        }

    }

    /**
     * One grid's settings and its buttons, each button configuration keyed to its layout params.
     * It also tracks changes across the grid and its buttons and loads or saves everything as XML.
     */
    public static class Configuration {

        public int rows = 3;

        public int columns = 3;

        public int dividerWidth = 2;

        public int policeSize = 24;

        public int dividerColor = Color.WHITE;

        public int backgroundColor = Color.GRAY;

        /**
         * Keyed by button configuration. ArrayMap keeps its entries sorted by key hash, so child
         * indexes follow that order, not insertion order. Adding the same key again keeps one
         * entry holding the latest params.
         */
        private final ArrayMap<GridPadButton.Configuration, GridPad.LayoutParams> _myChilds;

        /**
         * Shared by all configurations. setImagesDir keeps the first non-null value and ignores
         * later calls.
         */
        private static String _myImagesDir;

        private boolean _myIsChanged;

        /**
         * True only for a GridPad's root grid, which removeBackStackConfig refuses to remove.
         */
        public boolean myIsParent;

        public Configuration() {
            super();
            this._myChilds = new ArrayMap<>();
            this._myIsChanged = true;
        }

        /**
         * Copies the grid settings of pParentConfig but none of its buttons, and the copy is not
         * flagged as a root grid.
         */
        public Configuration(Configuration pParentConfig) {
            super();
            this.rows = pParentConfig.rows;
            this.columns = pParentConfig.columns;
            this.dividerWidth = pParentConfig.dividerWidth;
            this.dividerColor = pParentConfig.dividerColor;
            this.policeSize = pParentConfig.policeSize;
            this.backgroundColor = pParentConfig.backgroundColor;
            this._myChilds = new ArrayMap<>();
            this._myIsChanged = true;
        }

        public static void setImagesDir(String pImagesDir) {
            if (_myImagesDir == null)
                _myImagesDir = pImagesDir;
        }

        public static String getImagesDir() {
            return _myImagesDir;
        }

        public Configuration(boolean pIsParent) {
            this();
            this.myIsParent = pIsParent;
        }

        /**
         * Like the other setters, this marks the grid changed only when a value differs and never
         * clears the mark.
         */
        public void setDimension(int pRowCount, int pColumnCount) {
            this._myIsChanged |= this.rows != pRowCount || this.columns != pColumnCount;
            this.rows = pRowCount;
            this.columns = pColumnCount;
        }

        public void setRows(int pRows) {
            this._myIsChanged |= this.rows != pRows;
            this.rows = pRows;
        }

        public void setColumns(int pColumns) {
            this._myIsChanged |= this.columns != pColumns;
            this.columns = pColumns;
        }

        public void setDividerWidth(int pDividerWidth) {
            this._myIsChanged |= this.dividerWidth != pDividerWidth;
            this.dividerWidth = pDividerWidth;
        }

        public void setDividerColor(int pColor) {
            this._myIsChanged |= this.dividerColor != pColor;
            this.dividerColor = pColor;
        }

        public void setBackgroundColor(int pColor) {
            this._myIsChanged |= this.backgroundColor != pColor;
            this.backgroundColor = pColor;
        }

        public void setPoliceSize(int pPoliceSize) {
            this._myIsChanged |= this.policeSize != pPoliceSize;
            this.policeSize = pPoliceSize;
        }

        public int getPoliceSize() {
            return this.policeSize;
        }

        /**
         * The grid counts as changed when its own flag is set or when any button configuration or
         * button params reports a change.
         */
        public boolean isChanged() {
            if (this._myIsChanged)
                return true;

            for (int i = this._myChilds.size();--i >= 0;)
                if (this._myChilds.keyAt(i).isChanged() || this._myChilds.valueAt(i).isChanged())
                    return true;

            return false;
        }

        /**
         * Applies the same flag to the grid and to every button configuration and params, as done
         * after a load or a successful save.
         */
        public void setIsChanged(boolean pIsChanged) {
            this._myIsChanged = pIsChanged;

            for (int i = this._myChilds.size();--i >= 0;) {
                this._myChilds.keyAt(i).setIsChanged(pIsChanged);
                this._myChilds.valueAt(i).setIsChanged(pIsChanged);
            }

        }

        /**
         * Always marks the grid changed, even when it only replaces the params of an existing key.
         */
        public void addButton(
            GridPadButton.Configuration pConfig,
            GridPad.LayoutParams pParams) {
            this._myIsChanged = true;
            this._myChilds.put(pConfig, pParams);
        }

        /**
         * Wraps the position in fresh params with spans of 1.
         */
        public void addButton(GridPadButton.Configuration pConfig,
                                int pRow, int pColumn) {
            GridPad.LayoutParams lParams = new GridPad.LayoutParams();
            lParams.setPosition(pRow, pColumn);
            addButton(pConfig, lParams);
        }

        /**
         * Marks the grid changed even when the button was not in it.
         */
        public void removeChild(GridPadButton.Configuration pBtnConfig) {
            this._myIsChanged = true;
            this._myChilds.remove(pBtnConfig);
        }

        public int getChildCount() {
            return this._myChilds.size();
        }

        /**
         * Indexes run from 0 to getChildCount()-1 in the map's order. The key and the params at
         * the same index belong together.
         */
        public GridPadButton.Configuration getChildConfig(int i) {
            return this._myChilds.keyAt(i);
        }

        public GridPad.LayoutParams getChildParams(int i) {
            return this._myChilds.valueAt(i);
        }

        public void clear() {
            this._myIsChanged = true;
            this._myChilds.clear();
        }

        /**
         * A missing file is only logged before anything is cleared, so the grid keeps its content.
         */
        public void restoreFrom(File pFile) {
            try {
                restoreFrom(new FileInputStream(pFile));
            } catch (FileNotFoundException e) {
                Utils.printStackTrace(e);
            }
        }

        /**
         * An error when opening the stream is printed, and the grid keeps its content.
         */
        public void restoreFrom(Context pContext, GridPadFile pFile) {
            try {
                restoreFrom(pFile.openInputStream(pContext));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces the grid's content with the first GridPad element in document order, which is
         * the outermost one. Buttons are cleared first, so a parse failure or a document without
         * GridPad leaves an empty grid still marked changed. Once readGridPadNode returns,
         * everything is marked unchanged.
         */
        public void restoreFrom(InputStream pInput) {
            clear();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            try {
                // Refuse DOCTYPE declarations so that no external entity gets resolved
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Parsers without this feature keep their default behaviour
            }

            try {
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(pInput);
                Element lPadNode =
                        (Element) doc.getElementsByTagName("GridPad").item(0);

                if (lPadNode != null) {
                    readGridPadNode(lPadNode, this);
                    setIsChanged(false);
                }
            } catch (ParserConfigurationException | IOException | SAXException e) {
                Utils.printStackTrace(e);
            }

        }

        /**
         * Writes the grid and its nested pads into a new document whose root is this grid's
         * GridPad element, indented by 4 spaces in UTF-8. Errors are printed and also logged
         * through LogLGI.
         */
        public boolean backupTo(Context pContext, File pFile) {
            try {
                DocumentBuilderFactory lDbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder lDb = lDbf.newDocumentBuilder();
                Document lDoc = lDb.newDocument();
                writeGridPadNode(lDoc, lDoc, this);
                Transformer lTr = TransformerFactory.newInstance().newTransformer();
                lTr.setOutputProperty(OutputKeys.INDENT, "yes");
                lTr.setOutputProperty(OutputKeys.METHOD, "xml");
                lTr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                lTr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

                // The temp file is made in the target's own folder and then renamed over it. The
                // result is the rename's success, and false on any exception; the pad is marked
                // unchanged only once the rename succeeded.
                File lTmpFile = File.createTempFile("tmp", ".xml", pFile.getParentFile());

                lTr.transform(new DOMSource(lDoc), new StreamResult(lTmpFile));
                boolean lSaved = lTmpFile.renameTo(pFile);
                if (lSaved)
                    setIsChanged(false);
                return lSaved;
            } catch (TransformerException | ParserConfigurationException | IOException e) {
                Utils.printStackTrace(e);
                LogLGI.InsertLog(pContext, "ERROR", "GridPad.Configuration", Utils.getStackTrace(e), "");
            }

            return false;
        }

        /**
         * Returns pDefaultValue when pValue is not an integer, e.g. a missing attribute, which DOM
         * returns as an empty string.
         */
        private static int parseInt(String pValue, int pDefaultValue) {
            try {
                pDefaultValue = Integer.parseInt(pValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return pDefaultValue;
        }

        /**
         * Accepts what Color.parseColor accepts, such as the #ffffffff that writeGridPadNode
         * writes for white. Anything else yields the default.
         */
        private static int parseColor(String pValue, int pDefaultValue) {
            try {
                pDefaultValue = Color.parseColor(pValue);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return pDefaultValue;
        }

        /**
         * Fills pPadConfig from a GridPad element. Grid attributes come first, with defaults, then
         * one button for each GridPadButton that is a direct child, recursing into nested pads.
         */
        private static void readGridPadNode(Element pPadNode, Configuration pPadConfig) {
            try {
                pPadConfig.rows = parseInt(pPadNode.getAttribute("rows"), 3);
                pPadConfig.columns = parseInt(pPadNode.getAttribute("columns"), 3);
                pPadConfig.dividerWidth =
                        parseInt(pPadNode.getAttribute("dividerWidth"), 2);
                pPadConfig.dividerColor =
                        parseColor(pPadNode.getAttribute("dividerColor"), Color.WHITE);
                pPadConfig.backgroundColor =
                        parseColor(pPadNode.getAttribute("backgroundColor"), Color.GRAY);
                pPadConfig.policeSize =
                        parseInt(pPadNode.getAttribute("policeSize"), 24);
                // getElementsByTagName returns every descendant, including buttons of nested pads.
                // The parent test below keeps only this level, and the recursive call reads the
                // deeper ones.
                NodeList lBtnNodes = pPadNode.getElementsByTagName("GridPadButton");

                for (int i = lBtnNodes.getLength();--i >= 0;) {
                    Element lBtnNode = (Element) lBtnNodes.item(i);

                    if (pPadNode.equals(lBtnNode.getParentNode())) {
                        GridPadButton.Configuration lBtnConfig =
                                new GridPadButton.Configuration();

                        GridPad.LayoutParams lBtnParams = new GridPad.LayoutParams();

                        lBtnConfig.setType(lBtnNode.getAttribute("type"));
                        lBtnConfig.setDescription(lBtnNode.getAttribute("description"));
                        lBtnConfig.setColor(Color.parseColor(lBtnNode.getAttribute("color")));

                        // A bad style only skips the style. A bad number in position, dimension,
                        // text size or action ids instead reaches the outer catch and stops the
                        // rest of this level's buttons, while buttons already added stay.
                        try {
                            lBtnConfig.setStyle(Integer.parseInt(lBtnNode.getAttribute("style")));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // This is again a descendant search, but writeGridPadNode puts Position,
                        // Dimension, Text, Icon, Image and Action before any nested GridPad. Item
                        // 0 is therefore this button's own element.
                        Element lPositionNode =
                                (Element) lBtnNode.getElementsByTagName("Position").item(0);

                        if (lPositionNode != null) {
                            lBtnParams.row = Integer.parseInt(lPositionNode.getAttribute("row"));
                            lBtnParams.column = Integer.parseInt(lPositionNode.getAttribute("column"));
                        }

                        Element lDimensionNode =
                                (Element) lBtnNode.getElementsByTagName("Dimension").item(0);

                        if (lDimensionNode != null) {
                            lBtnParams.row_span = Integer.parseInt(lDimensionNode.getAttribute("row_span"));
                            lBtnParams.column_span = Integer.parseInt(lDimensionNode.getAttribute("column_span"));
                        }

                        Element lTextNode =
                                (Element) lBtnNode.getElementsByTagName("Text").item(0);

                        if (lTextNode != null) {
                            lBtnConfig.setText(lTextNode.getTextContent());
                            lBtnConfig.setTextColor(Color.parseColor(lTextNode.getAttribute("color")));
                            lBtnConfig.setTextSize(Integer.parseInt(lTextNode.getAttribute("size")));
                        }

                        Element lIconNode =
                                (Element) lBtnNode.getElementsByTagName("Icon").item(0);

                        if (lIconNode != null) {
                            lBtnConfig.setIcon(lIconNode.getTextContent());
                            lBtnConfig.setIconGravity(lIconNode.getAttribute("gravity"));
                        }

                        Element lImageNode =
                                (Element) lBtnNode.getElementsByTagName("Image").item(0);

                        if (lImageNode != null) {
                            lBtnConfig.setImage(lImageNode.getTextContent());
                            lBtnConfig.setImageScaleType(lImageNode.getAttribute("scaleType"));
                        }


                        Element lActionNode =
                                (Element) lBtnNode.getElementsByTagName("Action").item(0);

                        if (lActionNode != null) {
                            lBtnConfig.setAction(Integer.parseInt(lActionNode.getAttribute("id")));
                            Element lFilterNode =
                                    (Element) lActionNode.getElementsByTagName("Filter").item(0);

                            if (lFilterNode != null) {
                                String lName = lFilterNode.getAttribute("name");

                                // A filter is kept only when it has a name, and NUL characters are
                                // stripped from its value.
                                if (lName != null && !lName.isEmpty()) {
                                    Filter lFilter = new Filter();
                                    lFilter.id = Integer.parseInt(lFilterNode.getAttribute("id"));
                                    lFilter.type = Integer.parseInt(lFilterNode.getAttribute("type"));
                                    lFilter.name = lName;
                                    String lValue = lFilterNode.getTextContent();

                                    if (lValue != null)
                                        lValue = lValue.replaceAll("\0", "");

                                    lFilter.value = lValue;
                                    lBtnConfig.setFilter(lFilter);
                                }
                            }
                        }

                        Element lPadNode =
                                (Element) lBtnNode.getElementsByTagName("GridPad").item(0);

                        // The nested pad is attached to the button first, then filled through
                        // recursion as a grid that is not a root.
                        if (lPadNode != null) {
                            Configuration lPadConfig = new Configuration();
                            lBtnConfig.setGridPad(lPadConfig);
                            readGridPadNode(lPadNode, lPadConfig);
                        }

                        // Reading backwards does not affect order, since the map sorts entries by
                        // key hash.
                        pPadConfig.addButton(lBtnConfig, lBtnParams);
                    }

                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        /**
         * Writes pPadConfig as a GridPad element under pRootNode, which is the document for the
         * top grid and the button element for a nested one. Colors are written as # plus hex, e.g.
         * white gives #ffffffff.
         */
        private static void writeGridPadNode(Document pDoc, Node pRootNode, Configuration pPadConfig) {
            Element lPadNode = pDoc.createElement("GridPad");
            lPadNode.setAttribute("rows", Integer.toString(pPadConfig.rows));
            lPadNode.setAttribute("columns", Integer.toString(pPadConfig.columns));
            lPadNode.setAttribute("dividerWidth", Integer.toString(pPadConfig.dividerWidth));
            lPadNode.setAttribute("dividerColor", "#" + Integer.toHexString(pPadConfig.dividerColor));
            lPadNode.setAttribute("backgroundColor", "#" + Integer.toHexString(pPadConfig.backgroundColor));
            lPadNode.setAttribute("policeSize", Integer.toString(pPadConfig.policeSize));
            int lChildCount = pPadConfig.getChildCount();

            for (int i = 0; i < lChildCount; i++) {
                GridPadButton.Configuration lConfig = pPadConfig.getChildConfig(i);
                LayoutParams lParams = pPadConfig.getChildParams(i);
                Element lChildNode = pDoc.createElement("GridPadButton");
                lChildNode.setAttribute("type", lConfig.getType().name());

                if (lConfig.haveDescription())
                    lChildNode.setAttribute("description", lConfig.getDescription());

                lChildNode.setAttribute("color", "#" + Integer.toHexString(lConfig.getColor()));
                lChildNode.setAttribute("style", Integer.toString(lConfig.getStyle()));
                // Position, Dimension, Text, Icon, Image and Action are written for every button,
                // even when empty, so the reader's lookups find them ahead of any nested pad.
                Element lPositionNode = pDoc.createElement("Position");
                lPositionNode.setAttribute("row", Integer.toString(lParams.row));
                lPositionNode.setAttribute("column", Integer.toString(lParams.column));
                lChildNode.appendChild(lPositionNode);
                Element lDimensionNode = pDoc.createElement("Dimension");
                lDimensionNode.setAttribute("row_span", Integer.toString(lParams.row_span));
                lDimensionNode.setAttribute("column_span", Integer.toString(lParams.column_span));
                lChildNode.appendChild(lDimensionNode);
                Element lTextNode = pDoc.createElement("Text");

                if (lConfig.haveText())
                    lTextNode.setTextContent(lConfig.getText());

                lTextNode.setAttribute("color", "#" + Integer.toHexString(lConfig.getTextColor()));
                lTextNode.setAttribute("size", Integer.toString(lConfig.getTextSize()));
                lChildNode.appendChild(lTextNode);
                Element lIconNode = pDoc.createElement("Icon");

                if (lConfig.haveIcon())
                    lIconNode.setTextContent(lConfig.getIcon());

                lIconNode.setAttribute("gravity", lConfig.getIconGravity().name());
                lChildNode.appendChild(lIconNode);
                Element lImageNode = pDoc.createElement("Image");

                if (lConfig.haveImage())
                    lImageNode.setTextContent(lConfig.getImage());

                lImageNode.setAttribute("scaleType", lConfig.getImageScaleType().toString());
                lChildNode.appendChild(lImageNode);
                Element lActionNode = pDoc.createElement("Action");
                lActionNode.setAttribute("id", Integer.toString(lConfig.getAction()));
                lChildNode.appendChild(lActionNode);

                Filter lFilter = lConfig.getFilter();

                // Without a filter no Filter element is written, and the reader then leaves the
                // button without one.
                if (lFilter != null) {
                    Element lFilterNode = pDoc.createElement("Filter");
                    lFilterNode.setAttribute("id", Integer.toString(lFilter.id));
                    lFilterNode.setAttribute("type", Integer.toString(lFilter.type));
                    lFilterNode.setAttribute("name", lFilter.name);
                    lFilterNode.setTextContent(lFilter.value);
                    lActionNode.appendChild(lFilterNode);
                }

                // The nested pad goes last inside the button element, after Action.
                if (lConfig.haveChildPad())
                    writeGridPadNode(pDoc, lChildNode, lConfig.getChildPadConfig());

                lPadNode.appendChild(lChildNode);
            }

            pRootNode.appendChild(lPadNode);
        }

        /**
         * A key lookup, so it relies on the button configuration's equals and hashCode.
         */
        public boolean containsButton(GridPadButton.Configuration pConfig) {
            return this._myChilds.containsKey(pConfig);
        }

        /**
         * Returns the first pair of buttons whose cell rectangles overlap, as "index - text"
         * strings, or null when none overlap or there are fewer than two buttons. Rect.intersect
         * needs a real overlap: columns [0,2) and [1,2) overlap, while [0,2) and [2,3) only touch
         * and pass.
         */
        public String[] getAmbiguosButtons() {
            int lCount = this._myChilds.size();

            for (int i = 0; i < lCount - 1; i++) {
                LayoutParams lParam1 = this._myChilds.valueAt(i);
                Rect lRect1 =
                        new Rect(
                                lParam1.column,
                                lParam1.row,
                                lParam1.column + lParam1.column_span,
                                lParam1.row + lParam1.row_span);

                for (int j = i + 1; j < lCount; j++) {
                    LayoutParams lParam2 = this._myChilds.valueAt(j);
                    Rect lRect2 =
                            new Rect(
                                lParam2.column,
                                lParam2.row,
                                lParam2.column + lParam2.column_span,
                                lParam2.row + lParam2.row_span);

                    // intersect rewrites lRect1 only when it returns true, and that case returns
                    // at once, so lRect1 keeps this button's area for the whole inner loop.
                    if (lRect1.intersect(lRect2)) {
                        String[] lResult =
                                new String[]{
                                    i + " - " + this._myChilds.keyAt(i).getText(),
                                    j + " - " + this._myChilds.keyAt(j).getText()
                                };

                        return lResult;
                    }

                }

            }

            return null;
        }

    }

    /**
     * Notified after each activation with the grid now on top of the stack.
     */
    public interface OnActivateConfigListener {

        void onConfigActivated(Configuration pConfig);
    }

}
