/*
 * A frame that overlays a content view with a progress spinner, a message, or an error with an
 * optional retry button. The content view is not part of this layout. It must be handed in through
 * setRootView or attachRootView before any show method, since each of them toggles its visibility.
 * Retry taps reach the RetryListener only when one is set.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dp.toml.directpay.R;

public class LoadingView extends FrameLayout {
    private LinearLayout container;
    private ProgressBar progressBar;
    private Button retryButton;
    private dp.toml.directpay.bayanpay.CustomTextView messageView;
    RetryListener retryListener;
    View rootView;
    String overlayColor = "#8F000000";

    public LoadingView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent and then added, so the root's XML layout parameters are dropped
        // in favour of FrameLayout defaults.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.progrss_view, null);
        container = view.findViewById(R.id.progressLayout);
        retryButton = view.findViewById(R.id.btnRetry);
        messageView = view.findViewById(R.id.txtMessage);
        progressBar = view.findViewById(R.id.progressBar1);
        addView(view);
        // The overlay starts hidden until a show method runs.
        container.setVisibility(GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * Hides the content and spinner and shows the message on a transparent container. The retry
     * button is only ever made visible here, so with false it keeps whatever state the previous
     * call left.
     */
    public void showError(String error, boolean shouldShowRetry) {
        rootView.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        container.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        messageView.setText(error);
        container.setVisibility(View.VISIBLE);
        if (shouldShowRetry) {
            retryButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike showError, this keeps the content visible beneath the message and always hides retry.
     */
    public void setMessage(String message) {
        container.setVisibility(VISIBLE);
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        retryButton.setVisibility(GONE);
        rootView.setVisibility(VISIBLE);
    }

    public void showContent() {
        container.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);

    }

    public void setiOnRetry(RetryListener retryListener) {
        this.retryListener = retryListener;

    }

    /**
     * Hides the content and message and shows only the spinner, also hiding any retry button left
     * by showError.
     */
    public void showLoading() {
        rootView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(VISIBLE);
        retryButton.setVisibility(GONE);
        messageView.setVisibility(GONE);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;

    }

    public void attachRootView(View rootView, int backgroundColor) {
        this.rootView = rootView;

    }

    public interface RetryListener {
        void onRetry();
    }
}
