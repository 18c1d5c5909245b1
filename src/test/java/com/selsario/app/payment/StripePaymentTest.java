/*
 * Tests StripePayment's card form with a plan passed as a JSON extra. The pay helper fills the
 * card fields, clicks submit and idles the main looper. An invalid number is refused on the device
 * with a toast and a field error. A valid number passes that check and ends on the error toast,
 * leaving the button enabled, its label unchanged and the screen open.
 */
package com.selsario.app.payment;

import android.content.Intent;
import android.os.Looper;

import com.selsario.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card is checked here; the token comes from the payment service, which can't be reached from
 * here, so a valid card ends on the screen's error path.
 */
@RunWith(RobolectricTestRunner.class)
public class StripePaymentTest {

    private StripePayment pay(String cardNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StripePayment.class)
                .putExtra("plan", "{\"id\": 1, \"name\": \"Individual\", \"description\": \"One member\", \"amount\": \"9.99\"}");
        StripePayment screen = Robolectric.buildActivity(StripePayment.class, intent).setup().get();
        screen.cardNumber.setText(cardNumber);
        screen.cardMonth.setText("12");
        screen.cardYear.setText("2040");
        screen.cardCVC.setText("123");
        screen.findViewById(R.id.submitButton).performClick();
        // lets ButterKnife's debounced clicks (a static switch) through again in the next test
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void invalidCardNumberIsRefusedBeforeAnyRequest() {
        // Differs from the number in the next test only in its last digit, and is refused before
        // any request.
        StripePayment screen = pay("4242424242424241");
        assertEquals("Please enter valid credit card details", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.cardNumber.getError() != null);
        assertEquals("PAY USD 9.99 / MONTH", screen.submit.getText().toString());
    }

    @Test
    public void unreachablePaymentServiceTakesTheErrorPath() {
        StripePayment screen = pay("4242424242424242");
        // Passes a longer timeout to waitFor for the request that fails.
        waitFor(() -> "Invalid Card Details".equals(ShadowToast.getTextOfLatestToast()), 30000);
        // After the failure the button is enabled again and keeps its original label.
        assertTrue(screen.submit.isEnabled());
        assertEquals("PAY USD 9.99 / MONTH", screen.submit.getText().toString());
        assertFalse(screen.isFinishing());
    }
}
