/*
 * Gives typed access to the playlist bottom sheet: a CoordinatorLayout root, the ConstraintLayout
 * sheet inside it and the list of noises. It is used on its own through inflate or nested, as
 * ActivityDetailCharacterBinding passes its included view to bind. bind finds bottom_sheet then
 * rv_playlist and throws with the first absent id's resource name.
 */
package dev.evtenia.hololiveringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import dev.evtenia.hololiveringtone.R;

/**
 * Binds the bottom sheet of layout_bottom_sheet_playlist and its list of noises.
 */
public final class LayoutBottomSheetPlaylistBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Only the view is held; no bottom-sheet behavior is set or read by this class.
   */
  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final RecyclerView rvPlaylist;

  private LayoutBottomSheetPlaylistBinding(@NonNull CoordinatorLayout rootView, @NonNull ConstraintLayout bottomSheet, @NonNull RecyclerView rvPlaylist) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.rvPlaylist = rvPlaylist;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_bottom_sheet_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSheetPlaylistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_sheet;
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }

      // Searched anywhere under the root, not only inside bottomSheet.
      id = R.id.rv_playlist;
      RecyclerView rvPlaylist = (RecyclerView) rootView.findViewById(id);
      if (rvPlaylist == null) {
        break missingId;
      }

      // When nested, rootView is the included view from the detail screen, which must itself be a
      // CoordinatorLayout for this cast.
      return new LayoutBottomSheetPlaylistBinding((CoordinatorLayout) rootView, bottomSheet, rvPlaylist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
