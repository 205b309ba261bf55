/*
 * Pages a list of banners in a ViewPager. Each page is a RelativeLayout holding the banner image,
 * sized to the width and height given at construction, and a centred progress bar that starts
 * hidden. The image is fetched by the shared image loader in MCommerce_Utils from a URL built from
 * resource strings, the encoded image name and the size. A tap on an image is passed to the owning
 * HomeFragment. The layout returned by instantiateItem is the page key that isViewFromObject
 * compares and destroyItem removes.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.viewpagerindicator.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import nl.telsarex.mcommerce.fragments.HomeFragment;
import nl.telsarex.mcommerce.models.Banner;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class BannerSlideAdapter extends PagerAdapter implements View.OnClickListener{

	private Context context;
	private List<Banner> banners;
	private HomeFragment parentFragment;
	private int w,h;

	public BannerSlideAdapter(Context context, List<Banner> objects, HomeFragment parent, int w, int h) {
		this.context = context;
		this.banners = objects;
		this.parentFragment = parent;
		this.w = w;
		this.h = h;
	}

	public void setBanners(List<Banner> banners){
		this.banners = banners;
	}
	
	@Override
	public int getCount() {
		return banners != null ? banners.size() : 0;
	}
	
	/**
	 * Get the object banner at the position
	 * @param position
	 * @return Banner object
	 */
	public Banner getItem(int position){
		return this.banners.get(position);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		ImageView image = new ImageView(context);
		
		RelativeLayout rl = new RelativeLayout(context);
		
		ProgressBar pb = new ProgressBar(context);
		pb.setIndeterminate(true);
		pb.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_medium));
		pb.setInterpolator(context, android.R.anim.linear_interpolator);
		pb.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		pb.setLayoutParams(p);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		image.setLayoutParams(lp);
		// The fixed w and h replace the match-parent sizes, so every banner is laid out at exactly
		// the requested size.
		image.getLayoutParams().height = h;
		image.getLayoutParams().width = w;
		String imageUrl = "";
		try {
			imageUrl = URLEncoder.encode(banners.get(position).getImage(), "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// With w 480 and h 200 the URL ends with the encoded name followed by
		// &width=480&height=200, so the request asks for an image of the displayed size.
		String fullUrl = context.getString(R.string.base_url) + context.getString(R.string.base_url_images) + imageUrl + "&width=" + w + "&height=" + h;
		MCommerce_Utils.sImageLoader.displayImage(fullUrl, image, MCommerce_Utils.sImageLoaderOptions, MCommerce_Utils.setImageLoaderListener(pb));
		image.setOnClickListener(this);
		rl.addView(image);
		rl.addView(pb);
		((ViewPager) collection).addView(rl, 0);
		return rl;
	}

	@Override
	public void destroyItem(View collection, int position, Object object) {
		((ViewPager) collection).removeView((RelativeLayout) object);

	}

	@Override
	public void finishUpdate(View collection) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View collection) {
	}

	@Override
	public void onClick(View v) {
		parentFragment.onClick(v);
	}

}
