/*
 * A tappable field that opens SearchListActivity with a list of items and shows the picked item as
 * its text, with a floating label above it. A tap does nothing until the host has called
 * setActivity and setDataSet. The host must forward its own onActivityResult to this view, which
 * reads the returned item, keeps it as the selection and, for a GatewayDetail, reports its numeric
 * id to the listener. A positive uid becomes the request code, so a host can send each result back
 * to the view that asked for it.
 */
package customviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import dp.toml.directpay.R;
import dp.toml.directpay.SearchListActivity;

import java.io.Serializable;

import models.GatewayDetail;

public class SearchableView extends FrameLayout {

    private CustomTextView inputView;
    private CustomTextView floatingLabel;
    private String hint;
    private Activity activity;
    private OnItemSelectedListener itemListener;

    private Object[] dataSet;

    /**
     * Positive values are used as the request code and passed back to the listener; zero or a
     * negative value falls back to request code 5.
     */
    private int uid;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public void setiTextSetListener(OnItemSelectedListener itemListener) {
        this.itemListener = itemListener;
    }

    public SearchableView(@NonNull Context context) {
        super(context);

        initView();
    }

    public SearchableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.searchableView);
        // Only this constructor reads the hint attribute; the others leave hint null, so both
        // label and input start without a hint.
        hint = a.getString(R.styleable.searchableView_hint);
        a.recycle();
        initView();
    }

    public SearchableView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchableView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDataSet(Object[] dataSet) {
        this.dataSet = dataSet;
    }

    private Object selectedItem;

    public Object getSelectedItem() {
        return selectedItem;
    }

    /**
     * Updates only the input's hint; the floating label keeps the text it got in initView.
     */
    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    /**
     * Empty text hides the label and clears the stored selection, which is how callers reset the
     * field. Any other text shows the label.
     */
    public void setText(String text) {
        inputView.setText(text);
        if (TextUtils.isEmpty(text)) {
            floatingLabel.setVisibility(View.INVISIBLE);
            selectedItem = null;
        } else
            floatingLabel.setVisibility(View.VISIBLE);
    }

    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.searchable_view, null);

        inputView = view.findViewById(R.id.edt1);
        floatingLabel = view.findViewById(R.id.floatText);
        floatingLabel.setVisibility(View.INVISIBLE);
        floatingLabel.setText(hint);
        inputView.setHint(hint);
        addView(view);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no data set, the tap is ignored. The array travels as a Serializable extra
                // inside a bundle, so its elements must be serializable too.
                if (dataSet != null) {
                    Intent intent = new Intent(activity, SearchListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dataSet", dataSet);
                    intent.putExtra("bundle", bundle);

                    // Example: uid 2 starts the list with request code 2, while uid 0 uses 5.
                    if (getUid() > 0)
                        activity.startActivityForResult(intent, getUid());
                    else
                        activity.startActivityForResult(intent, 5);
                }
            }
        });
    }

    /**
     * The request code is not checked here, and results other than RESULT_OK leave the text and
     * selection unchanged. The picked item comes back under "item" in the "bundle" extra, and its
     * toString becomes the shown text.
     */
    public void onActivityResult(int req, int res, Intent data) {
        if (res == Activity.RESULT_OK) {
            Bundle bundle = data.getBundleExtra("bundle");
            Serializable item = bundle.getSerializable("item");
            Log.v("TAG", "Text " + item.toString());
            setText(item.toString());
            // Set after setText because an empty toString would make setText null the selection.
            selectedItem = item;
            try {
                // A non-GatewayDetail item fails the cast and a non-numeric id fails parseInt.
                // Both are caught, so the text and selection still update but the listener is
                // skipped. Example: gtwId "12" gives onItemSelected(uid, 12, name).
                GatewayDetail detail = (GatewayDetail) item;
                if (itemListener != null)
                    itemListener.onItemSelected(uid, Integer.parseInt(detail.getGtwId()), item.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int uid, int itemID, String itemName);
    }

    public String getText() {
        return inputView.getText().toString();
    }
}
