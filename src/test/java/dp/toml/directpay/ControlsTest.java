/*
 * Exercises the SDK's custom input and display views one by one inside a plain Robolectric
 * activity. Each view is built with an attribute set from attrs and attached through add, so it
 * lives in a real window under the app theme. Tests then act as a user or host would: they append
 * characters one at a time, set whole texts, click children, feed an activity result or advance
 * the main looper. They then check both the text the view shows and the value it hands to callers.
 * Drawable checks compare the resource id each drawable was created from, read through Robolectric
 * shadows.
 */
package dp.toml.directpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.time.Duration;
import java.util.Calendar;

import customviews.CVVEditText;
import customviews.CardEditText;
import customviews.CardExpEditText;
import customviews.ConfirmDialog;
import customviews.CustomeTextInputLayout;
import customviews.ErrorEditLayout;
import customviews.LoadingView;
import customviews.SearchableView;
import dp.toml.directpay.bayanpay.CustomEditText;
import dp.toml.directpay.bayanpay.NumericInputField;
import models.GatewayDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** JOBS.md 6: the custom views as controls in a layout. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * setUp rebuilds both fields before every test, so no view or text carries over from one test
     * to the next.
     */
    private Activity activity;
    private FrameLayout layout;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the content set below
        // belongs to a visible, resumed activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is applied before any view under test is constructed, so those views resolve
        // their styled attributes from AppTheme instead of the platform default.
        activity.setTheme(R.style.AppTheme);
        layout = new FrameLayout(activity);
        activity.setContentView(layout);
    }

    /**
     * Returns the same view with its own type, so a test can construct, attach and keep a typed
     * reference in one expression.
     */
    private <T extends View> T add(T view) {
        layout.addView(view);
        return view;
    }

    /**
     * Arguments alternate between an attribute resource id written as a decimal string and its
     * value. For example, attrs(String.valueOf(R.attr.length), "6") adds one attribute. An odd
     * count fails on nameValues[i + 1], and no arguments give the empty set most constructors here
     * receive.
     */
    private static AttributeSet attrs(String... nameValues) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < nameValues.length; i += 2)
            builder.addAttribute(Integer.parseInt(nameValues[i]), nameValues[i + 1]);
        return builder.build();
    }

    /**
     * Appending one character at a time makes every keystroke a separate edit that the view's text
     * listeners see in turn. The dash, slash and prefix handling the tests expect is driven this
     * way, unlike a single setText replacement.
     */
    private static void type(TextView view, String text) {
        for (char c : text.toCharArray())
            view.append(String.valueOf(c));
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable (the order is left, top, right,
     * bottom). A right drawable must be present, because a null one cannot be shadowed.
     */
    private static int rightIcon(TextView view) {
        return shadowOf(view.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void cardNumberGetsDashesAndItsBrandIcon() {
        // Sixteen typed digits are expected to come back grouped in fours with dashes, while
        // getCardNumber returns them without separators.
        CardEditText card = add(new CardEditText(activity, attrs()));
        type(card, "5555555555554444");
        assertEquals("5555-5555-5555-4444", card.getText().toString());
        assertEquals("5555555555554444", card.getCardNumber());
        assertEquals(R.drawable.ic_dp_sdk_mastercard, rightIcon(card));
        // Clearing the text is expected to remove the brand icon entirely.
        card.setText("");
        assertNull(card.getCompoundDrawables()[2]);
        // With the madaCard flag set, a four-digit prefix is already enough for the test to expect
        // the ic_mada icon. getCardNumber stays empty because the number is incomplete.
        card.madaCard = true;
        type(card, "4111");
        assertEquals(R.drawable.ic_mada, rightIcon(card));
        assertEquals("", card.getCardNumber());
    }

    @Test
    public void expiryGetsItsSlashAndChecksMonthAndYear() {
        CardExpEditText expiry = add(new CardExpEditText(activity, attrs()));
        // Four typed digits "0731" gain a slash after the month, giving "07/31", and getExpiryDate
        // returns the bare MMYY digits.
        type(expiry, "0731");
        assertEquals("07/31", expiry.getText().toString());
        assertEquals("0731", expiry.getExpiryDate());
        // setText still goes through the view's validation: month 13 is out of range, so the
        // expiry reads as empty.
        expiry.setText("13/31");
        assertEquals("", expiry.getExpiryDate());
        // A year already past also yields an empty expiry.
        expiry.setText("07/20");
        assertEquals("", expiry.getExpiryDate());
        // This takes the last two digits of the year seven years ahead, so the valid case stays in
        // the future whenever the test runs.
        String later = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 7).substring(2);
        expiry.setText("07/" + later);
        assertEquals("07" + later, expiry.getExpiryDate());
    }

    @Test
    public void cvvClearsItsLayoutsError() {
        // The CVV field is placed inside the layout and linked to it through setErrorEditLayout,
        // which lets typing reach the layout's error.
        CustomeTextInputLayout layoutCvv = add(new CustomeTextInputLayout(activity, attrs()));
        CVVEditText cvv = new CVVEditText(activity, attrs());
        layoutCvv.addView(cvv);
        cvv.setErrorEditLayout(layoutCvv);
        layoutCvv.setError("Please enter a valid CVV");
        cvv.setText("1");
        // Either null or an empty error counts as cleared, since both leave no error shown under
        // the field.
        assertTrue(layoutCvv.getError() == null || layoutCvv.getError().length() == 0);
    }

    @Test
    public void numericFieldFillsItsBoxesAndHidesAPin() {
        // With the type attribute given here, the test expects getText to show bullets and
        // getPasswordText to return the real digits.
        NumericInputField pin = add(new NumericInputField(activity, attrs(String.valueOf(R.attr.type), "2")));
        pin.setText("4821");
        // 300 ms of looper time passes the 200 ms each box waits before its bullet replaces the
        // digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("••••", pin.getText());
        assertEquals("4821", pin.getPasswordText());
        // A digit typed and cleared before its bullet shows leaves the box empty.
        EditText last = (EditText) ((ViewGroup) pin.getChildAt(0)).getChildAt(3);
        last.setText("7");
        last.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("•••", pin.getText());
        assertEquals("482A", pin.getPasswordText());
        // Configured as two boxes of two digits each, the same four digits are expected to end up
        // masked the same way.
        NumericInputField pairs = add(new NumericInputField(activity, attrs(String.valueOf(R.attr.type), "2",
                String.valueOf(R.attr.length), "2", String.valueOf(R.attr.digits), "2")));
        pairs.setText("4821");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("••••", pairs.getText());
        assertEquals("4821", pairs.getPasswordText());
        // Without the type attribute, a six-box field shows its digits plainly and keeps no
        // password text.
        NumericInputField otp = add(new NumericInputField(activity, attrs(String.valueOf(R.attr.length), "6")));
        otp.setText("135790");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("135790", otp.getText());
        assertEquals("", otp.getPasswordText());
    }

    @Test
    public void mobileFieldKeepsItsPrefixAndRefusesALeadingZero() {
        // The focus listener is attached before focus is requested, because gaining focus is what
        // writes the "+966 " prefix.
        CustomEditText mobile = add(new CustomEditText(activity, attrs(String.valueOf(R.attr.showCountryCode), "true")));
        com.google.android.material.textfield.TextInputLayout inputLayout = new com.google.android.material.textfield.TextInputLayout(activity);
        mobile.setFocusListener(inputLayout);
        mobile.requestFocus();
        assertEquals("+966 ", mobile.getText().toString());
        // A leading zero typed after the prefix is dropped.
        type(mobile, "0");
        assertEquals("+966 ", mobile.getText().toString());
        // Replacing the whole text with one that lacks the prefix leaves only the prefix behind.
        type(mobile, "5123");
        mobile.setText("5123");
        assertEquals("+966 ", mobile.getText().toString());
        // Nine digits typed after the prefix are accepted, and getMobileNumberText returns them
        // without the prefix.
        type(mobile, "512345678");
        assertEquals("512345678", mobile.getMobileNumberText());
    }

    @Test
    public void searchableViewOpensTheListAndReportsThePickedGateway() {
        // The hint attribute is the label shown before anything is picked.
        SearchableView search = add(new SearchableView(activity, attrs(String.valueOf(R.attr.hint), "Other Banks")));
        search.setActivity(activity);
        // The uid does two jobs: it is the request code the list is started with, and the first
        // value passed to the listener.
        search.setUid(7);
        GatewayDetail bank = new GatewayDetail();
        bank.setGtwId("203");
        bank.setGtwBankName("Canara Bank");
        search.setDataSet(new Object[]{bank});
        // A one-element-per-value array lets the lambda record results, since a local variable
        // captured by a lambda cannot be reassigned.
        int[] picked = new int[2];
        search.setiTextSetListener((uid, itemId, name) -> {
            picked[0] = uid;
            picked[1] = itemId;
        });
        // Clicking child 0 is expected to start SearchListActivity for a result, which the shadow
        // records instead of launching.
        search.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchListActivity.class.getName(), started.getComponent().getClassName());
        Bundle item = new Bundle();
        item.putSerializable("item", bank);
        // The result is delivered by hand with request code 7, matching the uid. The picked item
        // is wrapped as "item" inside a Bundle stored under "bundle".
        search.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("bundle", item));
        assertEquals("Canara Bank", search.getText());
        assertEquals(bank, search.getSelectedItem());
        assertEquals(7, picked[0]);
        // The listener's itemId is the gateway id string "203" turned into the number 203.
        assertEquals(203, picked[1]);
        // Clearing the text also drops the selected item.
        search.setText("");
        assertNull(search.getSelectedItem());
    }

    @Test
    public void loadingViewSwitchesBetweenSpinnerErrorAndContent() {
        // The content view is a sibling added first. setRootView names it as the view that
        // LoadingView hides and shows.
        View content = add(new TextView(activity));
        LoadingView loading = add(new LoadingView(activity));
        loading.setRootView(content);
        boolean[] retried = new boolean[1];
        loading.setiOnRetry(() -> retried[0] = true);
        loading.showLoading();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.progressBar1).getVisibility());
        // The message takes the spinner's place, and the retry button must be clickable afterwards
        // for the next check.
        loading.showError("Network down", true);
        assertEquals("Network down", ((TextView) loading.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(View.GONE, loading.findViewById(R.id.progressBar1).getVisibility());
        loading.findViewById(R.id.btnRetry).performClick();
        assertTrue(retried[0]);
        // showContent brings the content back and hides the whole progress layout, not only the
        // spinner.
        loading.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, loading.findViewById(R.id.progressLayout).getVisibility());
    }

    @Test
    public void errorLayoutSwitchesItsTitleAndFieldBackground() {
        // The text attribute becomes the field's title, and errorText replaces it while the field
        // is invalid.
        ErrorEditLayout field = add(new ErrorEditLayout(activity, attrs(String.valueOf(R.attr.text), "VPA", String.valueOf(R.attr.errorText), "Invalid VPA")));
        EditText edit = new EditText(activity);
        // The EditText is added after construction, and it is this child's background that
        // setInvalid swaps.
        field.addView(edit);
        TextView title = field.findViewById(R.id.txtTitle);
        assertEquals("VPA", title.getText().toString());
        // Invalid state changes three things together: the title text, the title colour and the
        // edit background.
        field.setInvalid(true);
        assertEquals("Invalid VPA", title.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.dark_red), title.getCurrentTextColor());
        assertEquals(R.drawable.edt_error, shadowOf(edit.getBackground()).getCreatedFromResId());
        field.setInvalid(false);
        assertEquals("VPA", title.getText().toString());
        assertEquals(R.drawable.edt_normal, shadowOf(edit.getBackground()).getCreatedFromResId());
    }

    @Test
    public void confirmDialogReportsTheChoiceAndCloses() {
        boolean[] answer = new boolean[2];
        // Constructing the dialog is enough to show it, so the test finds it through ShadowDialog
        // without calling show.
        new ConfirmDialog(activity, new ConfirmDialog.ConfirmationListener() {
            @Override
            public void onConfirm() {
                answer[0] = true;
            }

            @Override
            public void onCancel() {
                answer[1] = true;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The "no" button is expected to call onCancel alone and dismiss the dialog.
        dialog.findViewById(R.id.btnno).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(answer[0]);
        assertTrue(answer[1]);
    }
}
