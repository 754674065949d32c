/*
 * Looks up an animation view and a status text view in a source view and stores them in the
 * activity's fields; unbind() clears those fields and can run only once per binding.
 */
package com.talnenia.connect.zoom;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.connect.talnenia.R;

public final class ZoomCallActivity_ViewBinding implements Unbinder {
  private ZoomCallActivity target;

  public ZoomCallActivity_ViewBinding(ZoomCallActivity target) {
    // With no source view given, the lookup searches the activity window's whole decor view, so
    // the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ZoomCallActivity_ViewBinding(ZoomCallActivity target, View source) {
    this.target = target;

    target.llMeetingProgress = Utils.findRequiredViewAsType(source, R.id.llMeetingProgress, "field 'llMeetingProgress'", LottieAnimationView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, com.habanera.connect.R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ZoomCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() hit the exception above.
    this.target = null;

    target.llMeetingProgress = null;
    target.tvStatus = null;
  }
}
