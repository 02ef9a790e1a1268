/*
 * Keeps the state of one map marker and mirrors each change onto a GLMarker, and optionally a
 * GLInfoWindow, which do the drawing. applyOptions copies a MarkerOptions into the fields through
 * the setters and then builds the GLMarker. Each setter stores its value before forwarding it, so
 * values set while no GLMarker exists are still held here. On each frame, draw can pin the marker
 * to the map centre, then advances the MarkerAnimator, whose listener writes alpha, rotation,
 * scale and position back into these fields, and then draws the marker and the info window. Info
 * windows are built as Android views, attached invisibly to the map view and turned into bitmaps
 * for the GLInfoWindow, and creation of that window is guarded by the map context's
 * infoWindowLock.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.map.lib.basemap.data.DoublePoint;
import com.tencent.map.lib.basemap.data.GeoPoint;
import com.tencent.map.lib.util.StringUtil;
import com.tencent.tencentmap.mapsdk.maps.BaseMapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.internal.BitmapFormater;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import javax.microedition.khronos.opengles.GL10;

public class MarkerOverlay
  extends OverlayBase
{
  /**
   * Created only by buildGLMarker and null until applyOptions runs, so every setter checks it
   * before forwarding.
   */
  public GLMarker mGLMarker;
  /**
   * Created lazily by buildGlInfoWindow under mMapContext.infoWindowLock; hideInfoWindow uses the
   * same lock.
   */
  public GLInfoWindow mGLInfoWindow;
  public Bitmap mBitmap = null;
  public boolean mBitmapDirty = false;
  /**
   * Zero-length array used only as a monitor; it guards mBitmap, mIconKey and mBitmapDirty in
   * setBitmap, setIconKey and refreshIcon.
   */
  public byte[] mBitmapLock = new byte[0];
  /**
   * Anchor fractions of the icon; setAnchor keeps them within 0..1.
   */
  public float mAnchorU = 0.5F;
  public float mAnchorV = 0.5F;
  public float mRotation = 0.0F;
  public boolean mRotationAnimated = false;
  public float mRotateAxisX = 0.0F;
  public float mRotateAxisY = 0.0F;
  public float mRotateAxisZ = -1.0F;
  public String mIconKey = null;
  public MarkerOptions mOptions = null;
  public Marker mMarker = null;
  /**
   * Match the ids 1 and 2 given to the title and snippet TextViews in the fill methods, which the
   * lookups use as literals.
   */
  public final int titleViewId = 1;
  public final int snippetViewId = 2;
  /**
   * setPosition updates this instance in place after first creating it, so the object handed to
   * GLMarker.setPosition stays the same one.
   */
  public GeoPoint mPosition = null;
  public GeoPoint mStartPosition = null;
  public String mLabel = null;
  public float mAlpha = 1.0F;
  public float mScaleX = 1.0F;
  public float mScaleY = 1.0F;
  public boolean mDraggable = false;
  public boolean mNeedUpdate = false;
  public boolean mClickable = true;
  public boolean mFlat = false;
  /**
   * Screen coordinates for a marker fixed on screen; set by setScreenPosition and read by
   * applyGlRender, hitTest and the animator's position callback.
   */
  public int mScreenX = 0;
  public int mScreenY = 0;
  public boolean mPositionSet = false;
  /**
   * Refreshed from MarkerAnimator.isRunning on each drawFrame.
   */
  public boolean animating = false;
  /**
   * Geographic point under mScreenX/mScreenY when hitTest started the animator; used to offset
   * animated positions of screen-fixed markers.
   */
  public GeoPoint mAnimationOrigin = null;
  public AnimationListener mAnimationListener = null;
  public MapContext mMapContext = null;
  public MarkerAnimator mAnimator = null;
  public TencentMap.OnMarkerClickListener mClickListener;
  public View mDefaultInfoWindow = null;
  public View mInfoWindow = null;
  public View mOverturnInfoWindow = null;
  public View mCustomView = null;
  public ViewGroup mInfoWindowContainer = null;
  public LinearLayout mInfoContentLayout = null;
  public boolean mInfoWindowShown = false;
  /**
   * Destination handed to MarkerAnimator.start by hitTest.
   */
  public GeoPoint mEndPosition = null;
  /**
   * Calls onAnimationStart when a listener is set; a NullPointerException raised inside is caught
   * and dropped.
   */
  public Runnable animationStartTask = new Runnable()
  {
    @Override
    public void run()
    {
      try
      {
        if (MarkerOverlay.this.mAnimationListener != null) {
          MarkerOverlay.this.mAnimationListener.onAnimationStart();
        }
        return;
      }
      catch (NullPointerException localNullPointerException) {}
    }
  };
  /**
   * Same as animationStartTask, but for onAnimationEnd.
   */
  public Runnable animationEndTask = new Runnable()
  {
    @Override
    public void run()
    {
      try
      {
        if (MarkerOverlay.this.mAnimationListener != null) {
          MarkerOverlay.this.mAnimationListener.onAnimationEnd();
        }
        return;
      }
      catch (NullPointerException localNullPointerException) {}
    }
  };
  /**
   * Receives each animated value from the MarkerAnimator installed by setAnimator, stores it in
   * the matching field and forwards it to the GLMarker when one exists.
   */
  public MarkerAnimator.Listener animatorListener = new MarkerAnimator.Listener()
  {
    @Override
    public void onAlphaChanged(float alpha)
    {
      MarkerOverlay.this.mAlpha = alpha;
      if (MarkerOverlay.this.mGLMarker != null)
      {
        MarkerOverlay.this.mGLMarker.setAlpha(MarkerOverlay.this.mAlpha);
        // Also written into mOptions, so getOptions and the info window that receives them see the
        // animated alpha.
        MarkerOverlay.this.mOptions.alpha(MarkerOverlay.this.mAlpha);
      }
    }
    
    @Override
    public void onProgress(float progress) {}
    
    @Override
    public void onRotationChanged(float rotation, float axisX, float axisY, float axisZ)
    {
      MarkerOverlay.this.mRotation = rotation;
      MarkerOverlay.this.mRotateAxisX = axisX;
      MarkerOverlay.this.mRotateAxisY = axisY;
      MarkerOverlay.this.mRotateAxisZ = axisZ;
      MarkerOverlay.this.mRotationAnimated = true;
      if (MarkerOverlay.this.mGLMarker != null) {
        // GLMarker takes an int, so the fraction is truncated: 45.7 becomes 45.
        MarkerOverlay.this.mGLMarker.setRotation((int)MarkerOverlay.this.mRotation);
      }
    }
    
    @Override
    public void onScaleChanged(float scaleX, float scaleY)
    {
      MarkerOverlay.this.mScaleX = scaleX;
      MarkerOverlay.this.mScaleY = scaleY;
      if (MarkerOverlay.this.mGLMarker != null) {
        MarkerOverlay.this.mGLMarker.setScale(MarkerOverlay.this.mScaleX, MarkerOverlay.this.mScaleY);
      }
    }
    
    @Override
    public void onPositionChanged(int latitudeE6, int longitudeE6)
    {
      // Without a position (before applyOptions, or after destroy) there is nothing to move.
      if (MarkerOverlay.this.mPosition == null) {
        return;
      }
      GeoPoint localGeoPoint = new GeoPoint();
      // Plain case: the animated coordinates become the new position directly.
      if ((!MarkerOverlay.this.animating) || (MarkerOverlay.this.mAnimationOrigin == null))
      {
        MarkerOverlay.this.mPosition.setLatitudeE6(latitudeE6 + 0);
        MarkerOverlay.this.mPosition.setLongitudeE6(longitudeE6 + 0);
      }
      else
      {
        // Screen-fixed case: take the drift between the point now under the marker's screen spot
        // and the animation origin, add it to the animated value, then project back to screen.
        // Example: origin latitude 100, point under the spot now 130, animated latitude 200 gives
        // 230 before projection.
        GeoPoint screenGeoPoint = MarkerOverlay.this.mMapContext.getMap().getProjection().fromScreenLocation(new DoublePoint(MarkerOverlay.this.mScreenX, MarkerOverlay.this.mScreenY));
        int latitudeOffset = screenGeoPoint.getLatitudeE6() - MarkerOverlay.this.mAnimationOrigin.getLatitudeE6();
        int longitudeOffset = screenGeoPoint.getLongitudeE6() - MarkerOverlay.this.mAnimationOrigin.getLongitudeE6();
        localGeoPoint.setLatitudeE6(latitudeE6 + latitudeOffset);
        localGeoPoint.setLongitudeE6(longitudeE6 + longitudeOffset);
        DoublePoint screenPoint = MarkerOverlay.this.mMapContext.getMap().getProjection().toScreenLocation(localGeoPoint);
        // Stored in the same way setScreenPosition stores fixed-screen points.
        MarkerOverlay.this.mPosition.setLatitudeE6((int)screenPoint.y);
        MarkerOverlay.this.mPosition.setLongitudeE6((int)screenPoint.x);
      }
      if (MarkerOverlay.this.mGLMarker != null) {
        MarkerOverlay.this.mGLMarker.setPosition(MarkerOverlay.this.mPosition);
      }
    }
  };
  
  public MarkerOverlay(MapContext mapContext)
  {
    this.mMapContext = mapContext;
  }
  
  /**
   * Refreshes a showing info window every frame: fixed-on-screen mode follows isFlat, and the
   * position and options are copied from this marker before drawing.
   */
  public void applyGlRender()
  {
    if ((this.mGLInfoWindow != null) && (this.mGLInfoWindow.isShowing()))
    {
      this.mGLInfoWindow.setFixedOnScreen(isFlat());
      this.mGLInfoWindow.setPosition(getPosition());
      this.mGLInfoWindow.setOptions(getOptions());
      // A flat marker that is not animating is also placed by its stored screen point; while
      // animating only the position copied above is given.
      if ((isFlat()) && (!isAnimating()))
      {
        Point localPoint = getScreenPoint();
        this.mGLInfoWindow.setScreenPosition(localPoint.x, localPoint.y);
      }
      this.mGLInfoWindow.draw((GL10) null);
    }
  }
  
  /**
   * Null options are ignored. On the first call the setters find no GLMarker and only fill the
   * fields, and buildGLMarker then takes its values from the options directly.
   */
  public void applyOptions(MarkerOptions paramMarkerOptions)
  {
    if (paramMarkerOptions == null) {
      return;
    }
    this.mOptions = paramMarkerOptions;
    setPosition(MapUtils.toGeoPoint(paramMarkerOptions.getPosition()));
    setAnchor(paramMarkerOptions.getAnchorU(), paramMarkerOptions.getAnchorV());
    setVisible(paramMarkerOptions.isVisible());
    setRotation(paramMarkerOptions.getRotation());
    setIcon(paramMarkerOptions.getIcon());
    setAlpha(paramMarkerOptions.getAlpha());
    setZIndex(paramMarkerOptions.getZIndex());
    buildGLMarker(paramMarkerOptions);
  }
  
  public void setAnchor(float anchorU, float anchorV)
  {
    // Out-of-range values are clamped, not rejected: (1.3, -0.2) becomes (1.0, 0.0).
    if (anchorU > 1.0F) {
      anchorU = 1.0F;
    } else if (anchorU < 0.0F) {
      anchorU = 0.0F;
    }
    if (anchorV > 1.0F) {
      anchorV = 1.0F;
    } else if (anchorV < 0.0F) {
      anchorV = 0.0F;
    }
    this.mAnchorU = anchorU;
    this.mAnchorV = anchorV;
    if (this.mGLMarker != null) {
      this.mGLMarker.setAnchor(anchorU, anchorV);
    }
  }
  
  @Override
  public void setVisible(boolean visible)
  {
    this.visible = visible;
    if (this.mGLMarker != null) {
      this.mGLMarker.setVisible(visible);
    }
    // A render is requested even when no GLMarker exists yet.
    this.mMapContext.getMap().requestRender();
  }
  
  @Override
  public void setZIndex(float index)
  {
    this.zIndex = index;
    if (this.mGLMarker != null) {
      // Truncated to int: 2.9 becomes 2.
      this.mGLMarker.setZIndex((int)index);
    }
  }
  
  @Override
  public void destroy()
  {
    // With mMapContext cleared, later calls that reach it (draw, hideInfoWindow,
    // buildGlInfoWindow) throw, so the overlay is not usable after this.
    this.mMapContext = null;
    this.mPosition = null;
    if (this.mGLMarker != null) {
      this.mGLMarker.remove();
    }
    if (this.mGLInfoWindow != null) {
      this.mGLInfoWindow.destroy();
    }
  }
  
  @Override
  public void detach()
  {
    // Removes only the GL marker; the fields, the GLMarker reference and the info window remain.
    if (this.mGLMarker != null) {
      this.mGLMarker.remove();
    }
  }
  
  /**
   * Advances the animator one step and requests another render while it runs; returns whether an
   * animator is installed, not whether it is still running.
   */
  public boolean drawFrame(GL10 paramGL10)
  {
    if (this.mAnimator != null)
    {
      this.mAnimator.update();
      this.animating = this.mAnimator.isRunning();
      if (this.animating) {
        this.mMapContext.getMap().requestRender();
      }
      return true;
    }
    return false;
  }
  
  @Override
  public void draw(GL10 paramGL10)
  {
    // A hidden or not-ready overlay removes its GL marker instead of drawing.
    if (!isReady())
    {
      detach();
      return;
    }
    // Centre pinning and the animator step both update the position before the GLMarker draws, and
    // the info window is refreshed last from that same position.
    syncPosition();
    drawFrame(paramGL10);
    RenderState renderState = this.mMapContext.getMap().getRenderState();
    if ((renderState != null) && (this.mGLMarker != null)) {
      this.mGLMarker.draw(renderState, this.mMapContext.getMap().getProjection());
    }
    applyGlRender();
  }
  
  public MarkerOptions getOptions()
  {
    return this.mOptions;
  }
  
  /**
   * Null until the GLMarker exists; otherwise the marker's bounds under the current projection.
   */
  public Rect getBounds()
  {
    if (this.mGLMarker != null) {
      return this.mGLMarker.getBounds(this.mMapContext.getMap().getProjection());
    }
    return null;
  }
  
  public float getRotation()
  {
    return this.mRotation;
  }
  
  public boolean isFlat()
  {
    return this.mFlat;
  }
  
  public void setFlat(boolean flat)
  {
    this.mFlat = flat;
    if (this.mGLMarker != null) {
      this.mGLMarker.setFixedOnScreen(flat);
    }
  }
  
  /**
   * Icon height times anchorV, or times 1 − anchorV when inverted: height 40 with anchorV 0.75
   * gives 30, or 10 inverted. Zero without a bitmap or GLMarker.
   */
  public int getAnchorOffset(boolean inverted)
  {
    if ((this.mBitmap != null) && (this.mGLMarker != null))
    {
      int height = this.mBitmap.getHeight();
      if (!inverted) {
        return (int)(height * this.mGLMarker.getAnchorV());
      }
      return (int)(height * (1.0F - this.mGLMarker.getAnchorV()));
    }
    return 0;
  }
  
  public Point getScreenPoint()
  {
    return new Point(this.mScreenX, this.mScreenY);
  }
  
  public void setScreenPosition(int x, int y)
  {
    this.mScreenX = x;
    this.mScreenY = y;
    // Without a GLMarker only the screen coordinates are stored and the marker is not switched to
    // flat.
    if (this.mGLMarker != null)
    {
      setFlat(true);
      // in screen-fixed mode the point carries screen coordinates: y as latitude, x as longitude
      GeoPoint localGeoPoint = new GeoPoint(this.mScreenY, this.mScreenX);
      this.mGLMarker.setPosition(localGeoPoint);
    }
  }
  
  /**
   * Starts the MarkerAnimator from the current position toward mEndPosition and returns its
   * result; false when no animator is set. For a flat marker the start is the point under its
   * screen coordinates, which is also kept as mAnimationOrigin for the position callback.
   */
  public boolean hitTest()
  {
    if (this.mAnimator == null) {
      return false;
    }
    GeoPoint localGeoPoint = this.mPosition;
    if (this.mFlat)
    {
      localGeoPoint = this.mMapContext.getMap().getProjection().fromScreenLocation(new DoublePoint(this.mScreenX, this.mScreenY));
      this.mAnimationOrigin = new GeoPoint(localGeoPoint);
    }
    return this.mAnimator.start(localGeoPoint, this.mEndPosition);
  }
  
  public boolean isAnimating()
  {
    return this.animating;
  }
  
  @Override
  public boolean isRenderable()
  {
    return true;
  }
  
  @Override
  public void onStop() {}
  
  public GLMarker getOverlay()
  {
    return this.mGLMarker;
  }
  
  /**
   * Calls selectMarker on the map context and requests a render before hiding the GL info window;
   * the GLInfoWindow object is kept and reused by buildGlInfoWindow.
   */
  public void hideInfoWindow()
  {
    this.mMapContext.selectMarker("", true);
    this.mMapContext.getMap().requestRender();
    // Same lock as buildGlInfoWindow, so hiding cannot interleave with a rebuild.
    synchronized (this.mMapContext.infoWindowLock)
    {
      if (this.mGLInfoWindow == null) {
        return;
      }
      this.mGLInfoWindow.setVisible(false);
      return;
    }
  }
  
  /**
   * Nothing is redrawn here; mBitmapDirty is set only for a live bitmap, and a null or recycled
   * one leaves it unchanged.
   */
  public void refreshIcon()
  {
    synchronized (this.mBitmapLock)
    {
      if ((this.mBitmap != null) && (!this.mBitmap.isRecycled())) {
        this.mBitmapDirty = true;
      }
      return;
    }
  }
  
  /**
   * Rebuilds the title/snippet views from mMarker and makes the default one current, which
   * replaces any adapter view in mInfoWindow; mMarker must be set because its title is read.
   */
  public void refreshInfoWindow()
  {
    prepareDefaultInfoWindow(this.mMarker);
    this.mInfoWindow = this.mDefaultInfoWindow;
    prepareOverturnInfoWindow(this.mMarker);
  }
  
  /**
   * Only acts when no GLMarker exists yet. The icon key falls back to a random string when the
   * options have no icon or formatter, and the bitmap comes from the icon descriptor.
   */
  private void buildGLMarker(MarkerOptions paramMarkerOptions)
  {
    if ((paramMarkerOptions != null) && (this.mGLMarker == null))
    {
      GLMarkerOptions markerOptions = new GLMarkerOptions();
      markerOptions.position(MapUtils.toGeoPoint(paramMarkerOptions.getPosition())).alpha(paramMarkerOptions.getAlpha()).anchor(paramMarkerOptions.getAnchorU(), paramMarkerOptions.getAnchorV());
      Object iconKey = "" + Math.random();
      try
      {
        iconKey = paramMarkerOptions.getIcon().getFormater().getKey();
      }
      catch (NullPointerException localNullPointerException)
      {
        localNullPointerException.printStackTrace();
      }
      if (paramMarkerOptions.getIcon() != null) {
        markerOptions.icon((String)iconKey, new Bitmap[] { paramMarkerOptions.getIcon().getBitmap(this.mMapContext.getContext()) });
      }
      // Screen-fixed mode comes from mFlat (set by setFlat or setScreenPosition), while flat comes
      // from the options.
      markerOptions.rotation((int)paramMarkerOptions.getRotation()).flat(paramMarkerOptions.isFlat()).zIndex((int)paramMarkerOptions.getZIndex()).fixedOnScreen(this.mFlat).avoidAnnotation(paramMarkerOptions.isAvoidAnnocation()).clockwise(paramMarkerOptions.isClockwise()).fastLoad(paramMarkerOptions.isFastLoad());
      if (this.mGLMarker == null) {
        this.mGLMarker = new GLMarker(markerOptions);
      } else {
        this.mGLMarker.setOptions(markerOptions);
      }
    }
  }
  
  /**
   * Renders the current info-window views into bitmaps outside the lock, then installs them on the
   * GLInfoWindow inside it. Nothing happens when mInfoWindow yields no bitmap.
   */
  public void buildGlInfoWindow(boolean refreshOnly)
  {
    Bitmap infoBitmap = BitmapUtils.fromView(this.mInfoWindow);
    if (infoBitmap == null) {
      return;
    }
    Bitmap overturnBitmap = null;
    if (this.mOverturnInfoWindow != null) {
      overturnBitmap = BitmapUtils.fromView(this.mOverturnInfoWindow);
    }
    Bitmap customBitmap = null;
    if (this.mCustomView != null) {
      customBitmap = BitmapUtils.fromView(this.mCustomView);
    }
    synchronized (this.mMapContext.infoWindowLock)
    {
      // The first call creates the window, shows it and makes it the context's active window, even
      // when refreshOnly is true.
      if (this.mGLInfoWindow == null)
      {
        this.mGLInfoWindow = new GLInfoWindow(this.mMapContext);
        this.mGLInfoWindow.setVisible(true);
        this.mMapContext.activeInfoWindow = this.mGLInfoWindow;
        this.mGLInfoWindow.setEnabled(true);
      }
      // With refreshOnly, visibility and the active window stay as they are and only the bitmaps
      // are swapped.
      if (!refreshOnly)
      {
        this.mGLInfoWindow.setVisible(true);
        this.mMapContext.activeInfoWindow = this.mGLInfoWindow;
      }
      this.mGLInfoWindow.setBitmap(infoBitmap);
      // The overturn and custom bitmaps are null when those views are absent.
      this.mGLInfoWindow.setOverturnBitmap(overturnBitmap);
      this.mGLInfoWindow.setCustomBitmap(customBitmap);
      this.mGLInfoWindow.setOffsets(this.mMapContext.getInfoWindowOffset(false), this.mMapContext.getInfoWindowOffset(true));
      if (this.mMapContext.infoWindowAdapter != null) {
        this.mGLInfoWindow.setInfoWindowAdapter(this.mMapContext.getInfoWindowAdapter());
      }
    }
    this.mMapContext.getMap().requestRender();
  }
  
  public void setAlpha(float alpha)
  {
    this.mAlpha = alpha;
    if (this.mGLMarker != null) {
      this.mGLMarker.setAlpha(alpha);
    }
  }
  
  public void setRotation(float rotation)
  {
    this.mRotation = rotation;
    if (this.mGLMarker != null) {
      this.mGLMarker.setRotation((int)rotation);
    }
  }
  
  public void setPosition(GeoPoint paramGeoPoint)
  {
    if (paramGeoPoint == null) {
      return;
    }
    if (this.mPosition == null)
    {
      this.mPosition = new GeoPoint(paramGeoPoint.getLatitudeE6(), paramGeoPoint.getLongitudeE6());
    }
    else
    {
      this.mPosition.setLatitudeE6(paramGeoPoint.getLatitudeE6());
      this.mPosition.setLongitudeE6(paramGeoPoint.getLongitudeE6());
    }
    this.mPositionSet = true;
    if (this.mGLMarker != null) {
      this.mGLMarker.setPosition(this.mPosition);
    }
  }
  
  public void setClickable(boolean clickable)
  {
    this.mClickable = clickable;
  }
  
  /**
   * The first key is kept: a key set earlier by setIconKey wins over the bitmap's toString. A null
   * bitmap is not allowed when no key is set; setIconBitmap guards against it.
   */
  public void setBitmap(Bitmap paramBitmap)
  {
    synchronized (this.mBitmapLock)
    {
      this.mBitmap = paramBitmap;
      if (this.mIconKey == null) {
        this.mIconKey = paramBitmap.toString();
      }
      if (this.mGLMarker != null) {
        this.mGLMarker.setIcon(this.mIconKey, new Bitmap[] { this.mBitmap });
      }
      return;
    }
  }
  
  public void setIconBitmap(Bitmap paramBitmap)
  {
    if (paramBitmap == null) {
      return;
    }
    setBitmap(paramBitmap);
    refreshIcon();
  }
  
  /**
   * The key is set before the bitmap, so setBitmap keeps the formatter's key. Descriptors without
   * a formatter are ignored.
   */
  public void setIcon(BitmapDescriptor paramBitmapDescriptor)
  {
    if (paramBitmapDescriptor == null) {
      return;
    }
    BitmapFormater formater = paramBitmapDescriptor.getFormater();
    if (formater != null)
    {
      Bitmap localBitmap = formater.getBitmap(this.mMapContext.getContext());
      setIconKey(formater.getKey());
      setIconBitmap(localBitmap);
    }
  }
  
  /**
   * Passing null removes the animator, after which drawFrame returns false and hitTest does
   * nothing; otherwise the listener is installed so animated values reach this overlay.
   */
  public void setAnimator(MarkerAnimator animator)
  {
    this.mAnimator = animator;
    if (this.mAnimator != null) {
      this.mAnimator.setListener(this.animatorListener);
    }
  }
  
  /**
   * When mNeedUpdate is true the marker is pinned to the map centre on every frame.
   */
  public void syncPosition()
  {
    if (!this.mNeedUpdate) {
      return;
    }
    setPosition(this.mMapContext.getCenterGeoPoint());
  }
  
  /**
   * Taps are ignored when not clickable; the click listener runs only when the GLMarker reports a
   * hit, and the hit result is returned either way.
   */
  @Override
  public boolean onSingleTap(float x, float y)
  {
    if (!this.mClickable) {
      return false;
    }
    if (this.mGLMarker != null)
    {
      boolean bool = this.mGLMarker.onTap(this.mMapContext.getMap().getProjection(), x, y);
      if ((bool) && (this.mClickListener != null)) {
        this.mClickListener.onMarkerClick(this.mMarker);
      }
      return bool;
    }
    return false;
  }
  
  public GeoPoint getPosition()
  {
    return this.mPosition;
  }
  
  /**
   * Chooses by priority: the adapter's full window, else its contents wrapped in the shared frame,
   * else the title/snippet default view, which may be null. A replaced view is removed from the
   * map view if it is one of its children. The adapter must not be null.
   */
  public void updateInfoWindow(BaseMapView paramBaseMapView, TencentMap.InfoWindowAdapter paramInfoWindowAdapter)
  {
    View localView = paramInfoWindowAdapter.getInfoWindow(this.mMarker);
    if (localView == null)
    {
      localView = paramInfoWindowAdapter.getInfoContents(this.mMarker);
      if (localView == null) {
        prepareDefaultInfoWindow(this.mMarker);
      }
      if (localView == null)
      {
        this.mInfoWindow = this.mDefaultInfoWindow;
      }
      else
      {
        // The wrapper container is reused, so for repeated calls equals holds and the attached
        // view is kept.
        localView = wrapInfoWindow(localView);
        if (this.mInfoWindow != null)
        {
          if (!this.mInfoWindow.equals(localView))
          {
            if (paramBaseMapView.indexOfChild(this.mInfoWindow) >= 0) {
              paramBaseMapView.removeView(this.mInfoWindow);
            }
            this.mInfoWindow = localView;
          }
        }
        else {
          this.mInfoWindow = localView;
        }
      }
    }
    else if (this.mInfoWindow != null)
    {
      if (!this.mInfoWindow.equals(localView))
      {
        if (paramBaseMapView.indexOfChild(this.mInfoWindow) >= 0) {
          paramBaseMapView.removeView(this.mInfoWindow);
        }
        this.mInfoWindow = localView;
      }
    }
    else {
      this.mInfoWindow = localView;
    }
  }
  
  /**
   * Adds each existing info view to the map view at wrap-content size as INVISIBLE, which keeps it
   * in layout without showing it; views that already have a parent are skipped.
   */
  public void attachInfoWindows(BaseMapView paramBaseMapView)
  {
    if ((this.mInfoWindow != null) && (this.mInfoWindow.getParent() == null) && (paramBaseMapView.indexOfChild(this.mInfoWindow) < 0))
    {
      FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-2, -2);
      paramBaseMapView.addView(this.mInfoWindow, localLayoutParams);
      this.mInfoWindow.setVisibility(4);
    }
    if ((this.mOverturnInfoWindow != null) && (this.mOverturnInfoWindow.getParent() == null))
    {
      FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-2, -2);
      paramBaseMapView.addView(this.mOverturnInfoWindow, localLayoutParams);
      this.mOverturnInfoWindow.setVisibility(4);
    }
    if ((this.mCustomView != null) && (this.mCustomView.getParent() == null))
    {
      FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-2, -2);
      paramBaseMapView.addView(this.mCustomView, localLayoutParams);
      this.mCustomView.setVisibility(4);
    }
  }
  
  /**
   * The container and inner layout are created once and reused, and each call replaces the inner
   * content, so only the latest view is held. Gravity 17 is CENTER and orientation 1 is VERTICAL.
   */
  private View wrapInfoWindow(View paramView)
  {
    if (this.mInfoWindowContainer == null)
    {
      this.mInfoWindowContainer = createDefaultLayout(this.mMapContext.getContext());
      this.mInfoContentLayout = new LinearLayout(this.mMapContext.getContext());
      this.mInfoContentLayout.setGravity(17);
      this.mInfoContentLayout.setOrientation(1);
      // Extra bottom padding; the overturn layout puts the extra padding at the top instead.
      this.mInfoContentLayout.setPadding(10, 10, 10, 30);
      this.mInfoWindowContainer.addView(this.mInfoContentLayout, new LinearLayout.LayoutParams(-2, -2));
    }
    this.mInfoContentLayout.removeAllViews();
    this.mInfoContentLayout.addView(paramView);
    return this.mInfoWindowContainer;
  }
  
  /**
   * Builds the default view on first use; otherwise updates its texts in place.
   */
  private void prepareDefaultInfoWindow(Marker paramMarker)
  {
    if (this.mDefaultInfoWindow == null) {
      this.mDefaultInfoWindow = buildDefaultInfoWindow(paramMarker);
    } else {
      updateDefaultInfoWindow(paramMarker);
    }
  }
  
  private void prepareOverturnInfoWindow(Marker paramMarker)
  {
    if (this.mOverturnInfoWindow == null) {
      this.mOverturnInfoWindow = buildOverturnInfoWindow(paramMarker);
    } else {
      updateOverturnInfoWindow(paramMarker);
    }
  }
  
  private LinearLayout createOverturnLayout(Context paramContext)
  {
    LinearLayout localLinearLayout = new LinearLayout(paramContext);
    localLinearLayout.setOrientation(1);
    // Built like createDefaultLayout but with a different nine-patch asset; the chunk is read from
    // the decoded bitmap.
    Bitmap localBitmap = MapUtils.loadAssetBitmap(paramContext, "marker_infowindow_overturn.9.png");
    byte[] arrayOfByte = localBitmap.getNinePatchChunk();
    localLinearLayout.setBackgroundDrawable(new NinePatchDrawable(paramContext.getResources(), localBitmap, arrayOfByte, new Rect(), null));
    return localLinearLayout;
  }
  
  private View buildOverturnInfoWindow(Marker paramMarker)
  {
    ViewGroup localViewGroup = createOverturnLayout(this.mMapContext.getContext());
    fillOverturnLayout(localViewGroup, this.mMapContext.getContext());
    // GONE (8) until shown; the title and snippet rows are each hidden when their text is empty.
    localViewGroup.setVisibility(8);
    TextView localTextView = (TextView)localViewGroup.findViewById(1);
    String str;
    if (localTextView != null)
    {
      str = paramMarker.getTitle();
      if (StringUtil.isEmpty(str))
      {
        localTextView.setVisibility(8);
      }
      else
      {
        localTextView.setVisibility(0);
        localTextView.setText(str);
      }
    }
    localTextView = (TextView)localViewGroup.findViewById(2);
    if (localTextView != null)
    {
      str = paramMarker.getSnippet();
      if (StringUtil.isEmpty(str))
      {
        localTextView.setVisibility(8);
      }
      else
      {
        localTextView.setVisibility(0);
        localTextView.setText(str);
      }
    }
    return localViewGroup;
  }
  
  private LinearLayout createDefaultLayout(Context paramContext)
  {
    LinearLayout localLinearLayout = new LinearLayout(paramContext);
    localLinearLayout.setOrientation(1);
    Bitmap localBitmap = MapUtils.loadAssetBitmap(paramContext, "marker_infowindow.9.png");
    byte[] arrayOfByte = localBitmap.getNinePatchChunk();
    localLinearLayout.setBackgroundDrawable(new NinePatchDrawable(paramContext.getResources(), localBitmap, arrayOfByte, new Rect(), null));
    return localLinearLayout;
  }
  
  private void fillOverturnLayout(ViewGroup paramViewGroup, Context paramContext)
  {
    if ((paramViewGroup == null) || (paramContext == null)) {
      return;
    }
    LinearLayout localLinearLayout = new LinearLayout(paramContext);
    localLinearLayout.setGravity(17);
    localLinearLayout.setOrientation(1);
    localLinearLayout.setPadding(10, 30, 10, 10);
    TextView localTextView = new TextView(paramContext);
    localTextView.setGravity(3);
    localTextView.setId(1);
    // Opaque black; gravity 3 is LEFT.
    localTextView.setTextColor(-16777216);
    localTextView.setText("Title");
    localLinearLayout.addView(localTextView, new LinearLayout.LayoutParams(-2, -2));
    localTextView = new TextView(paramContext);
    localTextView.setGravity(3);
    localTextView.setId(2);
    localTextView.setTextColor(-16777216);
    localTextView.setText("Snippet");
    localLinearLayout.addView(localTextView, new LinearLayout.LayoutParams(-2, -2));
    paramViewGroup.addView(localLinearLayout);
  }
  
  private void fillDefaultLayout(ViewGroup paramViewGroup, Context paramContext)
  {
    if ((paramViewGroup == null) || (paramContext == null)) {
      return;
    }
    LinearLayout localLinearLayout = new LinearLayout(paramContext);
    localLinearLayout.setGravity(17);
    localLinearLayout.setOrientation(1);
    localLinearLayout.setPadding(10, 10, 10, 30);
    TextView localTextView = new TextView(paramContext);
    localTextView.setGravity(3);
    localTextView.setId(1);
    localTextView.setTextColor(-16777216);
    localTextView.setText("Title");
    localLinearLayout.addView(localTextView, new LinearLayout.LayoutParams(-2, -2));
    localTextView = new TextView(paramContext);
    localTextView.setGravity(3);
    localTextView.setId(2);
    localTextView.setTextColor(-16777216);
    localTextView.setText("Snippet");
    localLinearLayout.addView(localTextView, new LinearLayout.LayoutParams(-2, -2));
    paramViewGroup.addView(localLinearLayout);
  }
  
  /**
   * Returns null when both title and snippet are empty, so mDefaultInfoWindow stays null and the
   * next prepare call builds again.
   */
  private View buildDefaultInfoWindow(Marker paramMarker)
  {
    ViewGroup localViewGroup = createDefaultLayout(this.mMapContext.getContext());
    fillDefaultLayout(localViewGroup, this.mMapContext.getContext());
    localViewGroup.setVisibility(8);
    TextView localTextView = (TextView)localViewGroup.findViewById(1);
    String str;
    if (localTextView != null)
    {
      str = paramMarker.getTitle();
      if (StringUtil.isEmpty(str))
      {
        localTextView.setVisibility(8);
      }
      else
      {
        localTextView.setVisibility(0);
        localTextView.setText(str);
      }
    }
    TextView snippetView = (TextView)localViewGroup.findViewById(2);
    if (snippetView != null)
    {
      str = paramMarker.getSnippet();
      if (StringUtil.isEmpty(str))
      {
        snippetView.setVisibility(8);
      }
      else
      {
        snippetView.setVisibility(0);
        snippetView.setText(str);
      }
    }
    if (((localTextView != null) && (localTextView.getVisibility() == 8) && (snippetView != null) && (snippetView.getVisibility() == 8)) || ((localTextView == null) && (snippetView == null))) {
      return null;
    }
    return localViewGroup;
  }
  
  /**
   * If both texts become empty the default view is dropped, so refreshInfoWindow then sets
   * mInfoWindow to null and a later call rebuilds it.
   */
  private void updateDefaultInfoWindow(Marker paramMarker)
  {
    if ((this.mDefaultInfoWindow == null) || (paramMarker == null)) {
      return;
    }
    TextView localTextView = (TextView)this.mDefaultInfoWindow.findViewById(1);
    String str;
    if (localTextView != null)
    {
      str = paramMarker.getTitle();
      if (StringUtil.isEmpty(str))
      {
        localTextView.setVisibility(8);
      }
      else
      {
        localTextView.setVisibility(0);
        localTextView.setText(str);
      }
    }
    TextView snippetView = (TextView)this.mDefaultInfoWindow.findViewById(2);
    if (snippetView != null)
    {
      str = paramMarker.getSnippet();
      if (StringUtil.isEmpty(str))
      {
        snippetView.setVisibility(8);
      }
      else
      {
        snippetView.setVisibility(0);
        snippetView.setText(str);
      }
    }
    if (((localTextView != null) && (localTextView.getVisibility() == 8) && (snippetView != null) && (snippetView.getVisibility() == 8)) || ((localTextView == null) && (snippetView == null))) {
      this.mDefaultInfoWindow = null;
    }
  }
  
  /**
   * Unlike the default view, the overturn view is kept even when both texts are empty.
   */
  private void updateOverturnInfoWindow(Marker paramMarker)
  {
    if ((this.mOverturnInfoWindow == null) || (paramMarker == null)) {
      return;
    }
    TextView localTextView = (TextView)this.mOverturnInfoWindow.findViewById(1);
    String str;
    if (localTextView != null)
    {
      str = paramMarker.getTitle();
      if (StringUtil.isEmpty(str))
      {
        localTextView.setVisibility(8);
      }
      else
      {
        localTextView.setVisibility(0);
        localTextView.setText(str);
      }
    }
    localTextView = (TextView)this.mOverturnInfoWindow.findViewById(2);
    if (localTextView != null)
    {
      str = paramMarker.getSnippet();
      if (StringUtil.isEmpty(str))
      {
        localTextView.setVisibility(8);
      }
      else
      {
        localTextView.setVisibility(0);
        localTextView.setText(str);
      }
    }
  }
  
  /**
   * Held under mBitmapLock so the key and the bitmap change in a consistent order with setBitmap.
   */
  private void setIconKey(String paramString)
  {
    synchronized (this.mBitmapLock)
    {
      this.mIconKey = paramString;
      return;
    }
  }
  
  /**
   * With a view attached, both visible and ready are required; without one, visibility alone
   * decides.
   */
  @Override
  public boolean isReady()
  {
    return getView() != null ? (this.visible) && (this.ready) : this.visible;
  }
}
