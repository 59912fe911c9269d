/*
 * Binds the item_character layout: a ConstraintLayout root holding a like button, a card, a
 * profile image and four text views, exposed as public final fields. inflate creates the view tree
 * and passes it to bind. bind finds every child by ID before building the object, so a binding is
 * only made when all seven children are present.
 */
package dev.evtenia.hololiveringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import dev.evtenia.hololiveringtone.R;

public final class ItemCharacterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnLike;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imgProfile;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvGen;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRingtones;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private ItemCharacterBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnLike,
      @NonNull CardView cardView, @NonNull ImageView imgProfile, @NonNull TextView tvDesc,
      @NonNull TextView tvGen, @NonNull TextView tvName, @NonNull TextView tvRingtones) {
    this.rootView = rootView;
    this.btnLike = btnLike;
    this.cardView = cardView;
    this.imgProfile = imgProfile;
    this.tvDesc = tvDesc;
    this.tvGen = tvGen;
    this.tvName = tvName;
    this.tvRingtones = tvRingtones;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCharacterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCharacterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets the inflater build layout params for the root without adding it. The
    // add happens below only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_character, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCharacterBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID that was searched,
    // so control skips the return and reaches the throw. For example, if btn_like is found but
    // cardView is not, id is R.id.cardView when the error is built. When several views are
    // missing, only the first in this order is named.
    missingId: {
      id = R.id.btn_like;
      ImageView btnLike = (ImageView) rootView.findViewById(id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = (CardView) rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.img_profile;
      ImageView imgProfile = (ImageView) rootView.findViewById(id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = (TextView) rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_gen;
      TextView tvGen = (TextView) rootView.findViewById(id);
      if (tvGen == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_ringtones;
      TextView tvRingtones = (TextView) rootView.findViewById(id);
      if (tvRingtones == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemCharacterBinding((ConstraintLayout) rootView, btnLike, cardView, imgProfile,
          tvDesc, tvGen, tvName, tvRingtones);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
