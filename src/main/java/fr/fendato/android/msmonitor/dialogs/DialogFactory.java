/*
 * Shows a dialog that runs a single ThreadImportWebFiles over the given files while the carousel
 * is paused. The carousel is stopped before the dialog is set up and shown. It is restarted only
 * from the dialog's dismiss callback, so downloads and slideshow playback never overlap.
 */
package fr.fendato.android.msmonitor.dialogs;

import android.content.Context;

import fr.ralrevex.android.fwk.dialogs.DialogFragExecThreadNotV4;
import fr.ralrevex.android.fwk.thread.ThreadExec;
import fr.fendato.android.msmonitor.R;
import fr.fendato.android.msmonitor.fragments.Frag_Carousel;
import fr.fendato.android.msmonitor.objects.MBoxFile;
import fr.fendato.android.msmonitor.singleton.ContextMSM;
import fr.fendato.android.msmonitor.thread.ThreadImportWebFiles;

import java.util.List;

public final class DialogFactory {


    public static void showImportWebFiles(final Context pContext, final List<MBoxFile> pListFilesToDownload,
                                          final Frag_Carousel pFrag_Carousel) {
        // Création du List of Thread
        ThreadExec[] lListThreadExec = {new ThreadImportWebFiles(pContext, pListFilesToDownload)};

        // Création fragment
        DialogFragExecThreadNotV4 lFragment = DialogFragExecThreadNotV4.newInstance(pContext,
                ContextMSM.getInstance(pContext), lListThreadExec);


        // Stopping clears the carousel's file list and suspends its video, so nothing advances
        // while the import writes into the folder the carousel reads.
        pFrag_Carousel.stopCarousel();
        // Définition des paramètres
        lFragment.setTitle(R.string.Synchronize_Data_BeginSynch);
        lFragment.setIcon(R.drawable.ic_action_receive);
        lFragment.setResultTexts(R.string.Synchronize_ImportComplete, R.string.Synchronize_ImportNotComplete);
        lFragment.setOnActionListener(new DialogFragExecThreadNotV4.OnActionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onDismiss() {
                // showCarousel rescans the import folder, so downloaded files join the slideshow;
                // onSuccess is empty, so this is the only restart path.
                pFrag_Carousel.showCarousel();
            }
        });

        // on affiche le fragment
        lFragment.show(pContext);
    }

}
