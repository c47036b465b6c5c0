// Stand-in for AppLovin MAX's MaxNativeAdView: a plain placeholder ad view (an "Ad" label, title,
// advertiser, body and a call-to-action button).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final TextView titleTextView;
    private final TextView advertiserTextView;
    private final TextView bodyTextView;
    private final Button callToActionButton;

    /**
     * This stub builds its own fixed layout with placeholder text, while MAX fills a native ad
     * view from the loaded ad's assets.
     */
    public MaxNativeAdView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(context);
        label.setText("Ad");
        titleTextView = new TextView(context);
        titleTextView.setText("Sponsored");
        advertiserTextView = new TextView(context);
        advertiserTextView.setText("Advertiser");
        bodyTextView = new TextView(context);
        bodyTextView.setText("Placeholder ad (no ad network here)");
        callToActionButton = new Button(context);
        callToActionButton.setText("Learn More");
        column.addView(label);
        column.addView(titleTextView);
        column.addView(advertiserTextView);
        column.addView(bodyTextView);
        column.addView(callToActionButton);
        addView(column);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getAdvertiserTextView() {
        return advertiserTextView;
    }

    public TextView getBodyTextView() {
        return bodyTextView;
    }

    public Button getCallToActionButton() {
        return callToActionButton;
    }
}
