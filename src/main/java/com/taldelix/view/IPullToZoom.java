/*
 * Declares what a pull-to-zoom view exposes: its header, root and zoom views, setup from styled
 * attributes, and flags for header hiding, parallax, enablement and active zooming.
 */
package com.taldelix.view;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View>
{
  View getHeaderView();

  T getPullRootView();

  View getZoomView();

  void handleStyledAttributes(TypedArray a);

  boolean isHideHeader();

  boolean isParallax();

  boolean isPullToZoomEnabled();

  boolean isZooming();
}
