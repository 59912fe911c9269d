/*
 * Gives the request form typed access to its two text inputs, character list, selection label and
 * send button. inflate inflates fragment_request unattached, optionally adds it to parent and
 * passes the root to bind. bind looks the five views up in a fixed order, btn_send first and
 * tv_selected last, and returns a binding only if all are present, otherwise throwing with the
 * first missing id.
 */
package dev.evtenia.hololiveringtone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import dev.evtenia.hololiveringtone.R;

/**
 * Binds the name filter, character list, picked name, request text and send button of fragment_request.
 */
public final class FragmentRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSend;

  /**
   * Both inputs are EditText and are told apart only by id, et_request versus et_search, so the
   * layout's ids alone decide which field each reference points to.
   */
  @NonNull
  public final EditText etRequest;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView rvCharacter;

  /**
   * Typed as TextView, so bind accepts any TextView subclass under tv_selected, including an
   * EditText.
   */
  @NonNull
  public final TextView tvSelected;

  private FragmentRequestBinding(@NonNull LinearLayout rootView, @NonNull Button btnSend, @NonNull EditText etRequest, @NonNull EditText etSearch, @NonNull RecyclerView rvCharacter, @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etRequest = etRequest;
    this.etSearch = etSearch;
    this.rvCharacter = rvCharacter;
    this.tvSelected = tvSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in constructor-parameter order; the first null breaks out with id set to that
    // view, so a layout lacking et_search but holding btn_send and et_request is reported as
    // et_search.
    missingId: {
      id = R.id.btn_send;
      Button btnSend = (Button) rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_request;
      EditText etRequest = (EditText) rootView.findViewById(id);
      if (etRequest == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = (EditText) rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_character;
      RecyclerView rvCharacter = (RecyclerView) rootView.findViewById(id);
      if (rvCharacter == null) {
        break missingId;
      }

      id = R.id.tv_selected;
      TextView tvSelected = (TextView) rootView.findViewById(id);
      if (tvSelected == null) {
        break missingId;
      }

      return new FragmentRequestBinding((LinearLayout) rootView, btnSend, etRequest, etSearch, rvCharacter, tvSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
