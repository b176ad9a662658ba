package fr.ralrevex.android.fwk.utilitaires;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import fr.ralrevex.android.fwk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <ul><li>Gestion des prises de vues dans les différentes activités</li>
 * </ul>
 *
 */
public final class CamUtils {
	/**
	 * Le chemin de la photo courante
	 */
	private static String _myFilePath;
	/**
	 * Le nom de la photo courante
	 */
	private static String _myFileName;
	/**
	 * Le nom la copie de la photo courante
	 */
	private static String _myTempFileName;
	/**
	 * Le fichier de la photo courante
	 */
	private static File _myCurrentFile;
	/**
	 * Le fichier de copie de la photo courante
	 */
	private static File _myTempFile;
	/**
	 * Le Uri de la copie de la photo courante
	 */
	private static Uri _myTempUri;
	/**
	 * Le liste des photos de galerie du device
	 */
	private static ArrayList<String> _myGalleryList = new ArrayList<String>();
	/**
	 * Une map de vérification quant à l'existence du fichier @see #_myGalleryList
	 */
	private static HashMap<String, Integer> _myPicMap = new HashMap<String, Integer>();
	/**
	 * Le préfix de la copie de l'image prise
	 */
	private static String PREFIX_OLD_IMAGE = "CopieOf";

	/**
	 * Pour gérer le dupliquage des photos prises via l'apn d'origine d'android
	 * @param pActivity l'activité de référence
	 */
	private static void fillPhotoList(Context pActivity) {

		// This records the gallery image names before the camera opens, so names missing from this
		// list later mark the camera's new image.
		_myGalleryList.clear();

		String[] projection = new String[] { MediaStore.Images.Media.DISPLAY_NAME };
		Cursor cursor = null;
		Uri lUri =  MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if (lUri != null) {
			cursor = pActivity.getContentResolver().query(
					lUri, projection,
					null, null, null);
		}
		if (cursor != null && cursor.moveToFirst()) {
			do {
				_myGalleryList.add(cursor.getString(0));

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		for (int i = 0; i < _myGalleryList.size(); i++) {
			// The map is never cleared, so names from any earlier snapshot also count as known.
			// Only its keys are read.
			_myPicMap.put(_myGalleryList.get(i), i);
		}

	}

	/**
	 *
	 * @param pPath le chemin de la photo
	 * @param pFileName le nom de la photo
	 */
	private static void setFilePath(String pPath, String pFileName) {
		// State is static, so only one capture at a time is supported; each startCamera must be
		// followed by its saveImageFromCam.
		_myFilePath = pPath;
		_myFileName = pFileName;
		// The path is joined without a separator, so it must end with one. For example
		// "/sdcard/app/" and "photo.jpg" give "/sdcard/app/CopieOfphoto.jpg".
		_myTempFileName = PREFIX_OLD_IMAGE + _myFileName;
		_myCurrentFile = null;
		_myTempFile = null;
		_myTempUri = null;
		// Neither argument may be null. If either is empty, no temp file or URI is made, and the
		// save later returns false.
		if (!_myFilePath.equalsIgnoreCase("") && !pFileName.equalsIgnoreCase("")) {
			Utils.createLocalFile(_myFilePath, _myTempFileName);
			_myTempFile = new File(pPath + _myTempFileName);
			_myTempUri = Uri.fromFile(_myTempFile);
		}
	}

	/**
	 *
	 * @param pContext l'activité d'origine
	 * @param pPath le chemin où Mettre la photo
	 * @param pFileName le nom de la photo
	 * @param pRequestCode une constante identifiant l'activité
	 */
	public static void startCamera(Context pContext, String pPath, String pFileName, int pRequestCode) {
		Intent lIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// setFilePath must run before putExtra, because it sets _myTempUri.
		setFilePath(pPath, pFileName);
		lIntent.putExtra(MediaStore.EXTRA_OUTPUT, _myTempUri);
		// The snapshot is taken before the camera starts, so it cannot contain the new photo.
		// pContext must be an Activity.
		fillPhotoList(pContext);
		((Activity) pContext).startActivityForResult(lIntent, pRequestCode);
	}

	/**
	 *
	 * @param pActivity l'activité d'origine
	 * @param pResultCode la constante du résultat de l'activité cam d'android
	 * @param pIsThumbCreated <b>true</b> si l'on veut créer une miniature
	 * @return <b>true</b> si l'image est enregistrée dans la carte sd
	 */
	public static boolean saveImageFromCam(Activity pActivity, int pResultCode, boolean pIsThumbCreated) {
		boolean lResult = false;
		if (pResultCode == Activity.RESULT_OK) {
			lResult = saveImageFromCamIntoSdCard(pActivity, pIsThumbCreated);
		} else if (_myTempFile != null) {
			// On cancel or failure, the temp file prepared for the camera is removed.
			_myTempFile.delete();
		}
		return lResult;
	}

	/**
	 *
	 * @param pActivity l'activité d'origine
	 * @param pIsThumbCreated
	 * @return @see {@link #saveImageFromCam(Activity, int, boolean)}
	 */
	private static boolean saveImageFromCamIntoSdCard(Activity pActivity, boolean pIsThumbCreated) {
		boolean lIsImageStored = false;

		if (_myTempUri != null) {
			// An empty temp file means the camera wrote nothing, so the method returns false.
			if (_myTempFile.length() > 0) {
				int lCamOrientation = getRotationFromExifOrientation(pActivity, _myTempFile.getPath());
				Bitmap lOldBitmap = null;
				Bitmap lNewBitmap = null;
				if (pIsThumbCreated) {
					lOldBitmap = Utils.getBitmapScale(_myTempFile.getPath(), 5);
					lOldBitmap = Utils.rotateBitmap(lOldBitmap, lCamOrientation);
					// The thumbnail is 1/13 of the scaled bitmap, with integer division; for
					// example, 520x390 gives 40x30.
					lNewBitmap = ThumbnailUtils.extractThumbnail(lOldBitmap, lOldBitmap.getWidth() / 13,
							lOldBitmap.getHeight() / 13);

					String pThumbFileName = pActivity.getResources().getString(R.string.Thumbnail_Prefix) + _myFileName;

					String lName = "";
					int lIndex = pThumbFileName.lastIndexOf(".");
					// This strips the extension, so "<prefix>photo.jpg" becomes "<prefix>photo".
					// With no dot, or a leading dot only, the name stays empty.
					if (lIndex > 0) {
						lName = pThumbFileName.substring(0, lIndex);
					}
					Utils.storeBitmapInSdCard(lNewBitmap, _myFilePath, lName, true);

					lOldBitmap.recycle();
					lNewBitmap.recycle();
					System.gc();
				}

				String[] projection = new String[] { MediaStore.Images.Media.SIZE,
						MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media._ID };
				Cursor lCursor = null;
				Uri lMediaStoreUri =  MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				if (lMediaStoreUri != null) {
					lCursor = pActivity.managedQuery(
							lMediaStoreUri, projection,
							null, null, null);
				}
				boolean lIsFileManaged = false;
				if (lCursor != null && lCursor.moveToFirst()) {
					boolean lIsImageFound = false;
					do {
						// The first gallery entry whose name is not in the snapshot is taken as
						// the camera app's own copy of the photo.
						lIsImageFound = _myPicMap.containsKey(lCursor.getString(1));
						if (!lIsImageFound) {
							File lMediaStoreFile = new File(lCursor.getString(2));
							if (lMediaStoreFile.exists()) {
								// The gallery copy is used only when it is larger than the temp
								// file. Otherwise the temp file is renamed below.
								if (_myTempFile.length() < lCursor.getLong(0)) {
									if (_myTempFile.delete()) {
										FileChannel src = null;
										FileChannel dst = null;

										try {
											_myCurrentFile = new File(_myFilePath + _myFileName);

											try {
												src = new FileInputStream(lMediaStoreFile).getChannel();
												dst = new FileOutputStream(_myCurrentFile).getChannel();
												dst.transferFrom(src, 0, src.size());
												lIsFileManaged = true;
											} finally {
												if (src != null) {
													src.close();
												}
												if (dst != null) {
													dst.close();
												}
											}
										} catch (IOException pE) {
											Utils.printStackTrace(pE);
										}
									}
								}
							}

							{
								// The new gallery entry is removed by its _ID whether or not it
								// was copied, and the loop stops after it.
								ContentResolver lContentResolver = pActivity
										.getContentResolver();
								lContentResolver
										.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												MediaStore.Images.Media._ID
														+ "="
														+ lCursor.getString(3),
												null);

							}

							break;
						}
					} while (lCursor.moveToNext());
				}

				// This is the fallback when there is no new gallery entry or the copy did not
				// happen: the temp file becomes the final file.
				if (!lIsFileManaged) {
					Utils.renameFileInSdCard(pActivity, _myFilePath, _myTempFileName, _myFileName);
				}
				ExifInterface lExifBeforeRotate = null;
				// Pixels are rotated only when EXIF reports a rotation. The orientation tag is
				// then reset to normal, so viewers do not rotate the image again.
				if (lCamOrientation != 0) {
					String lFullPath = _myFilePath + _myFileName;
					// Create the ExifInterface object
                    try {
                        // This is opened before the file is rewritten, so its GPS tags can be
                        // written back afterwards.
                        lExifBeforeRotate = new ExifInterface(lFullPath);
                        //create a bitmap from the jpeg
                        Bitmap lBitmapToRotate = BitmapFactory.decodeFile(lFullPath);
                        // -------------- Rotate and save the bitmap
                        lBitmapToRotate = Utils.rotateBitmap(lBitmapToRotate,
                                lCamOrientation);
                        Utils.storeBitmapInSdCard(lBitmapToRotate, lFullPath, "", false);
                        // ---------------
                        //Copy the GPS informations read before the rotation into the saved image
                        float[] lLatLong = new float[2];
                        if (lExifBeforeRotate.getLatLong(lLatLong)) {
                            String[] lGPS = new String[4];
                            lGPS[0] = lExifBeforeRotate.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            lGPS[1] = lExifBeforeRotate.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                            lGPS[2] = lExifBeforeRotate.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                            lGPS[3] = lExifBeforeRotate.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                            setExifInfos(pActivity, lFullPath, 0, lGPS);
                        } else {
                            setExifInfos(pActivity, lFullPath, 0, null);
                        }
                        lBitmapToRotate.recycle();
                        System.gc();

                    } catch(IOException e){
                        e.printStackTrace();
                    }
				}
				// This returns true once the temp file was non-empty; errors in the later steps
				// are only logged.
				lIsImageStored = true;
			}
		}

		return lIsImageStored;
	}

	/**
	 * Tourner une photo dans un imageView
	 * @param pContext
	 * @param lImagePath
	 * @param pImageView
	 */
	public static void rotateImageViewWithExifOrientation(Context pContext, String lImagePath, ImageView pImageView) {
		int lRotation = getRotationFromExifOrientation(pContext, lImagePath);
		pImageView.setRotation(lRotation);
	}

	/**
	 *
	 * @param pContext l'activité d'origine
	 * @param pImagePath le chemin de la photo
	 * @param pRotate l'angle
	 * @param pGPS les informations GPS d'un tableau qui contient
	 * <ul>
	 *     <li>ExifInterface.TAG_GPS_LATITUDE</li>
	 *     <li>ExifInterface.TAG_GPS_LATITUDE_REF</li>
	 *     <li>ExifInterface.TAG_GPS_LONGITUDE</li>
	 *     <li>ExifInterface.TAG_GPS_LONGITUDE_REF</li>
	 * </ul>
	 * @return <b>true</b> si la sauvegarde s'est déroulée correctement
	 */
	public static boolean setExifInfos(Context pContext, String pImagePath, int pRotate, String[] pGPS) {
		boolean lResult = true;
		Uri lImageUri =null;
		int lOrientation = ExifInterface.ORIENTATION_NORMAL;
		lImageUri = Uri.parse(pImagePath);
		pContext.getContentResolver().notifyChange(lImageUri, null);


		File lImageFile = new File(pImagePath);
		try {
			// This normalises the angle: -90 becomes 270 and 450 becomes 90. Any value not a
			// multiple of 90, such as 45, keeps ORIENTATION_NORMAL.
			int lRotate = pRotate % 360;
			if (lRotate < 0) {
				lRotate += 360;
			}
			switch (lRotate) {
				case 90:
					lOrientation = ExifInterface.ORIENTATION_ROTATE_90;
					break;
				case 180:
					lOrientation = ExifInterface.ORIENTATION_ROTATE_180;
					break;
				case 270:
					lOrientation = ExifInterface.ORIENTATION_ROTATE_270;
					break;
			}

			ExifInterface lExif = new ExifInterface(lImageFile.getAbsolutePath());
			lExif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(lOrientation));
			// When pGPS is given, it must hold at least four entries, in the order listed above.
			if (pGPS != null) {
				lExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, String.valueOf(pGPS[0]));
				lExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, String.valueOf(pGPS[1]));
				lExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, String.valueOf(pGPS[2]));
				lExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, String.valueOf(pGPS[3]));
			}
			lExif.saveAttributes();

		} catch (IOException pE) {
			lResult = false;
			Utils.printStackTrace(pE);
		}
		return lResult;
	}

	/**
	 * Tourner une photo
	 * @param pContext
	 * @param lImagePath
	 * @return l'angle de rotation
	 */
	public static int getRotationFromExifOrientation(Context pContext, String lImagePath) {
		int lRotate = 0;
		Uri lImageUri = Uri.parse(lImagePath);
		pContext.getContentResolver().notifyChange(lImageUri, null);
		File lImageFile = new File(lImagePath);
		int lOrientation = 0;
		try {
			// A missing tag counts as normal. Only 90, 180 and 270 are mapped; flipped
			// orientations and read errors give 0.
			lOrientation = new ExifInterface(lImageFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (lOrientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					lRotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					lRotate = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					lRotate = 180;
					break;

			}
			Utils.Logi("RotateImage", "Exif Orientation: " + lOrientation);
			Utils.Logi("RotateImage", "Rotate value: " + lRotate);
		} catch (IOException pE) {
			Utils.printStackTrace(pE);
		}
		return lRotate;
	}
}
