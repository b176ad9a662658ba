/*
 * Checks how MBoxFile cuts a web path down to a relative path; each URL goes through a fresh
 * MBoxFile in the helper below.
 */
package fr.fendato.android.msmonitor.objects;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The relative path that MBoxFile.setWebPath derives from a listing's cheminWEB. */
@RunWith(RobolectricTestRunner.class)
public class MBoxFileTest {

	@Test
	public void relativePathFollowsClientOrFichier() {
		// The segment after client (42 here) is dropped too, leaving docs/a.jpg.
		assertEquals("docs/a.jpg", path("http://h/x/client/42/docs/a.jpg"));
		// "client" wins over "fichier"
		assertEquals("b", path("http://h:81/fichier/client/42/b"));
		assertEquals("interne/MobilStore", path("http://127.0.0.1:8765/fichier/interne/MobilStore/"));
		// With neither marker the whole URL path is kept, without its slashes at either end.
		assertEquals("x/y", path("http://h/x/y/"));
		assertEquals("", path("http://h/"));
	}

	private static String path(String pWebPath) {
		MBoxFile lFile = new MBoxFile();
		lFile.setWebPath(pWebPath);
		return lFile.getPath();
	}
}
