// Stand-in for the always library's loading layout: wraps a fragment's content view in a FrameLayout
// (getLayout()) with a loading layer (showLoading() and hideLoading()) and an error layer
// (showError(errorType)).
package com.always.library.View;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout {
    public enum ErrorType { }

    private final FrameLayout layout;
    private final ProgressBar loading;
    private final TextView error;

    public LoadingLayout(Context context, View content) {
        if (context == null) context = content.getContext(); // BaseFragment passes null outside a BaseActivity
        layout = new FrameLayout(context);
        if (content.getLayoutParams() != null) layout.setLayoutParams(content.getLayoutParams());
        layout.addView(content, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        loading = new ProgressBar(context);
        layout.addView(loading, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        error = new TextView(context);
        error.setGravity(Gravity.CENTER);
        layout.addView(error, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        hideLoading();
    }

    public ViewGroup getLayout() {
        return layout;
    }

    public void showLoading() {
        error.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        error.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    public void showError(ErrorType errorType) {
        loading.setVisibility(View.GONE);
        error.setText(errorType.name());
        error.setVisibility(View.VISIBLE);
    }
}
