/*
 * Displays a list of image files one at a time in a ViewAnimator, changing picture with
 * previous/next buttons or a vertical fling, and rotating the shown picture with two buttons.
 * setList builds one ImageViewLoader per path. Each change of content, and each finished slide
 * animation, calls refresh, which redraws the position label and hides controls that have nothing
 * to act on. Child indexes in the animator match indexes in the path list, and rotation relies on
 * this to find the file of the shown picture.
 */
package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.cacheUtility.ImageFetcher;
import fr.ralrevex.android.fwk.cacheUtility.RecyclingImageView;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.File;
import java.util.List;

public class PictureFlipper extends RelativeLayout implements Animation.AnimationListener, GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener
{
	private View _myBtnPrevPhoto, _myBtnNextPhoto;
	private ViewAnimator _myViewAnimator;
	private TextView _myTvPhotoPosition;
	private TextView _myTvNoPicture;
	private List<String> _myPictures;
	private Animation _myPrevInAnimation, _myPrevOutAnimation;
	private Animation _myNextInAnimation, _myNextOutAnimation;
	private GestureDetector _myGestureDetector;
	/**
	 * Minimum vertical fling speed, in pixels per second as reported by GestureDetector, that
	 * changes picture.
	 */
	private float _myVelocity = 800;
	private ImageFetcher _myImageFetcher;

	public PictureFlipper(Context context)
	{
		super(context);
		// Made in code, the view is never inflated, so it runs the same setup itself.
		onFinishInflate();
	}

	/**
	 * Inflated from XML, setup waits for onFinishInflate, when the view tree is complete.
	 */
	public PictureFlipper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		inflate(getContext(), R.layout.layout_picture_flipper, this);
		// The layout editor skips init, so no animations or listeners are loaded there.
		if (!isInEditMode())
			init(getContext());
	}

	private void init(Context pContext)
	{
		_myGestureDetector = new GestureDetector(pContext, this);
		_myPrevInAnimation = AnimationUtils.loadAnimation(pContext, R.anim.slide_in_bottom);
		_myPrevOutAnimation = AnimationUtils.loadAnimation(pContext, R.anim.slide_out_top);
		_myNextInAnimation = AnimationUtils.loadAnimation(pContext, R.anim.slide_in_top);
		_myNextOutAnimation = AnimationUtils.loadAnimation(pContext, R.anim.slide_out_bottom);

		_myViewAnimator = (ViewAnimator) findViewById(R.id.view_animator);
		_myBtnPrevPhoto = findViewById(R.id.btn_prev_picture);
		_myBtnNextPhoto = findViewById(R.id.btn_next_picture);
		final View lBtnRotateLeft = findViewById(R.id.btn_rotate_left);
		final View lBtnRotateRight = findViewById(R.id.btn_rotate_right);
		_myTvPhotoPosition = (TextView) findViewById(R.id.tv_pos_picture);
		_myTvNoPicture = (TextView) findViewById(R.id.tv_no_picture);

		_myPrevInAnimation.setAnimationListener(this);
		_myPrevOutAnimation.setAnimationListener(this);
		_myNextInAnimation.setAnimationListener(this);
		_myNextOutAnimation.setAnimationListener(this);

		_myViewAnimator.setOnTouchListener(this);
		_myBtnPrevPhoto.setOnClickListener(this);
		_myBtnNextPhoto.setOnClickListener(this);
		
		lBtnRotateLeft.setOnClickListener(this);
		lBtnRotateRight.setOnClickListener(this);
		
		refresh();
	}

	public void setList(List<String> pPictures)
	{
		_myPictures = pPictures;

		// The shown index is read before the children are removed, so the rebuilt list opens on
		// the same position.
		int lDisplayedPicture = _myViewAnimator.getDisplayedChild();

		_myViewAnimator.removeAllViews();
		if (pPictures != null)
		{
			for (String lPicture : pPictures)
			{
				ImageViewLoader lImageViewLoader = new ImageViewLoader(getContext());
				// A null or missing path still gets an empty view, so indexes stay aligned with
				// the list.
				if (lPicture != null && new File(lPicture).exists())
				{
					// The fetcher is used only if setImageFetcher was called before this list was
					// set; otherwise the drawable is read directly from the file.
					if (_myImageFetcher != null)
						_myImageFetcher.loadImage(lPicture, lImageViewLoader);
					else
						lImageViewLoader.getImageView().setImageDrawable(Utils.getDrawableFromSdCard(getContext(), lPicture));
				}
				else
					lImageViewLoader.getImageView().setImageDrawable(null);
				_myViewAnimator.addView(lImageViewLoader, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
		}

		// ViewAnimator wraps an out-of-range index to the first child: going from five pictures
		// showing index 3 to a list of two shows index 0.
		_myViewAnimator.setDisplayedChild(lDisplayedPicture);

		refresh();
	}
	
	public void setImageFetcher(ImageFetcher pImageFetcher)
	{
		_myImageFetcher = pImageFetcher;
	}

	public void setVelocity(float pVelocity)
	{
		_myVelocity = pVelocity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return _myGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returning true claims the gesture, so the detector keeps receiving the events it needs
		// to report a fling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Downward speed is positive: with the default 800, a fling at 1200 goes to the next
		// picture, one at -1200 goes to the previous, and one at 500 returns false.
		if (velocityY > _myVelocity)
			_myBtnNextPhoto.performClick();
		else
			if (velocityY < -_myVelocity)
				_myBtnPrevPhoto.performClick();
			else
				return false;

		return true;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// The label is refreshed only when a slide ends, so it keeps the old position while the
		// animation runs.
		refresh();
	}

	private void refresh()
	{
		int lCount = _myViewAnimator.getChildCount();
		// Position is the displayed index plus one, or 0 when empty: showing index 1 of 3 gives "2
		// / 3", and no pictures gives "0 / 0".
		_myTvPhotoPosition.setText(((lCount == 0 ? 0 : 1) + _myViewAnimator.getDisplayedChild()) + " / " + lCount);
		_myBtnPrevPhoto.setVisibility(lCount > 1 ? View.VISIBLE : View.GONE);
		_myBtnNextPhoto.setVisibility(lCount > 1 ? View.VISIBLE : View.GONE);
		_myTvPhotoPosition.setVisibility(lCount > 0 ? View.VISIBLE : View.GONE);
		_myTvNoPicture.setVisibility(lCount == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_rotation).setVisibility(lCount == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	private boolean hasMoreThanOne()
	{
		// Counts the path list rather than the children; the two match after setList.
		return _myPictures != null && _myPictures.size() > 1;
	}

	@Override
	public void onClick(View v)
	{
		final int lId = v.getId();
		if (lId == R.id.btn_prev_picture)
		{
			if (hasMoreThanOne())
			{
				_myViewAnimator.setInAnimation(_myPrevInAnimation);
				_myViewAnimator.setOutAnimation(_myPrevOutAnimation);
				_myViewAnimator.showPrevious();
			}
		}
		else if (lId == R.id.btn_next_picture)
		{
			if (hasMoreThanOne())
			{
				_myViewAnimator.setInAnimation(_myNextInAnimation);
				_myViewAnimator.setOutAnimation(_myNextOutAnimation);
				_myViewAnimator.showNext();
			}
		}
		else if (lId == R.id.btn_rotate_left)
			rotateImageView(-90);
		else if (lId == R.id.btn_rotate_right)
			rotateImageView(90);
	}
	
	private void rotateImageView(int pDegree)
	{
		final int lPosition = _myViewAnimator.getDisplayedChild();
		final View lCurrView = _myViewAnimator.getChildAt(lPosition);
		if (lCurrView instanceof ImageViewLoader)
		{
			final RecyclingImageView lImageView = ((ImageViewLoader) lCurrView).getImageView();
			// The path at the same index is passed with the rotation, which depends on the
			// children and the list being built together by setList.
			if (lImageView != null)
				lImageView.rotate(pDegree, _myPictures.get(lPosition));
		}
	}
	
	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}
}
