package fr.ralrevex.android.fwk.connections;

/**
 * Rôle de l'appareil dans la liaison Bluetooth.
 */
public enum BluetoothChatMode {
	/** Se connecte à l'appareil choisi (adresse en préférences) pour lui envoyer des messages */
	SENDER,
	/** Attend qu'un autre appareil se connecte et reçoit ses messages */
	RECEIVER
}
