/*
 * Gives the discover screen a typed reference to its character list. inflate inflates
 * fragment_discover unattached, adds it to parent when asked and passes it to bind, which finds
 * rv_character or throws naming it.
 */
package dev.evtenia.hololiveringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import dev.evtenia.hololiveringtone.R;

/**
 * Binds the character list of fragment_discover.
 */
public final class FragmentDiscoverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvCharacter;

  private FragmentDiscoverBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvCharacter) {
    this.rootView = rootView;
    this.rvCharacter = rvCharacter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout parameters; the view is attached solely through
    // addView below, when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoverBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress so the throw below can name it.
    int id;
    missingId: {
      id = R.id.rv_character;
      RecyclerView rvCharacter = (RecyclerView) rootView.findViewById(id);
      if (rvCharacter == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a different root type throws ClassCastException.
      return new FragmentDiscoverBinding((FrameLayout) rootView, rvCharacter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
