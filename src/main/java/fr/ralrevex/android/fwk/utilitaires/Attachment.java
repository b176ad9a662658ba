package fr.ralrevex.android.fwk.utilitaires;

import java.io.File;

import javax.mail.Part;

/**
 * Fichier joint d'un mail, lu par ClientMail.addAttachment : le nom du fichier sert à la fois de
 * nom affiché et de Content-ID.
 */
public class Attachment
{
	final File myFile;
	final String myCid;
	final String myDisposition;

	private Attachment(File pFile, String pCid, String pDisposition)
	{
		myFile = pFile;
		myCid = pCid;
		myDisposition = pDisposition;
	}

	/**
	 * Pièce jointe classique ("attachment") nommée d'après le fichier.
	 *
	 * @param pFile fichier à joindre
	 * @return la pièce jointe
	 */
	public static Attachment build(File pFile)
	{
		// pFile must not be null. Only the bare file name is kept, so two files with the same name
		// in one mail get the same Content-ID.
		return new Attachment(pFile, pFile.getName(), Part.ATTACHMENT);
	}
}
