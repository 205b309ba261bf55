/*
 * Hosts a swipeable pager of product detail pages for one category, opening at the product picked
 * earlier. The intent supplies the start index and the category's product count and id. The
 * adapter is built from these plus the shared MCommerce_Utils.tempAdapter, and a title indicator
 * follows the pager. Leaving by back or by the home button returns the adapter's page count as the
 * result.
 */
package nl.telsarex.mcommerce.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.actionbar.ActionBarActivity;
import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.adapters.ProductPagerAdapter;
import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.widgets.SPTitlePageIndicator;

public class DetailFragmentPager extends ActionBarActivity {
    public static final String TAG = "DetailFragmentPager";
    public static final String ADAPTERCOUNT = "adapterCount";
    protected int index;
    private ViewPager pager;
    private SPTitlePageIndicator indicator;
    private ProductPagerAdapter productPagerAdapter;

    public DetailFragmentPager() {
    }

    /**
     * The index passed here is replaced in onCreate by the selectedindex extra.
     */
    public DetailFragmentPager(int index) {
        this.index = index;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);

        setContentView(R.layout.pager_detail_products);
        Log.e(this.getClass() + "", "setcontentview");

        // All three extras default to 0 when absent, and a 0 index opens the first page.
        index = this.getIntent().getIntExtra("selectedindex", 0);
        int categoryProductsCount = this.getIntent().getIntExtra("category_product_count", 0);
        int categoryId = this.getIntent().getIntExtra("categoryId", 0);

        pager = (ViewPager) findViewById(R.id.pager);

        indicator = (SPTitlePageIndicator) findViewById(R.id.indicator);
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundColor(Color.WHITE);

        productPagerAdapter = new ProductPagerAdapter(this, this.getSupportFragmentManager(), categoryProductsCount, categoryId, MCommerce_Utils.tempAdapter);
        pager.setAdapter(productPagerAdapter);
        pager.setCurrentItem(index);
        // Replaces the white text colour set above, now that the adapter is attached.
        indicator.setTextColor(Color.BLACK);
        indicator.setSelectedColor(getResources().getColor(R.color.main_color));
        indicator.setViewPager(pager);

        // After linking, the indicator is moved to the same index, so both show the chosen page.
        indicator.setCurrentItem(index);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Home is routed through onBackPressed so that it sets the same result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // The caller receives the current page count under ADAPTERCOUNT, with RESULT_OK.
        data.putExtra(ADAPTERCOUNT, productPagerAdapter.getCount());
        this.setResult(RESULT_OK, data);
        super.onBackPressed();

        // Applied after finishing, so closing uses these animations instead of the default ones.
        overridePendingTransition(R.anim.zoom_enter_act, R.anim.slide_out_right);
    }
}
