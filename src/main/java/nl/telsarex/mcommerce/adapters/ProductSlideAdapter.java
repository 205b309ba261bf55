/*
 * Feeds a Gallery with square thumbnails, one for each image URL in the list. New ImageViews are
 * kept in viewArray by position and reused when the Gallery passes no view to recycle; the image
 * loader then fills whichever view is returned.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

//Specific custom ArrayAdapter required for the Gallery.
public class ProductSlideAdapter extends ArrayAdapter<String> {

    private float density;
	private Context context;
	private ImageView[] viewArray;
	private List<String> products;

    public ProductSlideAdapter(Context context, int resource, List<String> products) {
        super(context, resource, products);

        this.context = context;
        this.products = products;
        // Sized once from the list, so the list must not grow after construction.
        this.viewArray = new ImageView[products.size()];
        this.density = MCommerce_Utils.getInstance().getMetrics().density;
    }
    
	@Override
	public int getCount() {
		return products != null ? products.size() : 0;
	}

	@Override
    public View getView (int position, View convertView, ViewGroup parent) {
    	ImageView imageView = null;
    	
    	if (convertView == null) { //if it's not recycled, initialize some attributes
    		if(viewArray[position] != null) {
    			imageView = viewArray[position];
    		} else {
    		
    			imageView = new ImageView(context);
    			// 60 density-independent units square, for example 120 pixels at a density of 2.0.
    			imageView.setLayoutParams(new Gallery.LayoutParams((int)(60 * density), (int)(60 * density)));
            	imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            	viewArray[position] = imageView;
    		}
        }
        else {
        	imageView = (ImageView)convertView;
        }
        
        // A faint translucent white backdrop behind each thumbnail.
        imageView.setBackgroundColor(0x22FFFFFF);
        if(products.size() != 0) {
        	MCommerce_Utils.sImageLoader.displayImage(products.get(position),
    				imageView, MCommerce_Utils.sImageLoaderOptions);
        }
        
        return imageView;
    }
	
}
