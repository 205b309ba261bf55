/*
 * Shows an info screen whose buttons open external pages or start an email. onCreateView finds
 * five buttons and labels three of them. onActivityCreated makes this fragment the click listener
 * for all five. onClick picks a view or send intent by the tapped view's id, with the addresses
 * taken from string resources.
 */
package nl.telsarex.mcommerce.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.viewpagerindicator.R;

public class SixpackInfoFragment extends Fragment implements View.OnClickListener {

    private Button btnLinkedin;
    private Button btnTwitter;
    private Button btnFacebook;
    private ImageButton btnWeb;
    private ImageButton btnMail;
    /**
     * These are the labels set on the three text buttons in onCreateView.
     */
    private static final String TWITTER = "twitter";
    private static final String FACEBOOK = "facebook";
    private static final String LINKEDIN = "linkedin";
    /**
     * The email body is empty, so only the recipient and subject are prefilled.
     */
    private static final String EMAIL_BODY = "";
    /**
     * This is the title of the app picker shown for the email intent.
     */
    private static final String EMAIL_CHOOSER = "Stuur email";
    private static final String EMAIL_SUBJECT = "mail example";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_sixpack_fragment, container, false);

        btnFacebook = (Button) view.findViewById(R.id.btnFacebook);
        btnTwitter = (Button) view.findViewById(R.id.btnTwitter);
        btnLinkedin = (Button) view.findViewById(R.id.btnLinkedin);
        btnFacebook.setText(FACEBOOK);
        btnTwitter.setText(TWITTER);
        btnLinkedin.setText(LINKEDIN);

        btnWeb = (ImageButton) view.findViewById(R.id.btnWeb);

        btnMail = (ImageButton) view.findViewById(R.id.btnMail);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here, after onCreateView, so all five button fields are set by
        // this point.
        btnFacebook.setOnClickListener(this);

        btnTwitter.setOnClickListener(this);

        btnLinkedin.setOnClickListener(this);

        btnWeb.setOnClickListener(this);

        btnMail.setOnClickListener(this);
    }

    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnFacebook) {

            Intent intent = null;
            // Falls back to the web page when no app handles the fb:// link
            try {

                // When no installed app handles this link, startActivity throws and the catch
                // block opens the web address instead.
                String uri = "fb://page/100000000000000";
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);


            } catch (Exception ex) {
                ex.printStackTrace();
                // The fallback startActivity is outside the try, so an exception from it is not
                // caught here.
                String facebookuri = getString(R.string.sixpack_facebook);
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookuri));
                startActivity(facebookIntent);

            }


        } else if (id == R.id.btnTwitter) {
            // Opens the address from the string resource directly, without a chooser.
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.sixpack_twitter).toString()));
            startActivity(twitterIntent);

        } else if (id == R.id.btnLinkedin) {

            String linkedinuri = getString(R.string.sixpack_linkedin);
            Intent linkedinIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkedinuri));
            // Wrapping the intent in a chooser shows an app picker titled " test" each time.
            startActivity(Intent.createChooser(linkedinIntent," test"));

        } else if (id == R.id.btnWeb) {

            String website = getString(R.string.sixpack_website);
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(website));
            startActivity(viewIntent);


        } else if (id == R.id.btnMail) {

            // ACTION_SEND with type text/plain reaches any app that accepts shared text;
            // EXTRA_EMAIL must be a String array, here holding the single address from resources.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.sixpack_mail)});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, EMAIL_SUBJECT);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, EMAIL_BODY);
            startActivity(Intent.createChooser(emailIntent, EMAIL_CHOOSER));
        }
    }

}
