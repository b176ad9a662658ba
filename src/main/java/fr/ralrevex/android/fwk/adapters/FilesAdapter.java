/*
 * Lists folders and image files for an Android list view, keeping folders first and then names in
 * case-insensitive order. addAll and setAll keep only directories and names ending in jpg, png,
 * gif or bmp (any case), then re-sort the whole list; add and remove change the list without
 * filtering or sorting. getView fills each recycled row with the name, the modification time and
 * an icon. Image thumbnails are loaded through the fetcher given to setImageFetcher, and tapping
 * one opens a dialog with that image. Every access to the list is synchronized on the list itself.
 */
package fr.ralrevex.android.fwk.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.cacheUtility.ImageFetcher;
import fr.ralrevex.android.fwk.graphique.ImageViewLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class FilesAdapter extends BaseAdapter implements Comparator<File> {
	/**
	 * The extension must end the name and follows a dot, and (?i) makes it case-insensitive:
	 * "a.JPG" matches, while "a.jpg.txt" and a bare "jpg" do not.
	 */
	private static final Pattern IMAGE_PATTERN = Pattern.compile("\\.(?i)(jpg|png|gif|bmp)$");
	private static final int IMAGE_THUMB_SIZE = 512;
	private final Context _myContext;
	private final List<File> _myFiles;
	private final LayoutInflater _myInflater;
	private ImageFetcher _myImageFetcher;

	static class ViewHolder {
		ImageViewLoader ivIcon;
		TextView tvName;
		TextView tvDate;
	}

	public FilesAdapter(Context pContext) {
		_myFiles = new ArrayList<File>();
		_myContext = pContext;
		_myInflater = LayoutInflater.from(pContext);
	}

	/**
	 * The fetcher must not be null because it is dereferenced at once. Until this is called, image
	 * rows show the static image icon and have no click preview.
	 */
	public void setImageFetcher(ImageFetcher pImageFetcher) {
		_myImageFetcher = pImageFetcher;
		_myImageFetcher.setImageSize(IMAGE_THUMB_SIZE);
		_myImageFetcher.setLoadingImage(R.drawable.ic_file_image);
		_myImageFetcher.setNotFoundImage(R.drawable.ic_file_image);
	}

	/**
	 * Neither the extension filter nor the sort is applied here, so a file added this way stays at
	 * the end and may show the generic file icon.
	 */
	public void add(File pFile) {
		synchronized (_myFiles) {
			_myFiles.add(pFile);
			notifyDataSetChanged();
		}
	}

	/**
	 * Holding the lock across clear and addAll keeps readers from seeing the empty list in
	 * between; Java locks are reentrant, so the nested synchronized in addAll does not block.
	 */
	public void setAll(Collection<File> collection) {
		synchronized (_myFiles) {
			_myFiles.clear();
			addAll(collection);
		}
	}

	public void addAll(Collection<File> collection) {
		synchronized (_myFiles) {
			for (File lFile : collection) {
				// only add folders and files with image extension
				if (lFile.isDirectory() || IMAGE_PATTERN.matcher(lFile.getName()).find())
					_myFiles.add(lFile);
			}
			// The sort covers the whole list, including entries added earlier through add, and
			// uses this adapter's compare.
			Collections.sort(_myFiles, this);
		}
	}

	public void remove(File pFile) {
		synchronized (_myFiles) {
			_myFiles.remove(pFile);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		synchronized (_myFiles) {
			return _myFiles.size();
		}
	}

	@Override
	public File getItem(int position) {
		synchronized (_myFiles) {
			return _myFiles.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		synchronized (_myFiles) {
			return position;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder lHolder;
		// A new row caches its child views in a ViewHolder tag, so a recycled row skips
		// findViewById.
		if (convertView == null) {
			lHolder = new ViewHolder();
			convertView = _myInflater.inflate(R.layout.rowlv_file, null);
			lHolder.ivIcon = (ImageViewLoader) convertView.findViewById(R.id.iv_row_icon);
			lHolder.ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			lHolder.tvName = (TextView) convertView.findViewById(R.id.tv_row_name);
			lHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_row_date);
			convertView.setTag(lHolder);
		} else {
			lHolder = (ViewHolder) convertView.getTag();
		}

		// Réinitialisation de l'imageViewLoader recyclé
		lHolder.ivIcon.setOnClickListener(null);
		lHolder.ivIcon.setProgressVisibilty(false);

		final File lFile = getItem(position);
		if (lFile != null) {
			lHolder.tvName.setText(lFile.getName());
			// The date shows as month/day/year with 24-hour time.
			SimpleDateFormat lsdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			lHolder.tvDate.setText(lsdf.format(lFile.lastModified()));
			if (lFile.isDirectory())
				lHolder.ivIcon.getImageView().setImageResource(R.drawable.ic_folder);
			else {
				final String lFileUrl = lFile.getPath();
				if (IMAGE_PATTERN.matcher(lFile.getName()).find()) {
					if (_myImageFetcher != null) {
						_myImageFetcher.loadImage(lFileUrl, lHolder.ivIcon);
						// The listener captures this row's path. The dialog loads it into a new
						// ImageViewLoader through the same fetcher, so the preview uses the
						// thumbnail size set in setImageFetcher.
						lHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ImageViewLoader imageViewLoader = new ImageViewLoader(_myContext);
								_myImageFetcher.loadImage(lFileUrl, imageViewLoader);
								new AlertDialog.Builder(_myContext).setView(imageViewLoader)
										.setPositiveButton(android.R.string.ok, null).show();

							}
						});
					} else
						lHolder.ivIcon.getImageView().setImageResource(R.drawable.ic_file_image);
				} else
					lHolder.ivIcon.getImageView().setImageResource(R.drawable.ic_file);
			}
		}
		return convertView;
	}

	/**
	 * Compare two files according to their names and putting folders first.
	 */
	@Override
	public int compare(File lhs, File rhs) {
		final int result;
		// Two folders or two files compare by name ignoring case, so "b.png" sorts after "A.png";
		// a folder against a file gives -1, so folder "b" comes before file "A.png".
		if (lhs.isDirectory() == rhs.isDirectory()) {
			result = lhs.getName().compareToIgnoreCase(rhs.getName());
		}else if (lhs.isDirectory()) {
			result = -1;
		} else if (rhs.isDirectory()) {
			result = 1;
		} else {
			result = lhs.getName().compareToIgnoreCase(rhs.getName());
		}

		return result;
	}
}
