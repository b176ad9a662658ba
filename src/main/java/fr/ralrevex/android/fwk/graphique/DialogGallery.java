package fr.ralrevex.android.fwk.graphique;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.cacheUtility.ImageFetcher;
import fr.ralrevex.android.fwk.cacheUtility.ImageWorker;
import fr.ralrevex.android.fwk.utilitaires.CamUtils;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.util.ArrayList;

/**
 * Dialog Gallery
 */
public class DialogGallery extends Dialog {

    private ImageView          _myImg_Next;
    private ImageView          _myImg_Back;
    private ArrayList<String>  _myArrayOfGalleryPaths;
    private Context            _myContext;
    private int                _myCurrentPosInList;
    private int                _myNbrImagesInList;
    private float              _myOldX;
    private float              _myNewX;
    private ImageView          _myImgDialog;
    private int                _myMaxHeight;
    private int                _myMaxWidth;
    private RelativeLayout     _myContainer;
    private Drawable           _myDrawable;
    private final float        TOUCH_MARGIN        = 150;              // petit deplacement du doigt (en px)
    private final int          DEFAULT_WIDTH       = 80;
    private final int          DEFAULT_HIGHT       = 80;
    private final int          LIMIT_DIMEN         = 30;

    // Si _myImageFetcher != null affichage via le ImageViewLoader, sinon directement dans le ImageView
    private ImageViewLoader    _myImgLoaderDialog;
    private ImageFetcher       _myImageFetcher;

    /**
     * Constructeur
     */
    public DialogGallery(Context pContext) {
        super(pContext);
        manageDialog(pContext, DEFAULT_WIDTH, DEFAULT_HIGHT);
    }

    /**
     * Constructeur
     */
    public DialogGallery(Context pContext, int pWidhtPercent, int pHightPercent) {
        super(pContext);
        // Pour une fenetre de dimension inferieure a LIMIT_DIMEN en largeur et hauteur, elle n'apparait
        // pas correctement et on met donc les valeurs par defaut
        if (pWidhtPercent > LIMIT_DIMEN && pHightPercent > LIMIT_DIMEN) {
            manageDialog(pContext, pWidhtPercent, pHightPercent);
        }
        else {
            manageDialog(pContext, DEFAULT_WIDTH, DEFAULT_HIGHT);
        }
    }

    /**
     * Constructeur
     */
    public DialogGallery(Context pContext, int pWidhtPercent, int pHightPercent, ImageFetcher pImageFetcher) {
        super(pContext);
        _myImageFetcher = pImageFetcher;
        // Pour une fenetre de dimension inferieure a LIMIT_DIMEN en largeur et hauteur, elle n'apparait
        // pas correctement et on met donc les valeurs par defaut
        if (pWidhtPercent > LIMIT_DIMEN && pHightPercent > LIMIT_DIMEN) {
            manageDialog(pContext, pWidhtPercent, pHightPercent);
        }
        else {
            manageDialog(pContext, DEFAULT_WIDTH, DEFAULT_HIGHT);
        }
    }

    /**
     * Constructeur
     */
    public DialogGallery(Context pContext, ImageFetcher pImageFetcher) {
        super(pContext);
        _myImageFetcher = pImageFetcher;
        manageDialog(pContext, DEFAULT_WIDTH, DEFAULT_HIGHT);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void manageDialog(Context pContext, int pWidhtPercent, int pHightPercent) {
        _myContext = pContext;
        int lScreenHeight;
        int lScreenWidh;
        Display lDisplay = getWindow().getWindowManager().getDefaultDisplay();
        // Recuperation de la taille de l'ecran
        lScreenWidh = lDisplay.getWidth();
        lScreenHeight = lDisplay.getHeight();
        // getSize replaces the deprecated getWidth/getHeight on API 14 and above. Older devices
        // keep the values read just above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            lDisplay.getSize(size);
            lScreenWidh = size.x;
            lScreenHeight = size.y;
        }

        // Calcul des coordonnees de la fenetre de la dimension donnee en parametre
        _myMaxWidth = (lScreenWidh * pWidhtPercent / 100);
        _myMaxHeight = (lScreenHeight * pHightPercent / 100);

        // Associe au dialog, cette fois, le layout de la galerie
        LayoutInflater lInflater = LayoutInflater.from(_myContext);
        final View lDialogLayout = lInflater.inflate(R.layout.dialog_gallery, null);
        ImageView lBtnClose = (ImageView) lDialogLayout.findViewById(R.id.Dialog_BtnClose);

        lBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        manageWidgets(lDialogLayout);
        manageClicNextImage();
        manageClicBackImage();


        // Fait disparaitre le titre
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Attribution du layout au dialog
        setContentView(lDialogLayout);

        // The dialog is shown from inside every constructor, so onAttachedToWindow, and with it
        // manageShowButtons, runs before a caller can supply the image list.
        show();

        WindowManager.LayoutParams lAttributes = getWindow().getAttributes();
        lAttributes.dimAmount = 0.4f;

        getWindow().setAttributes(lAttributes);

        setCanceledOnTouchOutside(true);
    }

    /**
     * Attribue une instance aux differents widget de la view donnee en parametre
     * @param pDialogView
     */
    private void manageWidgets(View pDialogView) {
        _myImgLoaderDialog = (ImageViewLoader) pDialogView.findViewById(R.id.DialogGallery_ImageLoader);
        _myImgDialog = (ImageView) pDialogView.findViewById(R.id.Dialog_ImgGallery);
        // Exactly one of the two image views is visible: the plain ImageView when there is no
        // fetcher, the loader otherwise. Every later display and resize call branches on the same
        // test.
        if(_myImageFetcher == null) {
            _myImgDialog.setVisibility(View.VISIBLE);
            _myImgLoaderDialog.setVisibility(View.GONE);
        }
        else {
            _myImgDialog.setVisibility(View.GONE);
            _myImgLoaderDialog.setVisibility(View.VISIBLE);
        }
        _myImg_Back = (ImageView) pDialogView.findViewById(R.id.ImgGalleryBack);
        _myImg_Next = (ImageView) pDialogView.findViewById(R.id.ImgGalleryNext);
        _myContainer = (RelativeLayout) pDialogView.findViewById(R.id.Dialog_FLContainer);

        // On associe le listener qui permette de changer d'image si on deplace le doigt horizontalement sur le container
        _myContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This raw screen X is overwritten on both handled actions, and DOWN and UP use
                // view-relative getX, so the swipe distance is measured in container coordinates.
                _myNewX = event.getRawX();
                // On regarde la valeur de l'action que le doigt a effectue
                switch (event.getAction()) {
                    // Si le doigt est appuye
                    case MotionEvent.ACTION_DOWN:
                        // On renseigne la coordonnee en X du doigt
                        _myOldX = event.getX();
                        break;

                    // Si le doigt s'est efface de l'ecran
                    case MotionEvent.ACTION_UP:
                        // On renseigne a nouveau la nouvelle coordonnee en X du doigt
                        _myNewX = event.getX();
                        // On soustrait la nouvelle position en X a l'ancienne. Si l'ecart est inferieur a
                        // TOUCH_MARGIN, on considere que le doigt n'a pas bouge et on ne change pas d'image
                        float lEcart = _myOldX - _myNewX;
                        // Deplacement de droite a gauche
                        if (lEcart > 0 && lEcart > Math.abs(TOUCH_MARGIN)) {
                            nextImage();
                        }
                        // Deplacement de gauche a droite
                        else if (lEcart < 0 && lEcart < -TOUCH_MARGIN) {
                            prevImage();
                        }
                        break;
                }
                // Consumes every touch so that the UP event keeps reaching this listener after
                // DOWN.
                return true;
            }
        });
    }

    private void manageClicNextImage() {
        _myImg_Next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pView) {
                nextImage();
            }
        });
    }

    /**
     * Affiche l'image suivante
     */
    private void nextImage() {
        // The back arrow is shown before the index moves away from 0, and the next arrow is hidden
        // once the last index is reached, so the arrows always match the new position.
        if (_myCurrentPosInList < (_myNbrImagesInList - 1)) {
            // affiche le bouton back
            if (_myCurrentPosInList == 0) {
                _myImg_Back.setVisibility(View.VISIBLE);
            }
            _myCurrentPosInList++;
            showImage();
            if (_myCurrentPosInList == (_myNbrImagesInList - 1)) {
                // cache le bouton next
                _myImg_Next.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void manageClicBackImage() {
        _myImg_Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pView) {
                prevImage();
            }
        });
    }

    /**
     * Affiche l'image precedente
     */
    private void prevImage() {
        if (_myCurrentPosInList > 0) {
            // Affiche le bouton next
            if (_myCurrentPosInList == (_myNbrImagesInList - 1)) {
                _myImg_Next.setVisibility(View.VISIBLE);
            }
            _myCurrentPosInList--;
            showImage();
            if (_myCurrentPosInList == 0) {
                // cache le bouton back
                _myImg_Back.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Attribue le drawable en parametre au container du dialog
     * @param pDrawable
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setDialogImage(Drawable pDrawable) {
    	if(_myImageFetcher == null) {
    		// setBackground exists from API 16. The check uses > 16, so API 16 itself still takes
    		// the deprecated path.
    		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
    			_myImgDialog.setBackground(pDrawable);
    		}
    		else {
    			_myImgDialog.setBackgroundDrawable(pDrawable);
    		}
    	}
    	else {
    		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
    			_myImgLoaderDialog.getImageView().setBackground(pDrawable);
    		}
    		else {
    			_myImgLoaderDialog.getImageView().setBackgroundDrawable(pDrawable);
    		}
    	}
    }

    private void manageShowButtons() {
        // Navigation arrows appear only with two or more images. An empty list displays nothing,
        // which avoids calling showImage with no valid index.
        if(_myArrayOfGalleryPaths != null && _myNbrImagesInList >= 2) {
            // Premiere image a afficher : on cache 'back'
            if (_myCurrentPosInList == 0) {
                _myImg_Back.setVisibility(View.INVISIBLE);
                _myImg_Next.setVisibility(View.VISIBLE);
            }
            // Derniere image a afficher
            else if (_myCurrentPosInList == (_myNbrImagesInList - 1)) {
                _myImg_Next.setVisibility(View.INVISIBLE);
                _myImg_Back.setVisibility(View.VISIBLE);
            }
            // Image intermediaire : on affiche les 2 boutons
            else {
                _myImg_Next.setVisibility(View.VISIBLE);
                _myImg_Back.setVisibility(View.VISIBLE);
            }
    
            showImage();
        }
        else {
            _myImg_Next.setVisibility(View.INVISIBLE);
            _myImg_Back.setVisibility(View.INVISIBLE);
            // Une seule image : pas de navigation
            if(_myNbrImagesInList == 1) {
                showImage();
            }
        }
    }

    /**
     * Affiche l'image qui est a la position courante
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showImage() {
        // Requires a non-null list and an index within 0..size-1. Callers reach this only through
        // manageShowButtons or after a bounds check in next/prev.
        String pPath = _myArrayOfGalleryPaths.get(_myCurrentPosInList);
        // Pas de gestion de cache
        if(_myImageFetcher == null) {
        	// On recupere le drawable depuis la carte SD
        	_myDrawable = Utils.getDrawableFromSdCard(getContext(), pPath);
        	// When the file cannot be read a placeholder is shown and the window keeps its current
        	// size; the EXIF rotation is still applied.
        	if(_myDrawable == null) {
        		_myImgDialog.setBackgroundResource(R.drawable.image_not_found);
        	}
        	// On associe cette image au container du dialog
        	else {
        		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        			_myImgDialog.setBackground(_myDrawable);
        	    }
        		else {
        			_myImgDialog.setBackgroundDrawable(_myDrawable);
        	    }
        		// Adapter la taille de la diapo a la taille de l'image
        	    resizeDialog();
        	}
        	// On applique une rotation eventuelle au drawable
    	    CamUtils.rotateImageViewWithExifOrientation(_myContext, pPath, _myImgDialog);
        }
        // Cache/rotation
        else {
        	_myDrawable = _myImageFetcher.getImageFromCache(pPath);
        	if(_myDrawable != null) {
        		_myImgLoaderDialog.getImageView().setImageDrawable(_myDrawable);
        		CamUtils.rotateImageViewWithExifOrientation(_myContext, pPath, _myImgLoaderDialog.getImageView());
        		// Adapter la taille de la diapo a la taille de l'image
        	    resizeDialog();
        	}
        	else {
        		_myImageFetcher.loadImage(pPath, _myImgLoaderDialog);
            	// The listener is set on the shared fetcher after loadImage has been called, and
            	// each call replaces the previous listener. It resizes only while the dialog is
            	// still showing, because the window may already have been dismissed when loading
            	// ends.
            	_myImageFetcher.setOnLoadDrawableListener(new ImageWorker.OnLoadDrawableListener() {
            		
            		@Override
            		public void onLoadDrawableFinished(Drawable pDrawable) {
                		_myDrawable = pDrawable;
                        if (_myDrawable != null && isShowing()) {
                            // Adapter la taille de la diapo a la taille de l'image
                    	    resizeDialog();
                        }
            		}
            	});
        	}
        }
    }

    /**
     * Initialise l'arraylist des chemins d'acces aux images du document et la position de la premiere image affichee
     * @param pArrayOfGalleryPaths : Liste des chemins d'acces aux images
     * @param pCurrentPosInList : position de la premiere image visualisee
     */
    public void setArrayOfGalleryPaths(ArrayList<String> pArrayOfGalleryPaths, int pCurrentPosInList) {
        _myArrayOfGalleryPaths = pArrayOfGalleryPaths;
        if (_myArrayOfGalleryPaths != null) {
            // With a null list the previous count is kept. manageShowButtons still guards against
            // the null list, and because the count is left unchanged it may hold a stale value.
            _myNbrImagesInList = _myArrayOfGalleryPaths.size();
        }
        _myCurrentPosInList = pCurrentPosInList;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the position so that reopening the same dialog starts at the first image, unless
        // setArrayOfGalleryPaths is called again.
        _myCurrentPosInList = 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Button visibility and the first image are computed on every attach, so
        // setArrayOfGalleryPaths must be called before show() for the chosen start position to
        // appear.
        manageShowButtons();
    }

    /**
     * 	Ajustement de la taille du Dialog en fonction des dimensions de l'image (afin d'eviter les bandes noires)
     */
    private void resizeDialog() {
    	float lRatioH;
    	// Height is only derived when the aspect ratio is non-zero; a zero-height or zero-width
    	// bitmap leaves the height at 0 and the width at the max width.
    	float lRatioW;

    	// Recuperation de la taille du dialog
    	View lView = getWindow().getDecorView();
    	WindowManager.LayoutParams lLayoutParams = (WindowManager.LayoutParams) lView.getLayoutParams();

    	// The cast assumes every drawable shown here is a BitmapDrawable; any other drawable type
    	// throws ClassCastException.
    	Bitmap lBitmap = ((BitmapDrawable) _myDrawable).getBitmap();

    	float lWidthImage = lBitmap.getWidth();
    	float lHeightImage = lBitmap.getHeight();

    	// Ratio entre la largeur et la hauteur de l'image
    	float lImgRatio = 0;
    	if (lHeightImage != 0) {
    		lImgRatio = lWidthImage / lHeightImage;
    	}
    	// Rapport entre la largeur de l'image et la largeur max du dialog
    	lRatioW = 0;
    	if (lWidthImage != 0) {
    		lRatioW = _myMaxWidth / lWidthImage;
    	}
    	// Rapport entre la hauteur de l'image et la hauteur max du dialog
    	lRatioH = 0;
    	if (lHeightImage != 0) {
    		lRatioH = _myMaxHeight / lHeightImage;
    	}

    	// Si le rapport des largeurs est plus grand que le rapport des hauteurs,
    	// on aura des bandes noires sur les cotes du dialog
    	int lCalculatedImWidth;
    	int lCalculatedImHeight = 0;
    	// Whichever ratio is larger shows the constraining side. Example: max 800x600 and a
    	// 400x400 image give ratioW 2 and ratioH 1.5, so the height wins and the window becomes
    	// 600x600.
    	if (lRatioW > lRatioH) {
    		// L'image a afficher est plus grande que le container
    		lCalculatedImWidth = (int) (_myMaxHeight * lImgRatio);
    		lCalculatedImHeight = _myMaxHeight;

    	}
    	else {
    		// L'image a afficher est plus grande que le container
    		if (lImgRatio != 0) {
    			lCalculatedImHeight = (int) (_myMaxWidth / lImgRatio);
    		}
    		lCalculatedImWidth = _myMaxWidth;
    	}

    	// On redimensionne le dialog
    	lLayoutParams.width = lCalculatedImWidth;
    	lLayoutParams.height = lCalculatedImHeight;

    	// On redimensionne l'image
    	if(_myImageFetcher == null) {
    		RelativeLayout.LayoutParams lImParam = new RelativeLayout.LayoutParams(lCalculatedImWidth,
                    lCalculatedImHeight);
    		lImParam.addRule(RelativeLayout.CENTER_IN_PARENT);
    		_myImgDialog.setLayoutParams(lImParam);
    	}
    	else {
    		RelativeLayout.LayoutParams lImFrameParam = new RelativeLayout.LayoutParams(lCalculatedImWidth,
                    lCalculatedImHeight);
    		_myImgLoaderDialog.getImageView().setLayoutParams(lImFrameParam);
    	}

    	((Activity) _myContext).getWindowManager().updateViewLayout(lView, lLayoutParams);
    }
}
