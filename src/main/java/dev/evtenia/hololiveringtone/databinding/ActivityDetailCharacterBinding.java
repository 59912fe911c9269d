/*
 * Collects the views of the character detail screen, including a nested binding for the included
 * playlist sheet, so callers reach every field through one object. inflate inflates
 * activity_detail_character without attaching, adds it to the parent only when asked, then passes
 * the root to bind. bind looks up each view by id in a fixed order, stops at the first one absent
 * and throws with that id's resource name; otherwise it builds the binding from the root and the
 * thirteen looked-up references.
 */
package dev.evtenia.hololiveringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import dev.evtenia.hololiveringtone.R;

/**
 * Binds the character fields of activity_detail_character and its included playlist sheet.
 */
public final class ActivityDetailCharacterBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Not a view but the binding of the included sheet; its own views are reached as
   * bottomsheetLayout.bottomSheet and bottomsheetLayout.rvPlaylist.
   */
  @NonNull
  public final LayoutBottomSheetPlaylistBinding bottomsheetLayout;

  @NonNull
  public final ImageView btnLike;

  @NonNull
  public final Button btnTwitter;

  @NonNull
  public final Button btnYoutube;

  @NonNull
  public final ImageView imgProfile;

  @NonNull
  public final Button navBack;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvDebut;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvFanbase;

  @NonNull
  public final TextView tvHeight;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRegion;

  /**
   * Private, so instances come only from bind, which passes an argument here only after checking
   * it is non-null.
   */
  private ActivityDetailCharacterBinding(@NonNull CoordinatorLayout rootView, @NonNull LayoutBottomSheetPlaylistBinding bottomsheetLayout, @NonNull ImageView btnLike, @NonNull Button btnTwitter, @NonNull Button btnYoutube, @NonNull ImageView imgProfile, @NonNull Button navBack, @NonNull TextView tvBirthday, @NonNull TextView tvDebut, @NonNull TextView tvDesc, @NonNull TextView tvFanbase, @NonNull TextView tvHeight, @NonNull TextView tvName, @NonNull TextView tvRegion) {
    this.rootView = rootView;
    this.bottomsheetLayout = bottomsheetLayout;
    this.btnLike = btnLike;
    this.btnTwitter = btnTwitter;
    this.btnYoutube = btnYoutube;
    this.imgProfile = imgProfile;
    this.navBack = navBack;
    this.tvBirthday = tvBirthday;
    this.tvDebut = tvDebut;
    this.tvDesc = tvDesc;
    this.tvFanbase = tvFanbase;
    this.tvHeight = tvHeight;
    this.tvName = tvName;
    this.tvRegion = tvRegion;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailCharacterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailCharacterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here; the view joins the parent solely through
    // addView below, and attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_detail_character, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailCharacterBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block skips the return and falls through to the throw, with id
    // still set to the view that was not found.
    missingId: {
      id = R.id.bottomsheet_layout;
      // Found as a plain View and handed to LayoutBottomSheetPlaylistBinding.bind, which in turn
      // requires bottom_sheet and rv_playlist inside it and throws its own exception if either is
      // missing.
      View bottomsheetLayout = rootView.findViewById(id);
      if (bottomsheetLayout == null) {
        break missingId;
      }
      LayoutBottomSheetPlaylistBinding binding_bottomsheetLayout = LayoutBottomSheetPlaylistBinding.bind(bottomsheetLayout);

      // The nested bind has already run, so a missing view inside the sheet is reported before any
      // later missing id such as this one.
      id = R.id.btn_like;
      ImageView btnLike = (ImageView) rootView.findViewById(id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btn_twitter;
      Button btnTwitter = (Button) rootView.findViewById(id);
      if (btnTwitter == null) {
        break missingId;
      }

      id = R.id.btn_youtube;
      Button btnYoutube = (Button) rootView.findViewById(id);
      if (btnYoutube == null) {
        break missingId;
      }

      id = R.id.img_profile;
      ImageView imgProfile = (ImageView) rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.nav_back;
      Button navBack = (Button) rootView.findViewById(id);
      if (navBack == null) {
        break missingId;
      }

      id = R.id.tv_birthday;
      TextView tvBirthday = (TextView) rootView.findViewById(id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tv_debut;
      TextView tvDebut = (TextView) rootView.findViewById(id);
      if (tvDebut == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = (TextView) rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_fanbase;
      TextView tvFanbase = (TextView) rootView.findViewById(id);
      if (tvFanbase == null) {
        break missingId;
      }

      id = R.id.tv_height;
      TextView tvHeight = (TextView) rootView.findViewById(id);
      if (tvHeight == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_region;
      TextView tvRegion = (TextView) rootView.findViewById(id);
      if (tvRegion == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a CoordinatorLayout; any other root type throws
      // ClassCastException, but only after all lookups have passed.
      return new ActivityDetailCharacterBinding((CoordinatorLayout) rootView, binding_bottomsheetLayout, btnLike, btnTwitter, btnYoutube, imgProfile, navBack, tvBirthday, tvDebut, tvDesc, tvFanbase, tvHeight, tvName, tvRegion);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, for
    // example naming tv_region if that was the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
