package fr.ralrevex.android.fwk.clientdataset;

import android.database.Cursor;

import java.util.BitSet;

/**
 * Curseur partagé par les lignes 'lazy' d'un même chargement (ClientDataSet.lazyFillMore) : une
 * ligne par position du curseur. Chaque ligne lit ses valeurs à son réveil (Row.wakeIfLazy) ; le
 * curseur est fermé dès que toutes ses positions ont été lues.
 */
public class DelegateCursor
{
	final Cursor myCursor;
	/**
	 * Index de colonne du curseur pour chaque FieldDef, dans l'ordre de myFieldsDef (-1 : absent).
	 */
	final int[] myColumnIndexes;

	// Positions déjà lues. Une copie d'une ligne encore 'lazy' (Row.copy) partage la même
	// position, qui ne compte alors qu'une fois.
	private final BitSet _myFilledPositions = new BitSet();
	private final int _myNbRows;

	DelegateCursor(Cursor pCursor, int[] pColumnIndexes)
	{
		myCursor = pCursor;
		myColumnIndexes = pColumnIndexes;
		_myNbRows = pCursor.getCount();
	}

	/**
	 * Appelé par une ligne juste après la lecture de ses valeurs ; la position comptée est celle du
	 * curseur. Si le calcul des champs calculés a entre-temps réveillé une autre ligne, c'est la
	 * position de cette dernière : le curseur reste alors ouvert plutôt que d'être fermé trop tôt.
	 */
	void onLazyRowFilled()
	{
		// The position is read at call time, so the cursor must still sit on the row just read.
		_myFilledPositions.set(myCursor.getPosition());
		// Only distinct positions count, so a row filled twice cannot close the cursor early.
		// isClosed prevents a second close.
		if (_myFilledPositions.cardinality() >= _myNbRows && !myCursor.isClosed())
			myCursor.close();
	}
}
