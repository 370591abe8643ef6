/*
 * Binds a merged avatar layout's image view and initials text view to typed fields. inflate adds
 * the layout's views straight into the given parent, then bind finds both views under that parent,
 * which becomes the binding's root. bind throws if either view is absent.
 */
package com.melvinia.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.melvinia.common.R;

public final class HsCommonViewAvatarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final AppCompatTextView avatarInitials;

  private HsCommonViewAvatarBinding(@NonNull View rootView, @NonNull ShapeableImageView avatarImage,
      @NonNull AppCompatTextView avatarInitials) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarInitials = avatarInitials;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HsCommonViewAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at runtime, so a null parent is rejected explicitly.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent.
    inflater.inflate(R.layout.hs_common_view_avatar, parent);
    return bind(parent);
  }

  @NonNull
  public static HsCommonViewAvatarBinding bind(@NonNull View rootView) {
    // Looks the views up among the children of the merged root.
    int id;
    // A failed lookup leaves id holding the missing view's id and breaks out to the error path.
    missingId: {
      id = R.id.avatarImage;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.avatarInitials;
      AppCompatTextView avatarInitials = ViewBindings.findChildViewById(rootView, id);
      if (avatarInitials == null) {
        break missingId;
      }

      return new HsCommonViewAvatarBinding(rootView, avatarImage, avatarInitials);
    }
    // The numeric id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
