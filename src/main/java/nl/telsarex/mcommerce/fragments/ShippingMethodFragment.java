/*
 * Runs the checkout step where the user picks a shipping method and then a payment method, and
 * then hands both choices on to a payment screen. onCreate starts a service request for the
 * available methods. When a result with more than one element comes back,
 * onShippingPaymentMethodsResult stores it and makes the shipping button clickable. A shipping
 * pick fills the payment list, clears any earlier payment choice and unlocks the payment button. A
 * payment pick unlocks the go-to-payment button, which sends both codes through the same service.
 * A one-element reply then starts WrapperSinglePaneActivity with the titles and codes as extras.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.adapters.MethodAdapter;
import nl.telsarex.mcommerce.models.PaymentMethods;
import nl.telsarex.mcommerce.models.ShippingMethods;
import nl.telsarex.mcommerce.services.ServiceContract.ShippingPaymentContract;
import nl.telsarex.mcommerce.services.ShippingPaymentMethodsService;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

/**
 * Fragment containing the Shipping and Payment methods
 */
public class ShippingMethodFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ShippingPaymentMethodsService.ShippingPaymentMethodsListener {


    /**
     * Kept as fields because onItemClick reads the chosen item back from whichever adapter the
     * tapped list uses.
     */
    private MethodAdapter shippingMethodsAdapter;
    private MethodAdapter paymentMethodsAdapter;
    private Button btnSelectShippingMethod;
    private Button btnSelectPaymentMethod;
    private Button btnGoToPayment;
    /**
     * Header background for both dialog titles, built once in onCreate; the same instance is set
     * on every dialog header.
     */
    private LayerDrawable layerDrawable;
    /**
     * The dialog opened most recently; onItemClick dismisses it before handling the pick.
     */
    private Dialog dialog;

    /**
     * Stays null until the method list arrives: element 0 is read as the ShippingMethods array and
     * element 1 as the PaymentMethods list used when a shipping method has none of its own.
     */
    private Object[] shippingAndPayment = null;

    /**
     * Replaced on every shipping pick, so it always matches the shipping method chosen last.
     */
    private PaymentMethods[] paymentMethods;
    private ShippingMethods[] shippingmethods;


    /**
     * The codes are sent to the service, while the titles only travel on as intent extras.
     */
    private String paymentMethodCode;
    /**
     * A null value means no payment is chosen for the current shipping method; onClick checks this
     * before submitting.
     */
    private String paymentMethod;
    private String shippingMethodCode;
    private String shippingMethod;
    public static final String INTENT_SHIPMENT_CODE = "shipment_code";
    public static final String INTENT_PAYMENT_CODE = "payment_code";
    public static final String INTENT_SHIPPING_METHOD = "shipping_method";
    public static final String INTENT_PAYMENT_METHOD = "payment_method";
    /**
     * Set in onCreate as 10dp in pixels; it is reapplied after every background change because a
     * new background can replace a view's padding.
     */
    private int buttonPadding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Converts 3dp to pixels; at density 2.0 this gives 6 px.
        final int strokeWidth = (int) (3 * MCommerce_Utils.getInstance().getMetrics().density);

        int[] primaryColor = MCommerce_Utils.getInstance().getAppConfig().getPrimaryColor();

        // Three stacked layers: a primary-colour fill, a translucent white stroke and a
        // translucent black stroke.
        Drawable[] layers = new Drawable[3];

        ShapeDrawable sdBackground = new ShapeDrawable(new RectShape());
        sdBackground.getPaint().setColor(Color.rgb(primaryColor[0], primaryColor[1], primaryColor[2]));

        ShapeDrawable sdLightStroke = new ShapeDrawable(new RectShape());
        sdLightStroke.getPaint().setColor(0x66FFFFFF);
        sdLightStroke.getPaint().setStyle(Paint.Style.STROKE);
        sdLightStroke.getPaint().setStrokeWidth(strokeWidth);

        ShapeDrawable sdDarkStroke = new ShapeDrawable(new RectShape());
        sdDarkStroke.getPaint().setColor(0x33000000);
        sdDarkStroke.getPaint().setStyle(Paint.Style.STROKE);
        sdDarkStroke.getPaint().setStrokeWidth(strokeWidth);

        layers[0] = sdBackground;
        layers[1] = sdLightStroke;
        layers[2] = sdDarkStroke;

        layerDrawable = new LayerDrawable(layers);
        // Negative insets push stroke edges outside the bounds, so only the top edge of the light
        // layer and the bottom edge of the dark layer stay visible; with 6 px strokes, the other
        // edges sit 6 px outside the view.
        layerDrawable.setLayerInset(1, -strokeWidth, 0, -strokeWidth, -strokeWidth);
        layerDrawable.setLayerInset(2, -strokeWidth, -strokeWidth, -strokeWidth, 0);

        // The reply to this fetch arrives in onShippingPaymentMethodsResult.
        ShippingPaymentMethodsService service = new ShippingPaymentMethodsService(getActivity(),ShippingPaymentContract.GET_METHODS);
        service.setOnShippingPaymentMethodsListener(this);
        service.execute();


        buttonPadding = (int) (MCommerce_Utils.getInstance().getMetrics().density * 10);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout_methods, container, false);

        btnSelectPaymentMethod = (Button) view.findViewById(R.id.btnSelectPaymentMethod);
        btnSelectPaymentMethod.setPadding(buttonPadding, buttonPadding, 0, buttonPadding);

        btnSelectShippingMethod = (Button) view.findViewById(R.id.btnSelectShipmentMethod);
        btnSelectShippingMethod.setPadding(buttonPadding, buttonPadding, 0, buttonPadding);

        btnGoToPayment = (Button) view.findViewById(R.id.btnGoToPayment);
        // Left padding is 10dp and right padding is 5sp converted to pixels, with no vertical
        // padding.
        btnGoToPayment.setPadding(buttonPadding, 0, (int) MCommerce_Utils.calculatePixels(getActivity(),5,TypedValue.COMPLEX_UNIT_SP), 0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btnSelectShipmentMethod) {

            createShipmentDialog();

        } else if (id == R.id.btnSelectPaymentMethod) {

            createPaymentDialog();

        } else if (id == R.id.btnGoToPayment) {

            // Only a payment pick made after the latest shipping pick sets this, so an earlier
            // shipping method's payment is never sent.
            if (paymentMethod != null) {
                ShippingPaymentMethodsService service = new ShippingPaymentMethodsService(getActivity(),ShippingPaymentContract.SET_METHODS);
                service.setOnShippingPaymentMethodsListener(this);
                // Codes go in the order shipping, then payment; a one-element reply to this
                // request leads to setPaymentShippingMethod.
                service.execute(new String[]{shippingMethodCode, paymentMethodCode});

            } else {
                Toast.makeText(getActivity(), "Nog geen betaalmethode geselecteerd", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setPaymentShippingMethod() {
        Intent intent = new Intent(getActivity(), WrapperSinglePaneActivity.class);
        intent.putExtra(INTENT_SHIPPING_METHOD, shippingMethod);
        intent.putExtra(INTENT_PAYMENT_METHOD, paymentMethod);
        intent.putExtra(INTENT_PAYMENT_CODE, paymentMethodCode);
        intent.putExtra(INTENT_SHIPMENT_CODE, shippingMethodCode);
        intent.putExtra("fragment_class", WrapperSinglePaneActivity.PAYMENT_METHOD);
        startActivity(intent);
    }

    /**
     * Reads shippingAndPayment[0], which is set when the fetch result arrives, and the shipping
     * button's listener is only attached at that point.
     */
    private void createShipmentDialog() {

        dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout rlDialogContainer = createDialog("Kies een verzendmethode");

        ListView shippingMethodsList = new ListView(getActivity());
        // The ids 1 and 2 let onItemClick tell the shipping list apart from the payment list.
        shippingMethodsList.setId(1);
        shippingMethodsList.setOnItemClickListener(this);

        shippingmethods = (ShippingMethods[]) shippingAndPayment[0];
        shippingMethodsAdapter = new MethodAdapter(getActivity(), 0, shippingmethods);
        shippingMethodsList.setAdapter(shippingMethodsAdapter);

        shippingMethodsList.setBackgroundColor(Color.WHITE);
        shippingMethodsList.setSelector(MCommerce_Utils.getInstance().getPressedState());
        rlDialogContainer.addView(shippingMethodsList);
        dialog.setContentView(rlDialogContainer);
        dialog.show();
    }

    private void createPaymentDialog() {
        dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout rlDialogContainer = createDialog("Kies een betaalmethode");

        ListView paymentMethodsList = new ListView(getActivity());
        paymentMethodsList.setId(2);
        paymentMethodsList.setOnItemClickListener(this);
        // Uses the list that onItemClick chose for the current shipping method.
        paymentMethodsAdapter = new MethodAdapter(getActivity(), 0, paymentMethods);
        paymentMethodsList.setAdapter(paymentMethodsAdapter);

        paymentMethodsList.setBackgroundColor(Color.WHITE);
        paymentMethodsList.setSelector(MCommerce_Utils.getInstance().getPressedState());
        rlDialogContainer.addView(paymentMethodsList);
        dialog.setContentView(rlDialogContainer);
        dialog.show();
    }

    /**
     * Returns a vertical container holding only the title header; each caller appends its own
     * list.
     */
    private LinearLayout createDialog(String title) {
        LinearLayout rlDialogContainer = new LinearLayout(getActivity());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rlDialogContainer.setLayoutParams(params);
        rlDialogContainer.setOrientation(LinearLayout.VERTICAL);

        int padding = (int) (10 * MCommerce_Utils.getInstance().getMetrics().density);

        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(params);
        // The header height is four times the 10dp padding, so at density 2.0 the padding is 20 px
        // and the header is 80 px.
        textView.getLayoutParams().height = 4 * padding;
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, padding, 0, padding);
        textView.setBackgroundDrawable(layerDrawable);
        textView.setTextColor(MCommerce_Utils.getInstance().getHeaderColor());

        rlDialogContainer.addView(textView);
        return rlDialogContainer;
    }

    public void onItemClick(AdapterView<?> av, View v, int position, long arg) {

        // The dialog closes first, whichever list was tapped.
        dialog.dismiss();
        if (av.getId() == 1) {

            btnSelectShippingMethod.setText(shippingMethodsAdapter.getItem(position).getTitle() + " " + shippingMethodsAdapter.getItem(position).getFormattedPrice());
            btnSelectShippingMethod.setBackgroundResource(R.drawable.button_selector_from_primair);
            btnSelectShippingMethod.setTextColor(Color.WHITE);
            btnSelectShippingMethod.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.truck_wit), null, null, null);
            btnSelectShippingMethod.setPadding(buttonPadding, buttonPadding, 0, buttonPadding);

            shippingMethod = shippingMethodsAdapter.getItem(position).getTitle();
            // The adapter wraps this same array, so the tapped position indexes both alike.
            shippingMethodCode = shippingmethods[position].getCode();

            // The payment list is about to change, so the payment button goes back to its
            // unselected look.
            btnSelectPaymentMethod.setText("Kies een betaalmethode");
            btnSelectPaymentMethod.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.euro_grijs), null, null, null);
            btnSelectPaymentMethod.setBackgroundResource(R.drawable.button_selector_from_white);
            btnSelectPaymentMethod.setTextColor(Color.BLACK);
            btnSelectPaymentMethod.setPadding(buttonPadding, buttonPadding, 0, buttonPadding);

            // Go-to-payment gets its secundair look back; because paymentMethod is cleared below,
            // pressing it now only shows the toast.
            btnGoToPayment.setBackgroundResource(R.drawable.button_gradient_secundair);
            btnGoToPayment.setPadding(buttonPadding, 0, (int) MCommerce_Utils.calculatePixels(getActivity(),5,TypedValue.COMPLEX_UNIT_SP), 0);

            // Uses the shipping method's own payment methods when it has any, otherwise the
            // general list in shippingAndPayment[1].
            paymentMethods = (PaymentMethods[]) ((shippingmethods[position].getPaymentMethods() == null) ? shippingAndPayment[1] : shippingmethods[position].getPaymentMethods());

            // The fade-in runs only while no payment is chosen, as on the first shipping pick.
            if (paymentMethod == null) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_button);
                fadeInAnimation.setDuration(500);
                btnSelectPaymentMethod.startAnimation(fadeInAnimation);
                btnSelectPaymentMethod.setVisibility(View.VISIBLE);
                btnSelectPaymentMethod.setPadding(buttonPadding, buttonPadding, 0, buttonPadding);

            }

            paymentMethod = null;
            btnSelectPaymentMethod.setOnClickListener(this);

        } else if (av.getId() == 2) {
            btnSelectPaymentMethod.setText(paymentMethodsAdapter.getItem(position).getTitle() + " " + paymentMethodsAdapter.getItem(position).getFormattedPrice());
            btnSelectPaymentMethod.setBackgroundResource(R.drawable.button_selector_from_primair);
            btnSelectPaymentMethod.setTextColor(Color.WHITE);
            btnSelectPaymentMethod.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.euro_wit), null, null, null);
            btnSelectPaymentMethod.setPadding(buttonPadding, buttonPadding, 0, buttonPadding);

            paymentMethod = paymentMethodsAdapter.getItem(position).getTitle();
            paymentMethodCode = paymentMethods[position].getCode();

            // Go-to-payment can submit only from this point, now that both codes are set.
            btnGoToPayment.setOnClickListener(this);
            btnGoToPayment.setBackgroundResource(R.drawable.button_selector_from_primair);
            btnGoToPayment.setPadding(buttonPadding, 0, (int) MCommerce_Utils.calculatePixels(getActivity(),5,TypedValue.COMPLEX_UNIT_SP), 0);
        }
    }

    /**
     * A non-null one-element result is taken as the reply to the submit and opens the payment
     * screen; any other non-null result is stored as the method lists, and a null result changes
     * nothing.
     */
    @Override
    public void onShippingPaymentMethodsResult(Object[] result) {

        if(result != null && result.length ==1){
            setPaymentShippingMethod();
        }
        else if(result != null){
            shippingAndPayment = result;

            btnSelectShippingMethod.setOnClickListener(this);

        }
    }
}
