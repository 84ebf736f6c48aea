package com.taldelix.view;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for pull-to-zoom views; T is the scrollable root that the header and zoom view belong
 * to.
 */
public abstract interface IPullToZoom<T extends View>
{
  public abstract View getHeaderView();

  public abstract T getPullRootView();

  public abstract View getZoomView();

  public abstract void handleStyledAttributes(TypedArray a);

  public abstract boolean isHideHeader();

  public abstract boolean isParallax();

  public abstract boolean isPullToZoomEnabled();

  public abstract boolean isZooming();
}
