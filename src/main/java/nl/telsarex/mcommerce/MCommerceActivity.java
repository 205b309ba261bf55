package nl.telsarex.mcommerce;

import android.app.AlertDialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.crittercism.app.Crittercism;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.List;

import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.fragments.HomeFragment;
import nl.telsarex.mcommerce.fragments.ShopFragment;
import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.providers.ProductContentProvider;
import nl.telsarex.mcommerce.services.ConfigService;
import nl.telsarex.mcommerce.structs.SPTabsList;
import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;

/**
 * Launcher screen. It sets up crash reporting and the image loader, builds the Home and Shop tabs,
 * and then waits on a splash thread for the config. After that it starts SPTabController and
 * finishes itself.
 */
public class MCommerceActivity extends FragmentActivity {

    public static final String TAG = "MCommerceActivity";

    /**
     * Image edge sizes in pixels for each density bucket. Tablets always get 300, whatever their
     * density. The chosen value caps the image loader's memory cache dimensions and is stored as
     * "images_size".
     */
    private static final int TABLET_PIXEL = 300;
    private static final int XHDPI_PIXEL = 200;
    private static final int HDPI_PIXEL = 133;
    private static final int MDPI_PIXEL = 100;
    private static final int LDPI_PIXEL = 75;

    private static final int MEMORY_CACHE_SIZE = 1500000;
    private static final int DISC_CACHE_SIZE = 50000000;
    /**
     * Doubled when passed to the image downloader: 20000 ms read timeout next to a 5000 ms connect
     * timeout.
     */
    private static final int READ_TIMEOUT = 10000;

    /**
     * Minimum splash duration in ms. The splash loop keeps waiting this long even if the config
     * arrives earlier.
     */
    private static final int SPLASH_TIME = 2000;

    //Variable to check if the configfile is loaded and set
    private volatile boolean isConfigLoaded = false;
    /**
     * Set by setTokenRetrieved() once a token arrives. The splash thread consumes it by requesting
     * the config and clearing it again.
     */
    private volatile boolean isTokenRetrieved = false;

    /**
     * Kept so onActivityResult can retry the splash with the same tab setup after the user returns
     * from network settings.
     */
    private Intent intent;

    public List<SPTabsList.SPTabLayoutStruct> tabs;


    /**
     * Initial set for the UI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String crittercism_id;
        if (MCommerce_Utils.isDebugMode()) {
            crittercism_id = getString(R.string.crittercism_id_debug);
        } else {
            crittercism_id = getString(R.string.crittercism_id_live);
        }
        Crittercism.init(getApplicationContext(), crittercism_id);

        setContentView(R.layout.main);

        MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED = true;

        int imagesPixel = initImagePixelSize();

        //Initialise the image loader
        initImageLoader(imagesPixel);

        // Other screens read the size chosen here under "images_size".
        SharedPreferences settings = getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("images_size", imagesPixel);
        editor.commit();

        //Initialize array of fragment for the tabs that will be created
        SPTabsList tabsList = new SPTabsList();

        //Create the tabs for the layout
        tabs = new ArrayList<SPTabsList.SPTabLayoutStruct>();
        SPTabsList.SPTabLayoutStruct tab1 = tabsList.new SPTabLayoutStruct(HomeFragment.class, "Home", "Home", 0, 0, R.id.tvTabTitle, R.layout.tabview, R.id.tab1);
        SPTabsList.SPTabLayoutStruct tab2 = tabsList.new SPTabLayoutStruct(ShopFragment.class, "Shop", "Shop", 0, 0, R.id.tvTabTitle, R.layout.tabview, R.id.realtabcontent);

        tabs.add(tab1);
        tabs.add(tab2);

        tabsList.setTabs(tabs);

        //Create the intent for the tabview and add pass the fragments array as extra to the intent
        intent = new Intent(this, SPTabController.class);
        // SPTabsList travels as an intent extra, so it has to stay Parcelable or Serializable.
        intent.putExtra("tabsList", tabsList);
        intent.putExtra("isTabAtTop", true);

        //Start the splash screen when a network is available, otherwise ask to enable one
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Product tables are recreated on every start with a network, before any config is
            // loaded. The cast requires the provider to run in this process.
            ContentProviderClient client = getContentResolver()
                    .acquireContentProviderClient(
                            DatabaseScheme.Products.CONTENT_URI);
            ProductContentProvider cp = (ProductContentProvider) client.getLocalContentProvider();
            cp.reCreateTables();
            client.release();

            startSplash(intent);
        } else {
            // Without a network the splash never starts. The dialog's settings buttons come back
            // through onActivityResult, which checks again.
            showConnectionDialog();
        }


    }


    /**
     * All activity results will be handled in this method
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result retries, whatever the request or result code. Each return without a network
        // shows the dialog again.
        if (NetworkUtil.isNetworkAvailable(this)) {
            startSplash(intent);
        } else {
            showConnectionDialog();
        }
    }


    /**
     * Method to calculate the amount of pixels needed for the program on this device.
     */
    private int initImagePixelSize() {
        //Get the density of the mobile device

        MCommerce_Utils.getInstance().setMetrics(new DisplayMetrics());

        // Densities not listed here (for example tvdpi or xxhdpi) give 0, and 0 is then also
        // stored as "images_size". The shared metrics are filled from the display only on the
        // non-tablet path.
        int imagesPixel = 0;
        if (MCommerce_Utils.isTablet(this)) {
            imagesPixel = TABLET_PIXEL;
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(MCommerce_Utils.getInstance().getMetrics());
            switch (MCommerce_Utils.getInstance().getMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_HIGH:
                    imagesPixel = HDPI_PIXEL;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    imagesPixel = XHDPI_PIXEL;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    imagesPixel = MDPI_PIXEL;
                    break;
                case DisplayMetrics.DENSITY_LOW:
                    imagesPixel = LDPI_PIXEL;
                    break;
                default:
                    imagesPixel = 0;
                    break;
            }
        }
        return imagesPixel;
    }

    private void showConnectionDialog() {
        // Not cancelable, so only a button closes it. "Annuleer" just dismisses and leaves this
        // screen in place. Both settings buttons use request code 15.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.no_network));
        alertDialogBuilder
                .setMessage(getString(R.string.no_start_possible))
                .setCancelable(false)
                .setPositiveButton("WIFI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivityForResult(intent, 15);
                    }
                }).setNegativeButton("Annuleer", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        })
                .setNeutralButton("3G", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                        startActivityForResult(intent, 15);
                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.show();
    }

    /**
     * Method for the image loader that caches images and reuses these images when needed.
     *
     * @param imagesPixel: the pixels for the images on this device.
     */
    public void initImageLoader(int imagesPixel) {
        // Get singleton instance of ImageLoader
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Create configuration for ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(imagesPixel, imagesPixel)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(2097152)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, READ_TIMEOUT * 2))
                .build();
        // Initialize ImageLoader with configuration
        imageLoader.init(config);

        // Display options used by the ImageLoader instance
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(0)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // Options and loader are published through static fields of MCommerce_Utils. onCreate
        // calls this before any tab can load images.
        MCommerce_Utils.sImageLoaderOptions = mOptions;

        // The loader above uses a 2097152-byte (2 MiB) memory cache and 3 threads at below-normal
        // priority. It keeps only one size of each image in memory and names disc cache files by
        // MD5.
        MCommerce_Utils.sImageLoader = imageLoader;
    }

    /**
     * Starts the splash screen with the given intent stored in the bundle
     *
     * @param intent
     */
    public void startSplash(final Intent intent) {
        // With a stored token the config is requested at once. Otherwise a token is generated
        // first, and setTokenRetrieved() tells the splash thread to request the config.
        SharedPreferences sp = getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);
        if (sp.contains("access_token")) {
            Log.w(TAG, "Token has been set");
            retrieveConfig();
        } else {
            MCommerce_Utils.generateAccessToken(2, this);
        }


        //Create the splash screen thread
        Thread splashTread = new Thread() {

            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Exits only when the config is loaded and more than SPLASH_TIME has passed.
                    // Example: config loaded at 500 ms still waits until waited is 2100. If
                    // setConfigLoaded() is never called, the loop never ends.
                    while (!isConfigLoaded || waited <= SPLASH_TIME) {
                        if (isTokenRetrieved) {
                            retrieveConfig();
                            isTokenRetrieved = false;
                        }
                        sleep(100);
                        waited += 100;
                    }

                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs on interruption too, so the tab screen starts then even without a
                    // loaded config.
                    finish();
                    startActivity(intent);
                }
            }


        };
        splashTread.start();
    }

    private void retrieveConfig() {
        // Every call starts a new ConfigService task.
        new ConfigService(this).execute();
    }

    /**
     * Method for the configloader. Called by the configloader when it is done with this activity.
     */
    public void setConfigLoaded() {
        // Lets the splash loop end once SPLASH_TIME has also passed.
        isConfigLoaded = true;
    }

    public void setTokenRetrieved() {
        // The splash thread notices this within one 100 ms poll.
        isTokenRetrieved = true;
    }

}
