/*
 * Checks that TagXML's values can be read back by reflection from an annotated field.
 */
package fr.ralrevex.android.fwk.utilitaires.XML;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TagXMLTest {

	@TagXML(name = "article", isList = true)
	private Object _myArticles;

	@Test
	public void theAnnotationIsReadAtRunTime() throws Exception {
		// This only works if the annotation is kept at run time.
		TagXML lTag = getClass().getDeclaredField("_myArticles").getAnnotation(TagXML.class);
		assertEquals("article true", lTag.name() + " " + lTag.isList());
	}
}
