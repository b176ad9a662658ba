package fr.ralrevex.android.fwk.connections;

import java.io.Serializable;

/**
 * Message échangé entre deux appareils par BluetoothChatService.
 * Il est envoyé sérialisé sur le lien Bluetooth (et gardé dans un Bundle par l'activité),
 * les sous-classes portent les données.
 */
public class BluetoothMessage implements Serializable {

	/**
	 * Changing this value makes a device running the other class definition fail to read messages.
	 * Its link then ends through an IOException.
	 */
	private static final long serialVersionUID = 1L;
}
