/*
 * Callback pair that receives either the response body on status 200 or the status code and error
 * message otherwise; the nested class ignores both.
 */
package fr.fendato.fwk.webservices;

public interface WSResponseListener {
	abstract void onSuccess(int pResponseCode, String pResponse);
	abstract void onError(int pResponseCode, String pMessage,boolean pIsUnauthorized);

	static class SimpeWSResponseListener implements WSResponseListener{
		
		@Override
		public void onSuccess(int pResponseCode, String pResponse)
		{
		}

		@Override
		public void onError(int pResponseCode, String pMessage, boolean pIsUnauthorized)
		{
		}
	}
}
