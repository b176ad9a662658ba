/*
 * Lets adapters expose their backing ClientDataSet and declares a post-notify callback type.
 */
package fr.ralrevex.android.fwk.adapters;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;

public interface AdapterAncestor {
	public static interface onAfterNotifyDataSetChanged {
		void onAfterNotify();
	}

	public ClientDataSet getDataSet();
}
