package fr.ralrevex.android.fwk.thread;

import android.content.Context;

import fr.ralrevex.android.fwk.utilitaires.AsyncTaskAncestor;
import fr.ralrevex.android.fwk.utilitaires.LogLGI;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.util.concurrent.TimeoutException;

/**
 * <ul>
 * <li>This Class Manage listener to have a generic and optimized ThreadTask Class to work with</li>
 * <li>The Use is very similar to AsyncTaskAncestor in which you can display a dialog progress and set value of progress in your Async</li>
 * </ul>
 */
public abstract class ThreadExec extends AsyncTaskAncestor
{
	private ThreadExecEventListener _myListener;

	/**
	 * Handler installed by the last execution, and the default handler it replaced
	 */
	private static Thread.UncaughtExceptionHandler sInstalledHandler, sPreviousHandler;

	/**
	 * default constructor with no progress displayed
	 * @param pContext
	 */
	public ThreadExec(Context pContext)
	{
		this(pContext, DisplayProgresStatus.PROGRESS_OFF);
	}

	/**
	 * constructor with progress type
	 * @param pContext
	 * @param pDisplayMode
	 */
	public ThreadExec(Context pContext, DisplayProgresStatus pDisplayMode)
	{
		super(pContext, pDisplayMode);
	}

	/**
	 * Add a listener to catch
	 * @param pListener ThreadExecEventListener
	 * @return ThreadExec
	 */
	public ThreadExec setThreadExecEventListener(ThreadExecEventListener pListener)
	{
		_myListener = pListener;
		return this;
	}

	/**
	 * Interface providing you calls of basic method of AsyncTask with progress bar
	 *
	 */
	public interface ThreadExecEventListener
	{
		public void onPreExecute();

		public void onProgressUpdate(String... progress);

		public void onPostExecute(String result);

		public void onUpdateProgressMax(int max);
	}

	@Override
	protected final String doInBackground(Object... params)
	{
		// The task runs first. The handler below is installed only after onExecute returns, so it
		// does not cover this run.
		String lResult = onExecute(params);
		if (Thread.getDefaultUncaughtExceptionHandler() != sInstalledHandler)
		{
			sPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		final Thread.UncaughtExceptionHandler lUnchaughtExceptionHandler = sPreviousHandler;
		// This replaces the process-wide default handler; a handler installed by a previous
		// execution is replaced, not wrapped.
		Thread.setDefaultUncaughtExceptionHandler(sInstalledHandler = new Thread.UncaughtExceptionHandler()
		{
			public void uncaughtException(Thread thread, Throwable throwable)
			{
				// Only TimeoutException is logged and swallowed; everything else goes to the
				// previous default handler.
				if (throwable instanceof TimeoutException)
				{
					Utils.printStackTrace(throwable);
					LogLGI.InsertLog(_myContext, "ERROR", ThreadExec.this.getClass().getSimpleName(), Utils.getStackTrace(throwable), "");
				}
				else
				{
					lUnchaughtExceptionHandler.uncaughtException(thread, throwable);
				}
			}
		});
		return lResult;
	}

	@Override
	protected void onProgressUpdate(String... pValues)
	{
		super.onProgressUpdate(pValues);
		if (_myListener != null)
		{
			_myListener.onProgressUpdate(pValues);
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (_myListener != null)
		{
			_myListener.onPreExecute();
		}
	}

	@Override
	protected void onPostExecute(String pResult)
	{
		super.onPostExecute(pResult);
		if (_myListener != null)
		{
			_myListener.onPostExecute(pResult);
		}
	}

	/**
	 * Only forwards to the listener. Without a listener this call has no effect.
	 */
	public void setProgressMax(int pMax)
	{
		if (_myListener != null)
		{
			_myListener.onUpdateProgressMax(pMax);
		}
	}

	protected abstract String onExecute(Object... pParams);

	public abstract int getNbreOperations();
}
