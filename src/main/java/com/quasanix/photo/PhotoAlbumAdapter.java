/*
 * Turns a list of PhotoAlbumModel into list rows, each showing the album's recent image loaded
 * from a local file and its name followed by a count in parentheses. getView keeps each row's
 * PhotoAlbumItem holder in the view tag, so inflation and view lookups happen once per row view.
 * The context and models fields come from PhotoBaseAdapter.
 */
package com.quasanix.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasanix.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoAlbumAdapter extends PhotoBaseAdapter<PhotoAlbumModel> {

	public PhotoAlbumAdapter(Context context, ArrayList<PhotoAlbumModel> models) {
		super(context, models);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PhotoAlbumItem item;
		if (convertView == null) {
			item = new PhotoAlbumItem(context);
			convertView = item.getRootView();
			convertView.setTag(item);
		} else {
			// The view was recycled from an earlier row, so its holder is reused and only its
			// contents are refreshed.
			item = (PhotoAlbumItem) convertView.getTag();
		}
		item.update(models.get(position));

		return convertView;
	}

	class PhotoAlbumItem {
		private View rootView;

		private ImageView imageViewAlbum;
		private TextView textViewName;

		public PhotoAlbumItem(Context context) {
			rootView = View.inflate(context, R.layout.photo_all_item, null);

			imageViewAlbum = (ImageView) rootView
					.findViewById(R.id.iv_album_la);
			textViewName = (TextView) rootView.findViewById(R.id.tv_name_la);
		}

		public void setAlbumImage(String path) {
			ImageLoader.getInstance().displayImage("file://" + path,
					imageViewAlbum);
		}

		public void update(PhotoAlbumModel model) {
			setAlbumImage(model.getRecent());
			// For example, an album named Camera with count 12 shows "Camera(12)".
			setName(model.getName() + "(" + model.getCount() + ")");
		}

		public void setName(CharSequence name) {
			textViewName.setText(name);
		}
		
		public View getRootView() {
			return rootView;
		}

		public void setRootView(View rootView) {
			this.rootView = rootView;
		}
	}
}
