package fr.ralrevex.android.fwk.utilitaires.XML;

/**
 * Interface d'annotation des classes et de leurs champs nécessaires pour les ServeurXMLTask
 *
 */
public @interface TagXML {

	boolean isList();

	String name();
}
