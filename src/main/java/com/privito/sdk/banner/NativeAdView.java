package com.privito.sdk.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privito.sdk.R;
import com.privito.sdk.mediation.NativeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * The view a native ad is shown in. It fills the children it holds under the native_ad_* ids;
 * tapping any of them is a click on the ad.
 */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each child is optional, and missing ids are skipped. A null title or text clears the view,
     * and a null icon or image clears the image.
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData) {
        setText(R.id.native_ad_title, adData.title);
        setText(R.id.native_ad_text, adData.text);
        // Without a call to action from the ad, the button shows the default_call_to_action_text
        // string.
        setText(R.id.native_ad_call_to_action, adData.callToAction != null ? adData.callToAction
                : getResources().getString(R.string.default_call_to_action_text));
        final ImageView icon = findViewById(R.id.native_ad_icon);
        if (icon != null) {
            icon.setImageDrawable(adData.icon);
        }
        final ImageView image = findViewById(R.id.native_ad_image);
        if (image != null) {
            image.setImageDrawable(adData.image);
        }
    }

    @NonNull
    public List<View> getClickableViews() {
        final List<View> views = new ArrayList<>();
        // The body text is not clickable. Views are listed in this order, skipping missing ones.
        for (int id : new int[]{R.id.native_ad_title, R.id.native_ad_icon, R.id.native_ad_image, R.id.native_ad_call_to_action}) {
            final View view = findViewById(id);
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    private void setText(int id, @Nullable CharSequence text) {
        final TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Makes the view an ad is shown in.
     */
    public interface Builder {
        @NonNull
        NativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent, @Nullable Attributes attributes);
    }

    /**
     * Options a Builder may read when it makes a view.
     */
    public static class Attributes {
    }
}
