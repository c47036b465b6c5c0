// Stand-in for Audience Network's NativeAdView: renders a native ad as a plain placeholder view
// (an "Ad" label, the title, the body and a call-to-action button) in the given colours.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class NativeAdView {
    private NativeAdView() {
    }

    public static View render(Context context, NativeAd ad, NativeAdViewAttributes attributes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(attributes.backgroundColor);

        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(attributes.descriptionTextColor);
        TextView title = new TextView(context);
        title.setText(ad.title);
        title.setTextColor(attributes.titleTextColor);
        TextView body = new TextView(context);
        body.setText(ad.body);
        body.setTextColor(attributes.descriptionTextColor);

        Button action = new Button(context);
        // The button always reads "Learn More" here, whereas Audience Network's template shows the
        // ad's own call-to-action text.
        action.setText("Learn More");
        action.setTextColor(attributes.buttonTextColor);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(attributes.buttonColor);
        shape.setStroke(2, attributes.buttonBorderColor);
        action.setBackground(shape);

        layout.addView(label);
        layout.addView(title);
        layout.addView(body);
        layout.addView(action);
        return layout;
    }
}
