/*
 * Binds ImageAndText items to inflated rows, keeping each row's child views in a ViewCache stored
 * as the row's tag so recycled rows skip the lookups. Each item's image URL goes through
 * AsyncImageLoader. The row's ImageView is tagged with that URL before loading. When an image
 * arrives later, the callback finds the target by tag inside the container view, so a row recycled
 * for another URL doesn't receive it.
 */
package org.vv.homemade.async;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.vv.homemade.ghongz.R;

public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText>{
	private View view;
	private AsyncImageLoader asyncImageLoader;
	private boolean networkState;
	private int layout;
	
	public ImageAndTextListAdapter(Context context,
								   List<ImageAndText> objects,
								   View view,
								   boolean networkState,
								   int layout){
		// Resource id 0 is fine because getView inflates the layout given here itself.
		super(context,0,objects);
		this.view = view;
		this.asyncImageLoader = new AsyncImageLoader();
		this.networkState = networkState;
		this.layout = layout;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		// The context must be an Activity, because its layout inflater builds new rows.
		Activity activity = (Activity)getContext();
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(layout, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		}
		else{
			viewCache = (ViewCache)convertView.getTag();
		}
		
		ImageAndText imageAndText = getItem(position);
		
		String url = imageAndText.getImageUrl();
		
		ImageView imageView = viewCache.getImageView();
		
		imageView.setTag(url);
		Drawable cachedImage = asyncImageLoader.loadDrawable(url, networkState, new AsyncImageLoader.ImageCallback(){
			public void imageLoaded(Drawable drawable, String imageUrl) {
				// Looks up by URL inside the container, not the captured row; if no visible row
				// still carries this URL, null comes back and the image is not shown.
				ImageView imageViewByTag = (ImageView)view.findViewWithTag(imageUrl);
				if(imageViewByTag!=null){
					imageViewByTag.setImageDrawable(drawable);
				}
			}
		});
		
		
		
		// A null result means the image is not cached yet; the placeholder stays until the
		// callback replaces it.
		if(cachedImage == null){
			imageView.setImageResource(R.drawable.no_photo);
		}
		else{
			imageView.setImageDrawable(cachedImage);
		}
		
		TextView textView = viewCache.getTextView();
		textView.setText(imageAndText.getText());
		return convertView;
	}
}
