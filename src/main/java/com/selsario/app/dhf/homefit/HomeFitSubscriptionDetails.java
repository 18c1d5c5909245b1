/*
 * Shows one subscription plan passed in as a JSON extra and lets the user subscribe or
 * unsubscribe. onCreate parses the user and plan extras, and populateView decides which button to
 * reveal. Subscribing launches the card payment screen for a result; onActivityResult passes the
 * returned token to doPay, which posts it to the subscribe endpoint. Unsubscribing asks for
 * confirmation, then posts the plan id. Both paths finish the screen on success.
 */
package com.selsario.app.dhf.homefit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.payment.StripePayment;
import com.selsario.app.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class HomeFitSubscriptionDetails extends BaseActivity {
	@BindView(R.id.plan_image)
	CircleImageView imageView;
	@BindView(R.id.name)
	TextView name;
	@BindView(R.id.description)
	TextView desc;
	@BindView(R.id.price)
	TextView price;
	@BindView(R.id.members)
	TextView members;
	@BindView(R.id.subscribe)
	AppCompatButton subscribeButton;
	@BindView(R.id.unsubscribe)
	AppCompatButton unsubscribeButton;
	/**
	 * These start as empty objects, so reads before the extras are parsed return defaults instead
	 * of failing.
	 */
	JSONObject plan = new JSONObject(), user = new JSONObject(), homefit_user = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_fit_subscription_details);
		ButterKnife.bind(this);
		// Without a user extra the activity backs out, and user and homefit_user keep their empty
		// defaults.
		if (getIntent().hasExtra("user")) {
			user = Utils.toJSONObject(getIntent().getStringExtra("user"));
			homefit_user = user.optJSONObject("homefit_user");
		} else {
			onBackPressed();
		}
		if (getIntent().hasExtra("plan")) {
			plan = Utils.toJSONObject(getIntent().getStringExtra("plan"));
			populateView();
		} else {
			onBackPressed();
		}
	}

	private void populateView() {
		setTitle("Subscribe");
		// Type 1 shows the individual image and 2 the family image; any other value leaves the
		// image view unchanged.
		if (plan.optInt("membership_type") == 1) {
			imageView.setImageResource(R.drawable.dhf_homefit_individual_plan);
		} else if (plan.optInt("membership_type") == 2) {
			imageView.setImageResource(R.drawable.dhf_homefit_family_plan);
		}
		name.setText(plan.optString("name"));
		desc.setText(plan.optString("description", ""));
		price.setText("USD " + plan.optString("amount", ""));
		members.setText(plan.optString("membership_count", ""));
		// With a valid subscription, unsubscribe appears only if this plan is the user's current
		// plan, bought on the device coded "a", by the primary buyer. Without a valid
		// subscription, subscribe appears, so this method never reveals both buttons.
		if (user.optBoolean("is_homefit_subscription_valid", false)) {
			if (homefit_user.optJSONObject("plan").optInt("id") == plan.optInt("id") &&
				homefit_user.optString("subscription_device", "").equals("a") &&
				homefit_user.optBoolean("is_primary_buyer")
			) {
				unsubscribeButton.setVisibility(View.VISIBLE);
			}
		} else {
			subscribeButton.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.subscribe)
	public void subscribe() {
		Intent intent = new Intent(this, StripePayment.class);
		intent.putExtra("plan", plan.toString());
		// Request code 111 is the code onActivityResult checks for.
		startActivityForResult(intent, 111);
	}

	@OnClick(R.id.unsubscribe)
	public void unsubscribe() {
		// The POST runs only after the user confirms the dialog.
		Utils.showOptionDialog(this, "Confirm", "Are you sure to unsubscribe?", () -> {
			showLoader();
			JSONObject params = new JSONObject();
			Utils.silentlyPut(params, "plan_id", plan.optInt("id"));
			NetworkClient.post(this, Constants.getURL("dhf_move_stripe_unsubscribe"), params, response -> {
				hideLoader();
				showToast("Successfully Unsubscribed!");
				finish();
			}, error -> {
				hideLoader();
				handleError(error.getErrorBody());
			});
		});
	}

	private void doPay(String token) {
		showLoader();
		JSONObject params = new JSONObject();
		Utils.silentlyPut(params, "plan_id", plan.optInt("id"));
		// Built with getClient rather than post so the payment token can go in the STRIPETOKEN
		// header while the body carries only plan_id.
		ANRequest.PostRequestBuilder request = NetworkClient.getClient(this, Constants.getURL("dhf_move_stripe_subscribe"), params);
		request.addHeaders("STRIPETOKEN", token);
		request.build().getAsJSONObject(new JSONObjectRequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoader();
				showToast("Successfully Subscribed!");
				finish();
			}

			@Override
			public void onError(ANError anError) {
				hideLoader();
				// Errors go through both the generic network handler and the body-based handler.
				Utils.handleNetworkErrors(HomeFitSubscriptionDetails.this, anError);
				handleError(anError.getErrorBody());
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Payment goes ahead only for request 111 with RESULT_OK and a token extra; a cancelled or
		// tokenless result does nothing.
		if (requestCode == 111) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.hasExtra("token")) {
					doPay(data.getStringExtra("token"));
				}
			}
		}
	}
}
