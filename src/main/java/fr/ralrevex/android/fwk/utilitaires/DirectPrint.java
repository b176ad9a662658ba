/*
 * Sends files as raw bytes to a network printer's TCP host and port as the work of a
 * progress-displaying task, then reports the outcome. The work returns an empty string on success
 * or an error message, and onPostExecute turns that into listener callbacks plus a toast or a
 * message dialog.
 */
package fr.ralrevex.android.fwk.utilitaires;

import android.content.Context;
import android.widget.Toast;

import fr.ralrevex.android.fwk.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.commons.io.FileUtils;

public class DirectPrint extends AsyncTaskAncestor {

        /**
         * Optional callbacks invoked from onPostExecute before the toast or dialog is shown.
         */
        public interface OnResultListener {
            public abstract void onSuccess();
            public abstract void onError(String pMessage);
        }

        private OnResultListener _myListener;
        private String _myHost;
        private int _myPort;

        /**
         * Envoie les fichiers directement a l'imprimante reseau
         */
        public DirectPrint(Context pContext, String pHost, int pPort) {
            super(pContext, DisplayProgresStatus.PROGRESS_ON, R.string.direct_print_progress_message);
            _myHost = pHost;
            _myPort = pPort;
        }

        public void setOnResultListener(OnResultListener pListener){
            _myListener = pListener;
        }

        @Override
        final protected String doInBackground(Object... pParams) {
            String lResult = "";
            for(Object aParam : pParams){
                if(aParam instanceof File){
                    File lFile = (File) aParam;
                    OutputStream lOutput = null;
                    Socket lSocket = null;
                    try {
                        lSocket = new Socket(_myHost, _myPort);
                        lOutput = lSocket.getOutputStream();
                        FileUtils.copyFile(lFile, lOutput);
                        lOutput.flush();
                    } catch (IOException e) {
                        // An exception without a message yields null, which onPostExecute treats
                        // as an error because it is not equal to "".
                        lResult = e.getMessage();
                        // arret au premier echec
                        return lResult;
                    } finally {
                        // Errors while closing are ignored, so a file whose bytes were copied
                        // still counts as printed.
                        try {
                            if(lOutput != null){
                                lOutput.close();
                            }
                            if(lSocket != null){
                                lSocket.close();
                            }
                        } catch (IOException e) {
                             }
                    }
                }
            }
            return lResult;
        }

        @Override
        final protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success is signalled only by an exactly empty result.
            if("".equals(result)){
                if(_myListener != null){
                    _myListener.onSuccess();
                }
                Toast.makeText(_myContext, _myContext.getString(R.string.direct_print_success), Toast.LENGTH_LONG).show();
            } else {
                if(_myListener != null){
                    _myListener.onError(result);
                }
                Utils.ShowMessage(_myContext.getString(R.string.direct_print_error), result, _myContext);
            }
        }
    }
