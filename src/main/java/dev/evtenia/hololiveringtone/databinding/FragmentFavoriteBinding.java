/*
 * Gives the favorites screen typed access to its list of liked characters and its empty-state
 * layout. inflate inflates fragment_favorite unattached, attaches it to parent on request and
 * passes it to bind. bind looks up ly_no_data then rv_character and builds the binding, or throws
 * with the first missing id's resource name.
 */
package dev.evtenia.hololiveringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import dev.evtenia.hololiveringtone.R;

/**
 * Binds the list of liked characters and the empty-state view of fragment_favorite.
 */
public final class FragmentFavoriteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout lyNoData;

  /**
   * Uses the id rv_character, the same id the discover and search screens use; findViewById
   * searches only within this root, so the shared id does not clash.
   */
  @NonNull
  public final RecyclerView rvCharacter;

  private FragmentFavoriteBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout lyNoData, @NonNull RecyclerView rvCharacter) {
    this.rootView = rootView;
    this.lyNoData = lyNoData;
    this.rvCharacter = rvCharacter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ly_no_data;
      LinearLayout lyNoData = (LinearLayout) rootView.findViewById(id);
      if (lyNoData == null) {
        break missingId;
      }

      // Reached only when ly_no_data exists, so if both views are absent the message names
      // ly_no_data.
      id = R.id.rv_character;
      RecyclerView rvCharacter = (RecyclerView) rootView.findViewById(id);
      if (rvCharacter == null) {
        break missingId;
      }

      return new FragmentFavoriteBinding((FrameLayout) rootView, lyNoData, rvCharacter);
    }
    // For a layout missing only the list, the message ends in the full resource name of
    // rv_character.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
