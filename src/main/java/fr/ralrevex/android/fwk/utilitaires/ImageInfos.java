package fr.ralrevex.android.fwk.utilitaires;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Classe utilitaire permettant de récupérer différentes 
 * informations liées a une image.
 *
 */
public class ImageInfos {
	/** Chemin de l'image */
	private String _myPath;
	/** Fichier de l'image */
	private File _myFile;	
	/** Options de l'image */
	private BitmapFactory.Options _myImageOptions;
	/** EXIF de l'image */
	private ExifInterface _myExif;
	/**
	 * <b>Constructeur</b>
	 * <p><b>Description :</b></p>
	 * <p>Cree une instance de la classe <i>ImageInfos</i>. 
	 * Il charge les dimensions de l'image et ses informations EXIF.</p>
	 */
	public ImageInfos(String pPath) {
		this._myPath = pPath;
		this._myFile = new File(pPath);
		this._myImageOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds only the dimensions and MIME type are read; no pixel data is
		// loaded.
		this._myImageOptions.inJustDecodeBounds = true;
		try {
			// If reading EXIF fails, _myExif stays null and the location getters below return -1.
			this._myExif = new ExifInterface(this._myPath);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		// Decoding fills outWidth, outHeight and outMimeType; for unreadable files these stay -1
		// and null.
		BitmapFactory.decodeFile(pPath, this._myImageOptions);
	}	
	/**
	 * <p><b>Description :</b></p>
	 * <p>Fonction permettant de récuperer le nom de l'image</p>
	 * @return <i>String</i> nom de l'image
	 */
	public String getName() {
		// _myFile is always set by the constructor, so the empty-string branch never runs.
		return (this._myFile == null ? "" : this._myFile.getName());
	}	
	/**
	 * <p><b>Description :</b></p>
	 * <p>Fonction permettant de récuperer la date de derniere 
	 * mise a jour de l'image</p>
	 * @return <i>String</i> date de derniere mise a jour de l'image
	 */
	public String getDateLastUpdate() {
		String lResult;
		if (this._myFile == null) {
			lResult = "";
		}
		else {
			Date lDateLastModif = new Date();
			lDateLastModif.setTime(this._myFile.lastModified());
			lResult = Utils.getDateString(lDateLastModif);
		}
		return lResult;
	}	
	/**
	 * <p><b>Description :</b></p>
	 * <p>Fonction permettant de récuperer l'heure de derniere 
	 * mise a jour de l'image</p>
	 * @return <i>String</i> heure de derniere mise a jour de l'image
	 */
	public String getTimeLastUpdate() {
		String lResult;
		if (_myFile == null) {
			lResult = "";
		}
		else {
			Date lDateLastModif = new Date();
			lDateLastModif.setTime(this._myFile.lastModified());
			lResult = Utils.getTimeString(lDateLastModif);
		}
		return lResult;
	}		
	/**
	 * <p><b>Description :</b></p>
	 * <p>Fonction permettant de récuperer le chemin de l'image</p>
	 * @return <i>String</i> chemin de l'image
	 */
	public String getPath() {
		return this._myPath;
	}	
	/**
	 * <p><b>Description :</b></p>
	 * <p>Fonction permettant de récuperer les dimensions de l'image</p>
	 * @return <i>String</i> dimensions de l'image
	 */
	public String getImageSize() {
		return (this._myImageOptions == null ? "" : this._myImageOptions.outWidth + " * " + this._myImageOptions.outHeight);
	}	
	/**
	 * <p><b>Description :</b></p>
	 * <p>Fonction permettant de récuperer le type de l'image</p>
	 * @return <i>String</i> type de l'image
	 */
	public String getImageType() {
		return (this._myImageOptions == null ? "" : this._myImageOptions.outMimeType);	
	}

	/**
	 * <p><b>Description :</b></p>
	 * <p>Fonction permettant de récuperer le poids de l'image</p>
	 * @return <i>String</i> poids de l'image
	 */
	public String getImageWeigh()	{
		// Uses File.length(), which is 0 when the file does not exist.
		return Utils.getImageSize(this._myFile.length());
	}	
	
	/**
	 * Returns -1 when the photo has no GPS longitude, which is also a valid west longitude; values
	 * west of "E" are made negative.
	 */
	public float getImageLocationLangitude() {
		String lAttrLongitude = this._myExif == null ? null : this._myExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
		if (lAttrLongitude == null) {
			return -1;
		}
		return (this._myExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF).equals("E") ? 
				Utils.convertToDegree(lAttrLongitude) : 
					0 - Utils.convertToDegree(lAttrLongitude));
	}
	
	/**
	 * Returns -1 when there is no GPS latitude; south latitudes, anything not "N", are negated.
	 */
	public float getImageLocationLatitude() {
		String lAttrLatitude = this._myExif == null ? null : this._myExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
		if (lAttrLatitude == null) {
			return -1;
		}
		return (this._myExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF).equals("N") ? 
				Utils.convertToDegree(lAttrLatitude) :
					0 - Utils.convertToDegree(lAttrLatitude));
	}
}
