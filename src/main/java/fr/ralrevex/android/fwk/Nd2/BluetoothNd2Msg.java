package fr.ralrevex.android.fwk.Nd2;

import fr.ralrevex.android.fwk.connections.BluetoothMessage;

import java.util.HashMap;

/**
 * Message de commande envoyé par l'appareil de l'ouvreur : le traitement à faire et ses données
 * (entête de commande, ligne de commande ou informations de connexion XOL).
 */
public class BluetoothNd2Msg extends BluetoothMessage {

	/**
	 * This message is sent serialized between devices, so both ends need compatible class
	 * versions; the value stays fixed as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** Traitements possibles d'un message */
	public enum TreatmentType {
		/** Vide la commande */
		ClearData,
		/** Entête de commande (OrderMap) */
		DataOrder,
		/** Ligne de commande (OrderLineMap, selon modificationType) */
		DataOrderLine,
		/** Entête et ligne de commande */
		DataOrderAndLine,
		/** Informations de connexion XOL (XOLMap) */
		XOL_Data
	}

	/** Traitement à effectuer */
	public TreatmentType treatmentType;
	/** Pour une ligne : 0 suppression, 1 ajout, 2 modification */
	public int modificationType;
	/** Champs de la ligne de commande */
	public HashMap<String, String> OrderLineMap;
	/** Champs de l'entête de commande */
	public HashMap<String, String> OrderMap;
	/** Informations de connexion XOL */
	public HashMap<String, String> XOLMap;

	/** Pour les traces : les valeurs XOL (mot de passe) ne sont pas affichées, seulement leurs clés */
	@Override
	public String toString() {
		// The order and line maps are printed whole. A null map prints as "null", and the XOL map
		// prints only its key set.
		return treatmentType + " (" + modificationType + ") order=" + OrderMap + " line=" + OrderLineMap
				+ " xol=" + (XOLMap == null ? null : XOLMap.keySet());
	}
}
