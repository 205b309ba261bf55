/*
 * Looks up a street and city from a postcode and a house number. execute takes them as params[0]
 * and params[1], and they are URL-encoded into the addresslookup query. doInBackground turns the
 * JSON reply into an Address. onPostExecute dismisses the progress dialog shown in onPreExecute,
 * shows any server error message as a toast, and passes the Address to the listener. The listener
 * has to be set before execute.
 */
package nl.telsarex.mcommerce.services;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.viewpagerindicator.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nl.telsarex.mcommerce.models.Address;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PostcodeTableService extends AsyncTask<String, Void, Address> {
	
	private PostcodeTableListener mPostcodeTableListener;
	private SPProgressDialog mProgressDialog;
	private Context mContext;
	
    public interface PostcodeTableListener {
    	public void onAddressResult(Address address);
    }
    
	public void setOnUserResultListener(PostcodeTableListener listener){
		mPostcodeTableListener = listener;
	}

    public PostcodeTableService(Context context) {
		mContext = context;
	}
    
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	mProgressDialog = new SPProgressDialog(mContext);
    	mProgressDialog.setMessage(mContext.getString(R.string.retrieve_address));
    	mProgressDialog.show();
    }

    @Override
    protected Address doInBackground(String... params) {
		
    	// One Address carries either the server's error message or the looked-up fields.
    	Address address = new Address();

        String url = "";
		try {
			// URLEncoder turns a space into '+', so postcode "1234 AB" is sent as "1234+AB".
			url = mContext.getString(R.string.base_url) + "tools/addresslookup/" + 
					"?" + 
					"postcode" + "=" + URLEncoder.encode(params[0], "UTF-8") + 
					"&" + "houseno" + "=" + URLEncoder.encode(params[1],"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch does not run in practice.
			e.printStackTrace();
			return null;
		}

		String content = NetworkUtil.getContentFromUrl(url);
		

		try {			
			JSONObject addressObject = new JSONObject(content);
			// A non-null "error" member takes precedence: its message is copied and "results" is
			// not read.
			if(!addressObject.isNull("error")){
				address.setErrorMessage(addressObject.getJSONObject("error").getString("message"));
			} else {
				// Only the first result is used; its street goes into street_1.
				JSONObject resultObject = addressObject.getJSONArray("results").getJSONObject(0);
				address.setStreet_1(resultObject.getString("street"));
				address.setCity(resultObject.getString("city"));
			}
		} catch (JSONException e) {
			// On malformed JSON or empty results the Address is still returned, with fields left
			// unset.
			e.printStackTrace();
		}

        return address;
    }
    
    @Override
    protected void onPostExecute(Address result){
    	super.onPostExecute(result);
    	mProgressDialog.dismiss();
    	// The listener receives the Address after the toast as well, so it has to check
    	// getErrorMessage itself to tell failure from success.
    	if (result.getErrorMessage() != null){
            String errorMessage = result.getErrorMessage();
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
    	}
    	mPostcodeTableListener.onAddressResult(result);
    }
}
