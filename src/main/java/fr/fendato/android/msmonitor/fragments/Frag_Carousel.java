package fr.fendato.android.msmonitor.fragments;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import fr.ralrevex.android.fwk.cacheUtility.ImageCache;
import fr.ralrevex.android.fwk.cacheUtility.ImageFetcher;
import fr.ralrevex.android.fwk.cacheUtility.ImageWorker;
import fr.ralrevex.android.fwk.fragments.FragmentFWK;
import fr.ralrevex.android.fwk.graphique.ImageViewLoader;
import fr.fendato.android.msmonitor.R;
import fr.fendato.android.msmonitor.singleton.ContextMSM;
import fr.fendato.android.msmonitor.utilitaitres.Utilitaires;

import java.io.File;
import java.util.ArrayList;

public class Frag_Carousel extends FragmentFWK {

    private ArrayList<String> _myListOfFilesPaths = new ArrayList<String>();
    private int myIndexOfFile = 0;
    private ImageFetcher _myImageFetcher;
    private MediaController _myMediaController;
    private String _myArticleURL;
    private VideoView _myVideoPlayer;
    private ImageViewLoader _myImageViewLoader;
    private AnimationSet _myAnimation;

    public Frag_Carousel() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_carousel, container, false);
    }

    @Override
    protected boolean hasMenu() {
        return false;
    }

    /**
     * The argument is ignored: this fragment is always retained, so its list, index and fetcher
     * survive configuration changes.
     */
    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Base URL for QR code lookups; setQrCode appends the scanned code to it.
        _myArticleURL = getString(R.string.pref_Web_DefaultValue);
        _myImageViewLoader = ((ImageViewLoader) findViewById(R.id.ImageView));
        _myVideoPlayer = (VideoView) findViewById(R.id.VideoView);
        // Gestion des 2 objets nécessaires à l'affichage des photos et des vidéos
        manageImageFetcher();
        manageVideoPlayer();

    }


    /**
     * Gestion de l'objet Video Player
     */
    private void manageVideoPlayer() {
        // déclenché à la fin de la lecture de la vidéo
        _myVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // After a video ends, its exit animation triggers showNextFile through the animation
            // listener, which keeps the cycle going even with one file.
            public void onCompletion(MediaPlayer mp) {
                //initialise l'animation
                initAnimation(false);
                //Joue l'animation
                _myVideoPlayer.startAnimation(_myAnimation);
            }
        });
        // déclenché avant le début de la vidéo pour préparer l'affichage
        _myVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer pMediaPlayer) {
                // A new controller is created and anchored each time the video size changes, since
                // the anchor view only has a valid size once the video dimensions are known.
                pMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // on définit le média controller sur la vidéo en cours
                        _myMediaController = new MediaController(_myContext);
                        // On définit le media controller comme controleur media du video player
                        _myVideoPlayer.setMediaController(_myMediaController);
                        // On définit la vue de l'ancre sur la vidéo
                        _myMediaController.setAnchorView(_myVideoPlayer);
                    }
                });
            }
        });
    }


    /**
     * Gestion de l'objet Image Fetcher
     */
    private void manageImageFetcher() {
        String lImageCacheDir = getString(R.string.IMAGE_CACHE_DIR);

        // Gestion de l'objet cache
        ImageCache.ImageCacheParams lImageCacheParams =
                new ImageCache.ImageCacheParams(_myContext, lImageCacheDir);
        // A quarter of the available memory cache budget goes to decoded images.
        lImageCacheParams.setMemCacheSizePercent(0.25f); // 25% pour le cache

        // On crée l'objet ImageFetcher
        _myImageFetcher = new ImageFetcher(_myContext, 512);
        _myImageFetcher.setNotFoundImage(R.drawable.image_not_found); // sélection de l'image par défaut
        _myImageFetcher.setLoadingImage(null); // pas d'image de loading autre que l'image pas défaut
        _myImageFetcher.setIsEmptyImageVisible(false);  // si la photo est vide, on ne l'affiche pas
        _myImageFetcher.addImageCache(lImageCacheParams); // On associe le cache à l'objet ImageFetcher

        // SetOneLoadDrawableListener sur le ImageFetcher
        _myImageFetcher.setOnLoadDrawableListener(new ImageWorker.OnLoadDrawableListener() {
            @Override
            public void onLoadDrawableFinished(Drawable pDrawable) {
                // si on a une image d'être présenté à l'écran, on déclenche l'animation (uniquement si plus d'une image)
                if (_myListOfFilesPaths.size() > 1) {
                    initAnimation(true);
                    _myImageViewLoader.startAnimation(_myAnimation);
                }
            }
        });
    }


    // Initialise l'animation : pour l'image, l'animation sera le fade in / fade out
    // pour la vidéo, c'est un effet "hyperspace"

    private void initAnimation(boolean pIsImage) {
        //On crée l'objet
        _myAnimation = new AnimationSet(false);
        // Both effects are added with a shared interpolator set to false, so each keeps its own;
        // fade in and fade out run together on the same view.
        if (pIsImage) {
            // On ajoute les effets d'apparition/disparition
            _myAnimation.addAnimation(AnimationUtils.loadAnimation(_myContext, R.anim.fade_in));
            _myAnimation.addAnimation(AnimationUtils.loadAnimation(_myContext, R.anim.fade_out));
        } else {
            // On ajoute les effets d'apparition arrivée et départ
            _myAnimation.addAnimation(AnimationUtils.loadAnimation(_myContext, R.anim.hyperspace_in));
            _myAnimation.addAnimation(AnimationUtils.loadAnimation(_myContext, R.anim.hyperspace_out));
        }
        // Une seule répétition
        _myAnimation.setRepeatCount(1);
        // A la fin de l'action, on déclenche la prochaine image
        _myAnimation.setAnimationListener(new Animation.AnimationListener() {
            // Each animation end advances the carousel; stopCarousel empties the list, so a late
            // callback then does nothing.
            public void onAnimationEnd(Animation animation) {
                showNextFile();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

    }


    /**
     * Affiche le fichier suivant de la liste
     */
    private void showNextFile() {
        // s'il y a des fichiers
        if (_myListOfFilesPaths.size() > 0) {
            // si le prochain indice est dans la liste
            if ((_myListOfFilesPaths.size() - 1) > myIndexOfFile) {
                // on prend le suivant
                myIndexOfFile++;
            } else {
                // sinon on rebou le cycle à 0
                myIndexOfFile = 0;
            }
            // Si image
            if (Utilitaires.acceptImageFile(_myListOfFilesPaths.get(myIndexOfFile))) {
                // Anything that is not an image is treated as a video, since showCarousel only
                // keeps images and videos.
                showImage();
            } else {
                showVideo();
            }
        }
    }


    /**
     * Affiche une image
     */
    private void showImage() {
        // On désactive le videPlayer et on active l'ImageVieuwLoader
        _myVideoPlayer.setVisibility(View.GONE);
        // Only one of the two views is visible at a time.
        _myImageViewLoader.setVisibility(View.VISIBLE);
        // On charge l'image
        _myImageFetcher.loadImage(_myListOfFilesPaths.get(myIndexOfFile), _myImageViewLoader);
    }


    /**
     * Affiche une video
     */
    private void showVideo() {
        // On active le videoPlayer et on désactive l'ImageViewLoader
        _myVideoPlayer.setVisibility(View.VISIBLE);
        _myImageViewLoader.setVisibility(View.GONE);
        // on assigne au viewPlayer le PATH de la vidéo
        _myVideoPlayer.setVideoURI(Uri.parse(_myListOfFilesPaths.get(myIndexOfFile)));
        // On donne le focus à l'objet
        _myVideoPlayer.requestFocus();
        // On démarre
        _myVideoPlayer.start();
    }


    public void setQrCode(String lQrCode) {

        // An empty code loads an empty URL instead of the bare base URL.
        String lURL = "";
        if (!lQrCode.isEmpty()) {
            lURL = _myArticleURL + lQrCode;
        }

        // Replaces whatever the carousel shows without stopping it; the next animation end still
        // advances the list.
        _myImageFetcher.loadImage(lURL, _myImageViewLoader);
    }


    public void showCarousel() {
        // On récupère le chemin des fichiers
        String lLocalPath = ContextMSM.getInstance(_myContext).getLocalPath_ImportImages(_myContext);
        // Paths are built by plain concatenation, so the local path is expected to end with a
        // separator.
        File lFilePath = new File(lLocalPath);
        File[] lListFiles = lFilePath.listFiles();
        // Pour chaque fichier on regarde s'il s'agit d'un fichier ou d'un répertoire
        // si fichier on envoie dans la liste si image ou vidéo (autres fichiers non traités)
        _myListOfFilesPaths.clear();
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty and nothing is shown.
        if (lListFiles != null) {
            for (File lFile : lListFiles) {
                String lFileName = lFile.getName();
                // Subfolders and files of other types are skipped.
                if (lFile.isFile() && (Utilitaires.acceptImageFile(lFileName) || Utilitaires.acceptvideoFile(lFileName))) {
                    _myListOfFilesPaths.add(lLocalPath + lFileName);
                }
            }
        }
        // On commence à la première
        myIndexOfFile = 0;
        // On démarre le caroussel si au moins 1 fichier dans la liste
        if (_myListOfFilesPaths.size() > 0) {
            if (Utilitaires.acceptImageFile(_myListOfFilesPaths.get(myIndexOfFile))) {
                showImage();
            } else {
                showVideo();
            }
        }
    }


    // Méthode pour suspendre le caroussel
    public void stopCarousel() {
        // On vide la liste de patchs
        _myListOfFilesPaths.clear();
        // On commence à la première
        myIndexOfFile = 0;
        // On met une image vide
        _myImageFetcher.loadImage(null, _myImageViewLoader);
        // on suspend le lecteur video
        _myVideoPlayer.suspend();
    }


    /**
     * Clears and closes the caches only if onViewCreated ran and created the fetcher.
     */
    @Override
    public void onDestroy() {
        // On ferme les caches
        if (_myImageFetcher != null) {
            _myImageFetcher.clearCache();
            _myImageFetcher.closeCache();
        }
        super.onDestroy();
    }


    // Gestion du status Resume
    @Override
    public void onResume() {
        super.onResume();
        if (_myImageFetcher != null) {
            _myImageFetcher.setExitTasksEarly(false);
        }

    }


    // Gestion du status Pause
    @Override
    public void onPause() {
        super.onPause();
        if (_myImageFetcher != null) {
            // Work is resumed before exit is requested so no paused task stays blocked; pending
            // cache writes are then flushed to disk.
            _myImageFetcher.setPauseWork(false);
            _myImageFetcher.setExitTasksEarly(true);
            _myImageFetcher.flushCache();
        }
    }


}
