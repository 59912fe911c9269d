/*
 * Binds the item_search_player_white layout: a ConstraintLayout root with download, more and play
 * controls, a LinearLayout, and duration and title texts. inflate produces the view tree and
 * passes it to bind. bind checks all six children by ID and, if one is absent, throws and names
 * the first absent one before constructing the binding, so the public fields are never null.
 */
package dev.evtenia.hololiveringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import dev.evtenia.hololiveringtone.R;

public final class ItemSearchPlayerWhiteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final ImageView btnPlay;

  /**
   * Held as a LinearLayout; the cast in bind fails if the view with this ID is of another type.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTitle;

  private ItemSearchPlayerWhiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDownload, @NonNull ImageButton btnMore, @NonNull ImageView btnPlay,
      @NonNull LinearLayout linearLayout, @NonNull TextView tvDuration, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.btnMore = btnMore;
    this.btnPlay = btnPlay;
    this.linearLayout = linearLayout;
    this.tvDuration = tvDuration;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchPlayerWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchPlayerWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so the root gets layout params from it, but attaches it only through
    // addView below. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_player_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchPlayerWhiteBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order and stop at the first null. For instance, if linearLayout is
    // missing, btn_download, btn_more and btn_play have already been found, id holds
    // R.id.linearLayout, and the two text views after it are never searched.
    missingId: {
      id = R.id.btn_download;
      ImageView btnDownload = (ImageView) rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageButton btnMore = (ImageButton) rootView.findViewById(id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = (ImageView) rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = (TextView) rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups have returned non-null views.
      return new ItemSearchPlayerWhiteBinding((ConstraintLayout) rootView, btnDownload, btnMore,
          btnPlay, linearLayout, tvDuration, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
