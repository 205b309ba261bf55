/*
 * Wraps a list adapter with a pending row that shows a spinning throbber and loads further pages
 * of a category's products from the server as the list grows. cacheInBackground uses the wrapped
 * row count, deletedAmount and startValue to decide whether to fetch the next page. It stores the
 * raw response and sets goParse, and appendCachedData then parses the response into the content
 * resolver and advances startValue. Failed responses are reported through the PaginationListener,
 * which needs to be set before such a response arrives.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.handlers.ProductHandler;
import nl.telsarex.mcommerce.utilities.NetworkUtil;

import org.json.JSONException;

public class CategoryOverviewPaginationAdapter extends EndlessAdapter {

    public static int PAGINATION_LIMIT = 20;
	private Context mContext;
	private int mCategoryProductCount;
    private int startValue;
    private int deletedAmount;
    private int categoryId;
    private ImageView imageView;
    private RotateAnimation rotate;
    private PaginationListener mListener;

    private boolean goParse = false;
    private String contentFromUrl;
	
	public CategoryOverviewPaginationAdapter(Context context, ListAdapter wrapped, int categoryId, int categoryProductCountTotal, int startPaginationValue) {
		super(wrapped);
		this.rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		this.rotate.setDuration(600);
        this.rotate.setRepeatMode(Animation.RESTART);
        this.rotate.setRepeatCount(Animation.INFINITE);
        // A start of 0 is replaced by PAGINATION_LIMIT, so the first request asks for rows from 20
        // on.
        if(startPaginationValue == 0)
            this.startValue = PAGINATION_LIMIT;
        else
            this.startValue = startPaginationValue;
        this.deletedAmount = 0;

		this.mContext = context;
		this.categoryId = categoryId;
		this.mCategoryProductCount = categoryProductCountTotal;
	}

    public void setOnPaginationListener(PaginationListener onPaginationListener){
        this.mListener = onPaginationListener;
    }

    /**
     * Adds one to deletedAmount, which cacheInBackground adds to the wrapped row count before
     * comparing it with startValue.
     */
    public void setDeletedAmount(){
        this.deletedAmount++;
    }

    public void setStartValue(int newStart){
        this.startValue = newStart;
    }

    public int getStartValue(){
        return this.startValue;
    }

	public void setCategoryProductCount(int count) {
		mCategoryProductCount = count;
	}

    public interface PaginationListener {
        void onFailure(String responseMessage);
    }
	
	@Override
	protected View getPendingView(ViewGroup parent) {
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination, null);
		// With no wrapped rows the pending row keeps its place in the layout but is not drawn.
		if (getWrappedAdapter().getCount() == 0) {
			row.setVisibility(View.INVISIBLE);
		}
		final RelativeLayout throbber = (RelativeLayout) row.findViewById(R.id.throbber);
        this.imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.spinner_20_inner_holo);
        throbber.addView(imageView);
		row.setClickable(false);
		startProgressAnimation();
		return (row);
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		// Fetches only once the rows reach startValue and at least a full page is shown. With 20
		// rows, none deleted and startValue 20, it requests start=20&limit=20; after a parse
		// startValue is 40, so the next fetch waits for 40 rows.
		if( ((getWrappedAdapter().getCount() + this.deletedAmount) >= this.startValue) && getWrappedAdapter().getCount() > PAGINATION_LIMIT-1) {
            String requestUrl = mContext.getString(R.string.base_url) + "categories" + "/" + this.categoryId + "/" + "products" + "/" + "?access_token=token_replacement" + "&start=" + this.startValue + "&limit=" + PAGINATION_LIMIT;
            this.contentFromUrl = NetworkUtil.getContentFromUrl(requestUrl);
            // A response containing the text 30000 goes to the listener and is not parsed; any
            // other response is parsed in appendCachedData.
            if( this.contentFromUrl.contains("30000") ){
                this.mListener.onFailure(this.contentFromUrl);
            } else this.goParse = true;
		}
		// Returns true while the wrapped adapter holds fewer rows than the category's product
		// count.
		return (getWrappedAdapter().getCount() >= mCategoryProductCount ? false : true);
	}

	@Override
	protected void appendCachedData() {
        // Parses only after a fetch succeeded, once. startValue moves one page on only when
        // the page was read, so a page that fails to parse is asked again.
        if(this.goParse){
            try {
                ProductHandler.parseAndInsertProducts(this.contentFromUrl, mContext.getContentResolver());
                this.startValue += PAGINATION_LIMIT;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.goParse = false;
        }
	}

    void startProgressAnimation() {
        // Guards against a call before getPendingView has created the spinner image.
        if(this.imageView != null)
            imageView.startAnimation(this.rotate);
    }
}
