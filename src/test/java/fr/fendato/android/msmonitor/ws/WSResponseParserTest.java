/*
 * Feeds inline XML listings to WSResponseParser.parseMBoxFiles and checks the MBoxFile list it
 * returns. One test covers a well-formed listing with a wrapper tag to ignore and an element whose
 * tags are all empty. The other covers a malformed document, a wrong root and an empty string.
 */
package fr.fendato.android.msmonitor.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.fendato.android.msmonitor.objects.MBoxFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The listing of GET /api/Hortibox as the import reads it. */
@RunWith(RobolectricTestRunner.class)
public class WSResponseParserTest {

	/**
	 * A folder entry: type dossier makes isDirectory true. Both tests reuse it.
	 */
	private static final String FOLDER = "<unElement><nom>videos</nom><type>dossier</type>"
			+ "<cheminWEB>http://127.0.0.1:8080/fichier/interne/MobilStore/</cheminWEB></unElement>";

	@Test
	public void readsFoldersFilesAndSkipsUnknownTags() {
		List<MBoxFile> lFiles = WSResponseParser.parseMBoxFiles("<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOfunElement>"
				+ FOLDER
				+ "<autre><unElement><nom>cache</nom></unElement></autre>"
				+ "<unElement><taille><octets>12</octets></taille><nom>vitrine.png</nom><type>png</type>"
				+ "<dateCreation>2024-01-02T03:04:05</dateCreation><dateModification>2024-02-03T04:05:06</dateModification>"
				+ "<cheminWEB>http://127.0.0.1:8080/fichier/interne/MobilStore/</cheminWEB></unElement>"
				+ "<unElement><nom/><type></type><dateCreation></dateCreation></unElement>"
				+ "</ArrayOfunElement>");

		assertEquals(3, lFiles.size());
		assertEquals("videos", lFiles.get(0).getName());
		assertTrue(lFiles.get(0).isDirectory());
		MBoxFile lPicture = lFiles.get(1);
		assertEquals("vitrine.png", lPicture.getName());
		assertFalse(lPicture.isDirectory());
		assertEquals("2024-01-02T03:04:05", lPicture.getDateCreation());
		assertEquals("2024-02-03T04:05:06", lPicture.getDateEdition());
		assertEquals("http://127.0.0.1:8080/fichier/interne/MobilStore/", lPicture.getWebPath().toString());
		// The path is derived from cheminWEB as MBoxFileTest shows: the part after fichier.
		assertEquals("interne/MobilStore", lPicture.getPath());
		assertEquals("", lFiles.get(2).getName());
		assertEquals("", lFiles.get(2).getDateCreation());
		assertFalse(lFiles.get(2).isDirectory());
	}

	@Test
	public void badDocumentsGiveWhatWasReadBefore() {
		// The mismatched closing tag stops the parse. The folder read before it is kept and the
		// copy after it is lost.
		List<MBoxFile> lBroken = WSResponseParser.parseMBoxFiles("<ArrayOfunElement>" + FOLDER
				+ "<unElement><nom>a.png</type></unElement>" + FOLDER + "</ArrayOfunElement>");
		assertEquals(1, lBroken.size());
		assertEquals("videos", lBroken.get(0).getName());

		// A root other than ArrayOfunElement yields nothing, and so does an empty string.
		assertEquals(0, WSResponseParser.parseMBoxFiles("<ArrayOfElement>" + FOLDER + "</ArrayOfElement>").size());
		assertEquals(0, WSResponseParser.parseMBoxFiles("").size());
	}
}
