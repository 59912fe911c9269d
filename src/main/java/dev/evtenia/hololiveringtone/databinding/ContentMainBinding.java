/*
 * Holds the two views of the content area: a Google Mobile Ads AdView for the bottom banner and
 * the FrameLayout that hosts fragments. bind finds each by id under the given root and fails on
 * the first one absent with its resource name. AppBarMainBinding calls bind on the included
 * content_main view.
 */
package dev.evtenia.hololiveringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.gms.ads.AdView;

import dev.evtenia.hololiveringtone.R;

/**
 * Binds the fragment host and the bottom banner of content_main.
 */
public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the view only; this class requests no ad into it.
   */
  @NonNull
  public final AdView adBannerBottom;

  @NonNull
  public final FrameLayout navHostFragment;

  private ContentMainBinding(@NonNull LinearLayout rootView, @NonNull AdView adBannerBottom, @NonNull FrameLayout navHostFragment) {
    this.rootView = rootView;
    this.adBannerBottom = adBannerBottom;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_banner_bottom;
      AdView adBannerBottom = (AdView) rootView.findViewById(id);
      if (adBannerBottom == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FrameLayout navHostFragment = (FrameLayout) rootView.findViewById(id);
      if (navHostFragment == null) {
        break missingId;
      }

      // Succeeds only if the root is a LinearLayout; the lookups come first, so a missing view is
      // reported before a wrong root type.
      return new ContentMainBinding((LinearLayout) rootView, adBannerBottom, navHostFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
