/*
 * Turns the XML listing returned by the file web service into MBoxFile objects. parseMBoxFiles
 * requires the root ArrayOfunElement, hands each unElement child to readMBoxFile, and passes any
 * other element to skip. readMBoxFile fills the fields from its children through readText. Each
 * helper leaves the parser on the end tag of the element it consumed, which lets every loop stop
 * at its own parent's end tag. On a parsing error the entries read so far are returned, possibly
 * none.
 */
package fr.fendato.android.msmonitor.ws;

import android.util.Xml;

import fr.fendato.android.msmonitor.objects.MBoxFile;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class WSResponseParser {

    /**
     * A null namespace makes require check only the event type and the tag name.
     */
    private static final String NAMESPACE = null;

    // BALISE
    private static final String TAG_ARRAYOF_ELEMENT         = "ArrayOfunElement";
    private static final String TAG_ELEMENT                 = "unElement";
    private static final String TAG_ELEMENT_NAME            = "nom";
    private static final String TAG_ELEMENT_TYPE            = "type";
    private static final String TAG_ELEMENT_DATECREATION    = "dateCreation";
    private static final String TAG_ELEMENT_DATEEDITION     = "dateModification";
    private static final String TAG_ELEMENT_WEBPATH         = "cheminWEB";

    // CARACTERE / VALEUR
    private static final String TAG_ELEMENT_TYPE_DIR        = "dossier";

    public static List<MBoxFile> parseMBoxFiles(String pResponse) {
        List<MBoxFile> lFiles = new ArrayList<>();

        XmlPullParser lParser;
        try {
            lParser = Xml.newPullParser();
            // "http://xmlpull.org/v1/doc/features.html#process-namespaces"
            lParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            lParser.setInput(new StringReader(pResponse));
            // Moves past the prolog and whitespace to the root start tag; a different root makes
            // require throw, which gives an empty list.
            lParser.nextTag();
            lParser.require(XmlPullParser.START_TAG, NAMESPACE, TAG_ARRAYOF_ELEMENT);
            // Text between children is ignored; the first END_TAG seen at this level is the root's
            // own, because each child element is consumed entirely.
            while (lParser.next() != XmlPullParser.END_TAG) {
                if (lParser.getEventType() == XmlPullParser.START_TAG) {
                    String lName = lParser.getName();
                    // Starts by looking for the entry tag
                    switch (lName) {
                        case TAG_ELEMENT:
                            lFiles.add(readMBoxFile(lParser));
                            break;
                        default:
                            skip(lParser);
                            break;
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return lFiles;
    }

    /**
     * Lire un élément
     * @param parser            Parser XML positionné sur la balise de l'élément
     * @return                  Fichier lu
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static MBoxFile readMBoxFile(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Créer un nouvel élément
        MBoxFile lFile = new MBoxFile();
        parser.require(XmlPullParser.START_TAG, NAMESPACE, TAG_ELEMENT);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String lName = parser.getName();
            switch (lName) {
                case TAG_ELEMENT_TYPE:
                    // True only when the text is exactly "dossier"; any other or empty value, or a
                    // missing type tag, leaves it false.
                    lFile.setIsDirectory(TAG_ELEMENT_TYPE_DIR.equals(readText(parser, lName)));
                    break;
                case TAG_ELEMENT_NAME:
                    lFile.setName(readText(parser, lName));
                    break;
                case TAG_ELEMENT_WEBPATH:
                    // Also works out the relative path; a repeated tag overwrites the earlier
                    // value.
                    lFile.setWebPath(readText(parser, lName));
                    break;
                case TAG_ELEMENT_DATECREATION:
                    lFile.setDateCreation(readText(parser, lName));
                    break;
                case TAG_ELEMENT_DATEEDITION:
                    lFile.setDateEdition(readText(parser, lName));
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return lFile;
    }

    // Extract text values of tags
    /**
     * Extraire le TEXT d'une balise
     * @param parser            Parser XML
     * @param tag               Balise de l'XML
     * @return                  Texte de la balise, vide si absent
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static String readText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, tag);
        String result = "";
        // An empty element such as <nom/> goes straight to END_TAG and yields ""; after text, a
        // nested element makes nextTag stop on a start tag, so the require below throws.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, NAMESPACE, tag);
        return result;
    }

    /**
     * Consumes the current element and all its descendants by counting depth: for <a><b/></a>, b's
     * start raises the depth to 2, then b's end and a's end bring it to 0, leaving the parser on
     * a's end tag.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
