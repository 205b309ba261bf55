/*
 * Shows one image at a time, full screen, from a list of image addresses passed in the launching
 * intent. The screen has previous and next arrows, a close button and an "n/total" counter.
 * onCreate sets up the shared image loader first, binds the views and calls drawImage. drawImage
 * starts an asynchronous load for the current position and at once refreshes the overlay, the
 * arrow state and the counter. An arrow tap plays a short exit animation, and only its end
 * callback moves the position and calls drawImage again; the remembered direction then picks the
 * slide-in when the new bitmap arrives.
 */
package nl.telsarex.mcommerce.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.views.TouchImageView;

public class ImageZoomWidget extends Activity implements OnClickListener, OnTouchListener {
	private static final String TAG = "ImageZoomWidget";
	private static final int READ_TIMEOUT = 10000;
	private static final int DISC_CACHE_SIZE = 50000000;
	private static final int MEMORY_CACHE_SIZE = 1500000;
	private Context mContext;
	private RelativeLayout llOnTouchInterface;
	private ProgressBar pbImageLoading;
	private TouchImageView tivFullScreen;
	private View bPrev;
	private View bNext;
	private ImageView bClose;
	/**
	 * True while the button overlay is fading in, holding or fading out. showButtons reads it to
	 * choose between restarting the hold and a fresh fade-in, and the end of each fade-out clears
	 * it.
	 */
	private boolean buttonsActive = false;
	/**
	 * Index into images. The arrows are hidden and disabled at both ends, so taps keep it within 0
	 * to images.length - 1.
	 */
	private int position = 0;
	private String[] images;
	private TextView tvImageCounter;
	private static final int PREV_EFFECT = 2;
	private static final int NEXT_EFFECT = 1;
	/**
	 * Direction of the last arrow tap, NEXT_EFFECT or PREV_EFFECT. It is 0 only for the first
	 * image shown, since nothing sets it back.
	 */
	private int CALLED_EFFECT = 0;
	private RelativeLayout rlButtons;
	private ImageLoader imageLoader;
	/**
	 * Static and public, so other classes can use it; initImageLoaderOptions fills it on every
	 * onCreate.
	 */
	public static DisplayImageOptions imageLoaderOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_zoom_widget);

		// Must run before drawImage, because it also assigns the imageLoader field that drawImage
		// uses.
		initImageLoaderOptions();

		mContext = this;

		llOnTouchInterface = (RelativeLayout) findViewById(R.id.llImageZoomRoot);
		rlButtons = (RelativeLayout) findViewById(R.id.rlButtons);
		pbImageLoading = (ProgressBar) findViewById(R.id.pbImageLoading);
		pbImageLoading.setVisibility(View.GONE);
		tivFullScreen = (TouchImageView) findViewById(R.id.tivFullscreen);
		bPrev = findViewById(R.id.bPrev);
		bNext = findViewById(R.id.bNext);
		bClose = (ImageView) findViewById(R.id.bClose);
		tvImageCounter = (TextView) findViewById(R.id.tvImageCounter);

		bPrev.setOnClickListener(this);
		bNext.setOnClickListener(this);
		bClose.setOnClickListener(this);
		tivFullScreen.setOnClickListener(this);

		// Get position and images data
		position = getIntent().getExtras().getInt("position");
		images = (String[]) getIntent().getExtras().get("images");

		drawImage();
	}

	private void drawImage() {
		// displayImage returns before the image has loaded and reports progress through the
		// listener. The overlay, arrows and counter below are updated without waiting for the
		// bitmap.
		imageLoader.displayImage(images[position], tivFullScreen, imageLoaderOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				pbImageLoading.setVisibility(View.VISIBLE);
				// The counter is hidden while the spinner shows and comes back on both success and
				// failure.
				tvImageCounter.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Toast.makeText(mContext, "Could not load image", Toast.LENGTH_LONG).show();
				pbImageLoading.setVisibility(View.GONE);
				tvImageCounter.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				pbImageLoading.setVisibility(View.GONE);
				tvImageCounter.setVisibility(View.VISIBLE);

				Animation am;

				// The fade-in is paired with a slide from the side the user moved toward: next
				// slides in from the right, previous from the left. The first image only fades.
				switch (CALLED_EFFECT) {
				case NEXT_EFFECT:

					// setup combination
					AnimationSet comb1 = new AnimationSet(true);

					// add effect 1
					am = new AlphaAnimation(0.0f, 1.0f);
					am.setDuration(300);
					comb1.addAnimation(am);

					// add effect 2
					am = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_right);
					am.setDuration(300);
					comb1.addAnimation(am);

					tivFullScreen.startAnimation(comb1);
					break;
				case PREV_EFFECT:

					// setup combination
					AnimationSet comb2 = new AnimationSet(true);

					// add effect 1
					am = new AlphaAnimation(0.0f, 1.0f);
					am.setDuration(300);
					comb2.addAnimation(am);

					// add effect 2
					am = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_left);
					am.setDuration(300);
					comb2.addAnimation(am);

					tivFullScreen.startAnimation(comb2);
					break;
				default:
					am = new AlphaAnimation(0.0f, 1.0f);
					am.setDuration(300);
					tivFullScreen.startAnimation(am);
					break;
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

		// Every image change shows the overlay again, which restarts its 2 s hold.
		showButtons(rlButtons);

		calculateArrows();
		drawText();
	}

	private void drawText() {
		// Shows a 1-based position: index 0 of 3 images reads "1/3", and index 2 reads "3/3".
		tvImageCounter.setText(String.valueOf(position + 1) + "/" + String.valueOf(images.length));
	}

	private void calculateArrows() {
		// With a single image both arrows are hidden, because position 0 is also the last index.
		if (position == 0) {
			bPrev.setEnabled(false);
			bPrev.setVisibility(View.INVISIBLE);
		} else {
			bPrev.setEnabled(true);
			bPrev.setVisibility(View.VISIBLE);
		}
		if ((position + 1) == images.length) {
			bNext.setEnabled(false);
			bNext.setVisibility(View.INVISIBLE);
		} else {
			bNext.setEnabled(true);
			bNext.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.bNext) {
			// Stays disabled until the exit animation ends, so a second tap cannot start another
			// transition and advance the position twice.
			bNext.setEnabled(false);
			CALLED_EFFECT = NEXT_EFFECT;
			Animation zoomExit = AnimationUtils.loadAnimation(mContext, R.anim.zoom_exit);

			Animation alphaOut = new AlphaAnimation(1.0f, 0.0f);

			AnimationSet fadeOutImage = new AnimationSet(true);

			fadeOutImage.addAnimation(zoomExit);
			fadeOutImage.addAnimation(alphaOut);

			// A duration set on the set is applied to each child, so the zoom and the fade end
			// together after 200 ms.
			fadeOutImage.setDuration(200);

			fadeOutImage.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The position moves only after the old image has left; drawImage then loads
					// the new one.
					bNext.setEnabled(true);
					position++;
					drawImage();
				}

			});

			tivFullScreen.startAnimation(fadeOutImage);
		}
		if (id == R.id.bPrev) {
			// Mirrors the next branch, with the opposite slide direction and a decrementing
			// position.
			bPrev.setEnabled(false);
			CALLED_EFFECT = PREV_EFFECT;
			Animation zoomExit = AnimationUtils.loadAnimation(mContext, R.anim.zoom_exit);
			Animation alphaOut = new AlphaAnimation(1.0f, 0.0f);

			AnimationSet fadeOutImage = new AnimationSet(true);

			fadeOutImage.addAnimation(zoomExit);
			fadeOutImage.addAnimation(alphaOut);

			fadeOutImage.setDuration(200);

			fadeOutImage.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					bPrev.setEnabled(true);
					position--;
					drawImage();
				}

			});

			tivFullScreen.startAnimation(fadeOutImage);
		}

		if (id == R.id.tivFullscreen) {
			if (!buttonsActive) {
				showButtons(rlButtons);
			} else {
				hideButtons(rlButtons);
			}
		}

		if (id == R.id.bClose) {
			finish();
		}
	}

	private void hideButtons(final View v) {
		Log.e(TAG, "Fadeout buttons");
		// Cleared at the start of the fade, so a tap during the 400 ms fade-out counts as hidden
		// and brings the overlay back.
		buttonsActive = false;

		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(400);
		fadeOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Without this the view would snap back to full alpha when the animation ends.
				// INVISIBLE keeps its space in the layout.
				v.setVisibility(View.INVISIBLE);
			}
		});
		v.startAnimation(fadeOut);
	}

	private void showButtons(final View v) {
		// The overlay runs a chain: a 100 ms fade-in, a 2000 ms hold at full alpha, then a 400 ms
		// fade-out. Each step starts from the previous one's end callback, for about 2.5 s in all.
		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(100);

		// Alpha 1 to 1 changes nothing visible; it serves as a timer that keeps the overlay
		// opaque.
		final AlphaAnimation pause = new AlphaAnimation(1, 1);
		pause.setDuration(2000);

		final AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(400);

		// When the overlay is already showing, the fade-in is skipped and only the hold and
		// fade-out restart from now.
		if (buttonsActive) {
			buttonsActive = true;
			v.setVisibility(View.VISIBLE);

			pause.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					fadeOut.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Only the end of the final fade-out hides the view and clears the
							// flag.
							v.setVisibility(View.INVISIBLE);
							buttonsActive = false;
						}
					});
					v.startAnimation(fadeOut);
				}
			});

			v.startAnimation(pause);

		} else {
			// Made visible before the fade-in starts, so the animation has something to draw.
			v.setVisibility(View.VISIBLE);
			buttonsActive = true;

			fadeIn.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					pause.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							fadeOut.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									v.setVisibility(View.INVISIBLE);
									buttonsActive = false;
								}
							});
							v.startAnimation(fadeOut);
						}
					});

					v.startAnimation(pause);
				}
			});

			v.startAnimation(fadeIn);
		}

	}

	public void initImageLoaderOptions() {
		// Reads the stored "images_size" value, 0 when unset. It is used as both the maximum width
		// and the maximum height for bitmaps kept in the memory cache.
		SharedPreferences prefs = getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);
		int imagesPixel = prefs.getInt("images_size", 0);

		ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance

		// memoryCacheSize is 2 * 1024 * 1024 = 2,097,152 bytes. The downloader uses a 5000 ms
		// connect timeout and a 20000 ms read timeout, and denyCacheImageMultipleSizesInMemory
		// keeps one decoded size per image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(imagesPixel, imagesPixel).threadPoolSize(3)
				.threadPriority(3).memoryCacheSize(2*1024*1024).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5000, 20000))
				.build();

		imageLoader.init(config);

		@SuppressWarnings("unused")
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		
		imageLoaderOptions = getOptions();
		
		// The configured singleton is kept in the field for drawImage.
		this.imageLoader = imageLoader;
	}
	
	/**
	 * Builds a new options object on each call. It caches every image in memory and on disk and
	 * decodes it subsampled by a power of two.
	 */
	public static DisplayImageOptions getOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		return options;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so other handlers still receive it.
		return false;
	}
}
