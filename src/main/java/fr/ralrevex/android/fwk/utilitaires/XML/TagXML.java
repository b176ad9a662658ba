package fr.ralrevex.android.fwk.utilitaires.XML;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interface d'annotation des classes et de leurs champs nécessaires pour les ServeurXMLTask
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TagXML {

	/**
	 * RUNTIME retention is required so the annotation can be read by reflection while running.
	 */
	boolean isList();

	String name();
}
