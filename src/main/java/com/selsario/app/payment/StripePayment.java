/*
 * Card payment screen. It shows a plan passed as a JSON string in the "plan" extra, checks the
 * card fields with Saripaar and, when they pass, asks the Stripe SDK for a card token. A token
 * comes back to the caller as the "token" extra with RESULT_OK, and the screen then closes; a
 * token error restores the pay button and the screen stays open. Clicks run in this order: Pay,
 * then validate(), then onValidationSucceeded, then getStripeToken. So no token is requested while
 * any field fails validation.
 */
package com.selsario.app.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.utils.Utils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.CreditCard;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.List;

import org.json.JSONObject;

public class    StripePayment extends BaseActivity implements Validator.ValidationListener{

    /**
     * Request code a caller can pass to startActivityForResult; nothing in this class reads it.
     */
    public static final int PAYMENT_REQUEST = 111;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.desc)
    TextView desc;

    /**
     * Saripaar checks the card number's format as well as that it is filled in; month, year and
     * CVC are only checked for being non-empty.
     */
    @CreditCard
    @NotEmpty
    @BindView(R.id.cardNumber)
    EditText cardNumber;

    @NotEmpty
    @BindView(R.id.month)
    EditText cardMonth;

    @NotEmpty
    @BindView(R.id.year)
    EditText cardYear;

    @NotEmpty
    @BindView(R.id.cvc)
    EditText cardCVC;

    @BindView(R.id.submitButton)
    AppCompatButton submit;

    @BindView(R.id.closeButton)
    AppCompatButton close;

    Validator validator;
    /**
     * Starts empty and is replaced in onCreate by the plan parsed from the extra.
     */
    JSONObject plan = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stripe_payment);
        ButterKnife.bind(this);

        // Without a plan there is nothing to charge, so the screen closes; populateView only runs
        // once a plan has been parsed.
        if (getIntent().hasExtra("plan")) {
            plan = Utils.toJSONObject(getIntent().getStringExtra("plan"));
            populateView();
        } else {
            finish();
        }

        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    private void populateView() {

        if (actionBar != null) actionBar.hide();

        name.setText(plan.optString("name"));
        desc.setText(plan.optString("description",""));
        // Example: an amount of "9.99" gives "PAY USD 9.99 / MONTH"; a missing amount gives "PAY
        // USD  / MONTH".
        submit.setText("PAY USD " + plan.optString("amount","") + " / MONTH");

    }

    @OnClick(R.id.closeButton)
    public void doClose() {
        finish();
    }

    @OnClick(R.id.submitButton)
    public void doPay() {
        validator.validate();
    }

    private void getStripeToken()
    {
        showLoader();

        // Disabling submit and hiding close stop a second request or leaving while the token call
        // runs; onError undoes all three.
        submit.setText("Please Wait...");
        submit.setEnabled(false);
        close.setVisibility(View.GONE);

        String CardNumber = cardNumber.getText().toString().trim();
        int Month = Integer.valueOf(cardMonth.getText().toString().trim());
        int Year = Integer.valueOf(cardYear.getText().toString().trim());
        String csv = cardCVC.getText().toString().trim();

        Card card = new Card(CardNumber,Month,Year,csv);
        Stripe stripe = new Stripe();

        stripe.createToken(card, "YOUR_STRIPE_PUBLISHABLE_KEY", new TokenCallback() {
            public void onSuccess(Token token) {
                // Return the token to the calling activity
                Intent returnIntent = new Intent();
                returnIntent.putExtra("token",token.getId());
                // RESULT_OK with the token id is what the calling activity receives.
                setResult(RESULT_OK,returnIntent);
                hideLoader();
                finish();
            }
            public void onError(Exception error) {
                // Show localized error message
                submit.setText("PAY USD " + plan.optString("amount","") + " / MONTH");
                submit.setEnabled(true);
                close.setVisibility(View.VISIBLE);
                hideLoader();
                // Shows the library's own message, then a generic one.
                showToast(error.getLocalizedMessage());
                Toast.makeText(getApplicationContext(),"Invalid Card Details",Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        getStripeToken();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        Toast.makeText(this, "Please enter valid credit card details", Toast.LENGTH_LONG).show();

        // Each failing rule is shown as an inline error on its EditText; a view of any other type
        // only gets the toast above.
        for (ValidationError error : errors) {

            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof EditText) {
                EditText edittext = (EditText) view;
                edittext.setError(message);
            }
        }

    }
}
