/*
 * Coordinates a native map engine wrapper with a GL render loop, tile cache, overlays, tracking
 * and behavior helpers, and screenshot capture. The constructor builds the wrapper, view, overlay
 * manager, tile provider and tile cache. initEngine then creates the renderer, data loader,
 * drawer, tracking overlay and behavior that drawing relies on. Each GL frame goes through
 * onDrawFrame: it drains callbacks queued by other threads, draws either the normal overlays or a
 * pending screenshot's overlay, renders the engine frame and captures screenshots. onResume,
 * onPause and onDestroy start, pause and tear down the tile cache and engine in a matching order.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import com.tencent.map.lib.EngineInitParams;
import com.tencent.map.lib.MapLanguage;
import com.tencent.map.lib.MapLog;
import com.tencent.map.lib.NameResolver;
import com.tencent.map.lib.basemap.data.GeoPoint;
import com.tencent.map.lib.gl.GLRenderer;
import com.tencent.map.lib.gl.JNICallback;
import com.tencent.map.lib.listener.MapLanguageChangeListener;
import com.tencent.map.lib.mapstructure.BlockRouteCityData;
import com.tencent.map.lib.mapstructure.MapRouteSectionWithName;
import com.tencent.map.lib.mapstructure.MaskLayer;
import com.tencent.map.lib.mapstructure.Polygon2D;
import com.tencent.map.lib.mapstructure.TappedElement;
import com.tencent.map.lib.util.SimpleMap;
import com.tencent.map.lib.util.SystemUtil;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.opengles.GL10;

public class MapController implements MapContext, TileCacheHost {
	public Behavior mBehavior;
	public Context mContext;
	public DataLoader mDataLoader;
	public Drawer mDrawer;
	public EngineConfig mEngineConfig;
	public EngineInitParams mEngineInitParams;
	public GLRenderer mGLRenderer;
	public NameResolver mInitNameResolver;
	public LanguageManager mLanguageManager;
	public OverlayManager mOverlayManager;
	public Rect mPadding;
	/**
	 * Volatile because other threads set it through markDirty, markRedraw or setLayerType while
	 * onDrawFrame reads and clears it. A true value forces a frame to be drawn even when the
	 * engine is not dirty.
	 */
	public volatile boolean mRedraw = false;
	public ScreenshotQueue mScreenshotQueue;
	public SimpleMap<Integer, Integer> mColorMaskedLineMap;
	public JNIWrapper mJNIWrapper;
	public MapView mMapView;
	public RouteListener mRouteOverlay;
	public String mStyleFileName;
	public TileCache mTileCache;
	public TileProvider mTileProvider;
	public boolean mTracking;
	public TrackingOverlay mTrackingOverlay;
	public WeakReference<MapListener> mWeakListener;
	/**
	 * Stays true until the first onResume starts the tile cache. onDestroy sets it back, so a
	 * later resume starts the cache again instead of resuming it.
	 */
	public boolean mFirstFrame = true;
	public Rect mViewClient;
	public boolean mWasAnimating;
	/**
	 * Follow-user state. Together with tile rotation or skew, it decides label filtering in
	 * setFollowUserState and onZoomChanged.
	 */
	public boolean mFollowedFocivFlag = true;
	public boolean mRenderingFlag = true;
	public boolean mInteractiveFlag = false;
	/**
	 * Width and height of the engine viewport last applied. Both are zero until a viewport is set,
	 * and setCenter skips rescaling an axis whose size is zero.
	 */
	public int mMaskWidth = 0;
	public int mMaskHeight = 0;
	/**
	 * Map center as fractions of the view, kept so that applyViewport can re-apply it after
	 * padding changes the viewport.
	 */
	public float mPivotXPercent = 0.5F;
	public float mPivotYPercent = 0.5F;
	public boolean mUpdateTurnByTurnOn = true;
	public int mMaxZoomLevel = 18;
	public int mMinZoomLevel = 14;
	/**
	 * When true (set by setReverseLanguage), label filtering needs both the follow flag and
	 * rotation or skew; otherwise either one is enough.
	 */
	public boolean mIsHybrid = false;
	/**
	 * Callbacks queued from any thread; they run on the GL thread at the start of the next
	 * onDrawFrame.
	 */
	public LinkedBlockingQueue<GlDrawCallback> mPendingQueue;

	public MapController(Context context, MapListener listener) {
		// Only the application context is kept, so the controller does not hold on to an activity.
		mContext = context.getApplicationContext();
		mWeakListener = new WeakReference<>(listener);
		mJNIWrapper = new JNIWrapper(context, this);
		mMapView = new MapView(this);
		mViewClient = new Rect();
		mOverlayManager = new OverlayManager(this);
		mTileProvider = new TileProvider(mMapView, this);
		mTileCache = new TileCache(this);
		// The wrapper receives the same tile cache that the controller later registers with in
		// initEngine.
		mJNIWrapper.setTileCache(mTileCache);
		mScreenshotQueue = new ScreenshotQueue();
		mPendingQueue = new LinkedBlockingQueue<>();
	}

	private void enterTrackingMode() {
		if (mJNIWrapper != null) {
			mJNIWrapper.enterTrackingMode();
		}

	}

	private void exitTrackingMode() {
		if (mJNIWrapper != null) {
			mJNIWrapper.exitTrackingMode();
		}

	}

	/**
	 * Static accessors used by IqClosure, which holds only the controller.
	 */
	public static JNIWrapper getMapEngine(MapController controller) {
		return controller.mJNIWrapper;
	}

	public static GLRenderer getGlRenderer(MapController controller) {
		return controller.mGLRenderer;
	}

	/**
	 * Sets the engine viewport and records its size as the mask size that setCenter uses. With
	 * center true, the stored pivot is re-applied so that it is rescaled to the new viewport.
	 */
	private void applyViewport(int left, int bottom, int width, int height, boolean center) {
		mJNIWrapper.setViewport(left, bottom, width, height);
		mMaskWidth = width;
		mMaskHeight = height;
		if(center){
			setCenter(mPivotXPercent, mPivotYPercent, mUpdateTurnByTurnOn);
		}
	}

	/**
	 * Drains the queue until poll returns null, so callbacks added during the drain also run in
	 * this pass. An exception from one callback is printed and the remaining callbacks still run.
	 */
	private void onGlDrawCallbacks(GL10 param1) {
		if (mPendingQueue.size() != 0) {
			boolean flag = true;
			while (flag) {
				GlDrawCallback cb = mPendingQueue.poll();
				if(cb!=null){
					try {
						cb.onDraw(param1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					flag = false;
				}
			}
		}
	}

	private void setLabelsFiltered(boolean flag) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setLabelsFiltered(flag);
		}
	}

	public EngineConfig getConfig() {
		return this.mEngineConfig;
	}

	public String getEngineVersion() {
		if (mJNIWrapper != null) {
			return mJNIWrapper.getEngineVersion();
		}
		return null;
	}

	@Override
	public JNIWrapper getMapEngine() {
		return mJNIWrapper;
	}

	@Override
	public Rect getViewRect() {
		return this.mViewClient;
	}

	@Override
	public float getDensity() {
		// Falls back to 1 after onDestroy has cleared the context.
		if (mContext == null) {
			return 1;
		}
		return SystemUtil.getDensity(mContext);
	}

	public JNIWrapper getEngine() {
		return mJNIWrapper;
	}

	/**
	 * Logs and returns false when there is no engine wrapper.
	 */
	public boolean generateTexture() {
		if (mJNIWrapper == null) {
			Log.e("Reconstruct", "mapEngine.generateTexture, mJNIWrapper is null");
			return false;
		} else {
			return mJNIWrapper.generateTexture();
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Does nothing until the engine wrapper exists. Otherwise it sets both redraw flags, starts or
	 * resumes the tile cache, notifies the listener if it is still alive, and resumes the engine,
	 * tracking overlay and behavior where they apply.
	 */
	public void onResume() {
		if (mJNIWrapper == null) {
			return;
		}
		mRedraw = true;
		mRenderingFlag = true;
		// The tile cache is started once per lifetime and only resumed on later calls; onDestroy
		// resets mFirstFrame so the next resume starts it again.
		if (mFirstFrame) {
			mTileCache.start();
			mFirstFrame = false;
		} else {
			mTileCache.resume();
		}
		MapListener callback = null;
		if (mWeakListener != null) {
			callback = mWeakListener.get();
		}
		if (callback != null) {
			mWeakListener.get().onMapUpdate();
		}
		// The engine is resumed only when mWasAnimating is set, whereas onPause always pauses it.
		if (mWasAnimating) {
			mJNIWrapper.resume();
		}
		if (mTracking && mTrackingOverlay != null) {
			mTrackingOverlay.resume();
		}
		if (mBehavior != null) {
			mBehavior.resume();
		}
	}

	/**
	 * Reverses onResume: it clears the redraw flags, pauses the behavior before the tile cache and
	 * engine, and pauses the tracking overlay only while tracking is on.
	 */
	public void onPause() {
		if (mJNIWrapper == null) {
			return;
		}
		mRedraw = false;
		mRenderingFlag = false;
		if (mBehavior != null) {
			mBehavior.pause();
		}
		mTileCache.pause();
		mJNIWrapper.pause();
		if (mTracking && mTrackingOverlay != null) {
			mTrackingOverlay.pause();
		}
	}

	/**
	 * Unregisters from the tile cache before destroying it, and releases the route listener so it
	 * leaves the language listeners. The engine is destroyed after the helpers that use it. The
	 * context is cleared last, so getDensity returns 1 from then on.
	 */
	public void onDestroy() {
		mTileCache.unregister(this);
		if (mRouteOverlay != null) {
			mRouteOverlay.release();
		}
		mTileCache.destroy();
		mFirstFrame = true;
		if (mBehavior != null) {
			mBehavior.destroy();
		}
		if (mTrackingOverlay != null) {
			mTrackingOverlay.destroy();
		}
		if (mJNIWrapper != null) {
			mJNIWrapper.destroy();
		}
		mContext = null;
	}

	public DataLoader getDataLoader() {
		return this.mDataLoader;
	}

	public Rect getPadding() {
		return this.mPadding;
	}

	/**
	 * Forces the next onDrawFrame to draw without touching the tile cache, whereas markRedraw also
	 * invalidates the cache.
	 */
	public void markDirty() {
		this.mRedraw = true;
	}

	/**
	 * Returns -1 when there is no engine wrapper, otherwise the engine's own state value.
	 */
	public int getEngineState() {
		if (mJNIWrapper != null) {
			return mJNIWrapper.getState();
		}
		return -1;
	}

	public void enableDrawing() {
		if (mJNIWrapper != null) {
			mJNIWrapper.enableDrawing();
		}

	}

	public void disableDrawing() {
		if (mJNIWrapper != null) {
			mJNIWrapper.disableDrawing();
		}

	}

	@Override
	public String toString() {
		if (mMapView != null) {
			return mMapView.toString();
		}
		return "";
	}

	public boolean isTracking() {
		return mTracking;
	}

	/**
	 * Creates the route listener on first use, which registers it for language changes, then
	 * clears any route names already shown.
	 */
	public void startRouteListener() {
		if (mRouteOverlay == null) {
			mRouteOverlay = new RouteListener();
		}
		mRouteOverlay.clear();
	}

	public void markRedraw() {
		mTileCache.invalidate();
		mRedraw = true;
	}

	@Override
	public TileCache getTileCache() {
		return mTileCache;
	}

	public String[] getLayerNames() {
		if (mJNIWrapper != null) {
			return mJNIWrapper.getLayerNames();
		}
		return null;
	}

	public String getCopyright() {
		if (mJNIWrapper != null) {
			return mJNIWrapper.getCopyright();
		}
		return null;
	}

	/**
	 * The language manager is created lazily here and in the listener methods, so any of them may
	 * be the first call.
	 */
	public MapLanguage getMapLanguage() {
		if (mLanguageManager == null) {
			mLanguageManager = new LanguageManager();
		}
		return mLanguageManager.getLanguage();
	}

	/**
	 * Stores the init parameters, applies the log switch, then brackets the native engine init
	 * between the data loader's beginInit and endInit. The drawer is then rebuilt, while the
	 * tracking overlay and behavior are built only if absent, so a second call keeps the existing
	 * ones. The engine is set to zoom 19 with minimum zoom 3 and unfiltered labels, and the
	 * controller registers with the tile cache. The native init result is returned, but the rest
	 * of the setup runs whether or not it succeeded.
	 */
	public boolean initEngine(Context paramContext, EngineInitParams param, EngineParams engineParam) {
		mEngineInitParams = param;
		// Log enablement changes only when log options are supplied; otherwise the current MapLog
		// setting stays.
		if (param.getLogOptions() != null) {
			MapLog.enabled = mEngineInitParams.getLogOptions().isEnabled();
		}
		MapLog.log("initEngine");
		mEngineConfig = param.getEngineConfig();
		mJNIWrapper.setOptions(param.getOptions());
		mGLRenderer = new GLRenderer(100);
		mInitNameResolver = param.getNameResolver();
		mDataLoader = new DataLoader(paramContext, this, mEngineConfig, mInitNameResolver);
		String szMapDataPath = mEngineConfig.getMapDataPath();
		String szLibPath = mEngineConfig.getLibPath();
		String szShaderPath = mEngineConfig.getShaderPath();
		mDataLoader.beginInit();
		boolean nResVal = mJNIWrapper.initEngine(paramContext, mDataLoader, szMapDataPath, szLibPath, szShaderPath, 2.0F);
		mDataLoader.endInit();
		mDrawer = new Drawer(this, mGLRenderer, mJNIWrapper);
		if (mTrackingOverlay == null) {
			mTrackingOverlay = new TrackingOverlay(this, engineParam);
		}
		if (mBehavior == null) {
			mBehavior = new DefaultBehavior(this, mEngineInitParams.getOptions());
		}
		mJNIWrapper.refreshConfig();
		mJNIWrapper.setFlag(true);
		mJNIWrapper.setZoom(19);
		mJNIWrapper.setMinZoom(3);
		setLabelsFiltered(false);
		this.mTileCache.register(this);
		return nResVal;
	}

	@Override
	public WeakReference<MapListener> getMapListener() {
		return this.mWeakListener;
	}

	@Override
	public OverlayManager getOverlayManager() {
		return this.mOverlayManager;
	}

	@Override
	public TileManager getTileManager() {
		return this.mTileProvider;
	}

	@Override
	public MapView getMapView() {
		return this.mMapView;
	}

	public void setFollowUser(boolean flag) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setFollowUser(flag);
		}
	}

	public void setTileVisible(boolean flag) {
		mTileCache.setVisible(flag);
	}

	public void setIndoorVisible(boolean flag) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setIndoorVisible(flag);
		}
	}

	public void setSatelliteVisible(boolean flag) {
		if (mTileCache != null) {
			mTileCache.setSatelliteVisible(flag);
		}
	}

	/**
	 * Changes only the stored view rect. Unlike onSurfaceChanged, it leaves the viewport and mask
	 * size as they are.
	 */
	public void setViewSize(int width, int height) {
		if (mViewClient != null) {
			mViewClient.set(0, 0, width, height);
		}
	}

	/**
	 * Stores the follow flag and recomputes label filtering from it and tile skew: in hybrid mode
	 * both must hold, otherwise either one is enough. For example, follow true with no skew
	 * filters labels only when not hybrid.
	 */
	public void setFollowUserState(boolean flag) {
		mFollowedFocivFlag = flag;
		if (mIsHybrid) {
			setLabelsFiltered(flag&&mTileCache.isSkewed());
		} else {
			setLabelsFiltered(flag || mTileCache.isSkewed());
		}
	}

	public void setReverseLanguage(boolean flag) {
		mIsHybrid = flag;
	}

	public void setBehaviorEnabled(boolean flag) {
		// Ignored before initEngine, because DefaultBehavior needs the init options; the behavior
		// is created here if it does not exist yet.
		if (mEngineInitParams == null) {
			return;
		}
		if (mBehavior == null) {
			mBehavior = new DefaultBehavior(this, mEngineInitParams.getOptions());
		}
		mBehavior.setEnabled(flag);
	}

	public void setCenterPixel(int width, int height) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setCenterPixel(width, height);
		}
	}

	public void setOverlayVisible(boolean flag) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setOverlayVisible(flag);
		}
	}

	/**
	 * 绘制一帧，返回本帧是否进行了绘制
	 */
	public boolean onDrawFrame(GL10 gl) {
		// The wrapper is read once into a local, so the null check and the lock below use the same
		// object.
		JNIWrapper engine = mJNIWrapper;
		if (engine == null) {
			return false;
		}
		// The tile cache's pre-draw step and the queued GL callbacks run under the engine lock, so
		// they do not overlap other code that synchronizes on the wrapper.
		synchronized (engine) {
			mTileCache.beforeDraw();
			onGlDrawCallbacks(gl);
		}
		mJNIWrapper.prepareFrame();
		boolean drawn;
		// A frame is drawn when the engine reports dirty or a redraw was requested. Otherwise only
		// finishDraw runs and false is returned.
		if (!mJNIWrapper.isDirty() && !mRedraw) {
			drawn = false;
		} else {
			drawn = true;
		}
		if (drawn) {
			// nextRequest returns null when no screenshot is pending or the head request was
			// skipped, and then the normal overlays are drawn. With a request, only that request's
			// overlay is drawn, and only once the map has loaded.
			ScreenshotRequest request = mScreenshotQueue.nextRequest(gl);
			if (request == null) {
				mOverlayManager.draw(mDrawer, mTileProvider);
			} else if (mScreenshotQueue != null && mJNIWrapper.isMapLoaded()) {
				mScreenshotQueue.drawOverlay(gl, mDrawer, mTileProvider);
			}
			// Drawing the engine frame and clearing mRedraw happen under one lock on the wrapper.
			synchronized (mJNIWrapper) {
				mJNIWrapper.drawFrame();
				mRedraw = false;
			}
			// Capture happens on the first drawn frame where the map is loaded, or once retryCount
			// reaches 100. Frames that are not drawn do not advance the count.
			if (!mScreenshotQueue.isEmpty() && request != null) {
				if (!request.isSkipped()) {
					// 地图未加载完成时最多重试100帧后再截图
					if (!mJNIWrapper.isMapLoaded() && request.retryCount < 100) {
						request.retryCount++;
					} else {
						request.retryCount = 0;
						mScreenshotQueue.capture(gl, mDrawer, mTileProvider);
					}
				} else {
					request.retryCount = 0;
				}
			}
			Drawer drawer = this.mDrawer;
			if (drawer != null) {
				drawer.onFrameDrawn();
			}
		}
		// finishDraw runs on every call, drawn or not, while onFrameDrawn runs only after a drawn
		// frame.
		Drawer drawer = this.mDrawer;
		if (drawer != null) {
			drawer.finishDraw();
		}
		return drawn;
	}

	public void setTapOffset(int width, int height) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setTapOffset(width, height);
		}
	}

	public void addPolygon(Polygon2D polygon2D) {
		if ((mJNIWrapper != null) && (polygon2D != null)) {
			// Scales the caller's polygon border width in place by screen density, so passing the
			// same object again scales it again. For example, width 2 at density 3 becomes 6.
			polygon2D.borderWidth *= SystemUtil.getDensity(mContext);
			mJNIWrapper.addPolygon(polygon2D);
		}
	}

	/**
	 * Applies the same density scaling as addPolygon and also records overlay id to borldLineId
	 * for updateMaskColor. Returns -1 when the engine or the polygon is missing.
	 */
	public int addPolygonOverlay(Polygon2D polygon2D) {
		if ((mJNIWrapper != null) && (polygon2D != null)) {
			polygon2D.borderWidth *= SystemUtil.getDensity(mContext);
			int overlayId = mJNIWrapper.addPolygonOverlay(polygon2D);
			if (mColorMaskedLineMap == null) {
				mColorMaskedLineMap = new SimpleMap<>();
			}
			mColorMaskedLineMap.put(Integer.valueOf(overlayId), Integer.valueOf(polygon2D.borldLineId));
			return overlayId;
		}
		return -1;
	}

	/**
	 * Clamps each channel to 0..255 and stores alpha inverted, so a=200 is sent as 55 and a=-10 as
	 * 255. The mask covers the current view size and is registered with the overlay manager under
	 * its layer. Returns -1 without an engine.
	 */
	public int addMask(int r, int g, int b, int a, int paramInt1, float paramFloat) {
		if (mJNIWrapper == null) {
			return -1;
		}
		if (r < 0) {
			r = 0;
		}
		if (r > 255) {
			r = 255;
		}
		if (g < 0) {
			g = 0;
		}
		if (g > 255) {
			g = 255;
		}
		if (b < 0) {
			b = 0;
		}
		if (b > 255) {
			b = 255;
		}
		if (a < 0) {
			a = 0;
		}
		if (a > 255) {
			a = 255;
		}
		MaskLayer localMaskLayer = new MaskLayer();
		localMaskLayer.color = new int[] { r, g, b, 255 - a };
		if (mViewClient != null) {
			localMaskLayer.width = mViewClient.width();
			localMaskLayer.height = mViewClient.height();
		}
		localMaskLayer.zIndex = paramFloat;
		localMaskLayer.layer = paramInt1;
		int id = mJNIWrapper.addMaskLayer(localMaskLayer);
		mOverlayManager.registerMask(id, paramInt1);
		return id;
	}

	/**
	 * Stores the pivot fractions and rescales them around 0.5 from full-view fractions to viewport
	 * fractions. With a view 1000 high, a viewport 800 high and y 0.25, y becomes 0.5 -
	 * 0.25*1000/800 = 0.1875. The engine wrapper is used here without a null check.
	 */
	public void setCenter(float centerX, float centerY, boolean updateTurnByTurnOn) {
		mPivotXPercent = centerX;
		mPivotYPercent = centerY;
		double fixedOffsetx = centerX;
		double fixedOffsety = centerY;
		if (mViewClient != null) {
			if (mMaskHeight > 0) {
				fixedOffsety = 0.5 - (0.5 - fixedOffsety) * mViewClient.height() / mMaskHeight;
			}
			if (mMaskWidth > 0) {
				fixedOffsetx = 0.5 - (0.5 - fixedOffsetx) * mViewClient.width() / mMaskWidth;
			}
		}
		mJNIWrapper.setCenter((float) fixedOffsetx, (float) fixedOffsety, updateTurnByTurnOn);
	}

	public void setRenderMode(int mode) {
		if (this.mJNIWrapper == null) {
			return;
		}
		mJNIWrapper.setRenderMode(mode);
	}

	/**
	 * Returns early when the flag is unchanged. The flag is stored even when there is no engine.
	 */
	public void setInteractive(boolean flag) {
		if (mInteractiveFlag == flag) {
			return;
		}
		mInteractiveFlag = flag;
		if (mJNIWrapper != null) {
			this.mJNIWrapper.setInteractive(flag);
		}
	}

	public void setLayerType(int layerType) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setLayerType(layerType);
			mRedraw = true;
		}
	}

	/**
	 * Clamps the second value to 0..255, inverts it, and replaces a result of 0 with 1. So 0
	 * becomes 255, 200 becomes 55, and 255 or more becomes 1.
	 */
	public void setCenterPixelOffset(int paramInt1, int paramInt2) {
		if (mJNIWrapper == null) {
			return;
		}
		if (paramInt2 < 0) {
			paramInt2 = 0;
		}
		paramInt2 = 255 - (paramInt2 > 255 ? 255 : paramInt2);
		if (paramInt2 == 0) {
			paramInt2 = 1;
		}
		mJNIWrapper.setCenterPixelOffset(paramInt1, paramInt2);
	}

	/**
	 * The queue was created without a capacity, so its bound is Integer.MAX_VALUE and put does not
	 * wait in practice. The callback runs on the GL thread during the next onDrawFrame.
	 */
	public void addGlCallback(GlDrawCallback cb) {
		try {
			mPendingQueue.put(cb);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the GL renderer, but only when the engine wrapper exists.
	 */
	public void onSurfaceChanged(GL10 param0) {
		if (mJNIWrapper == null) { 
			return;
		} else if (mGLRenderer != null) {
			mGLRenderer.reset();
		}
	}

	/**
	 * Sets the view rect and a full-size viewport without re-centering, so the mask size equals
	 * the view size until setPadding changes it. The tile cache is told the size changed, and a
	 * redraw is requested.
	 */
	public void onSurfaceChanged(int width, int height) {
		if (mJNIWrapper == null) { 
			return;
		} else {
			mRedraw = true;
			mViewClient.set(0, 0, width, height);
			applyViewport(0, 0, width, height, false);
			mTileCache.onViewSizeChanged();
		}
	}

	/**
	 * Sends the line id that addPolygonOverlay recorded for this overlay, or 0 when none was
	 * recorded. Does nothing before the first addPolygonOverlay.
	 */
	public void updateMaskColor(int id) {
		if ((mJNIWrapper != null) && (this.mColorMaskedLineMap != null)) {
			Integer localInteger;
			if (this.mColorMaskedLineMap.get(Integer.valueOf(id)) != null) {
				localInteger = this.mColorMaskedLineMap.get(Integer.valueOf(id));
			} else {
				localInteger = Integer.valueOf(0);
			}
			this.mJNIWrapper.updateMaskColor(id, localInteger.intValue());
		}
	}

	public void addLanguageListener(MapLanguageChangeListener listener) {
		if (mLanguageManager == null) {
			mLanguageManager = new LanguageManager();
		}
		mLanguageManager.addListener(listener);
	}

	/**
	 * Shrinks the viewport by the padding and re-centers. In a 1080x1920 view, padding top 100 and
	 * bottom 200 gives a 1080x1620 viewport starting at bottom 200, and the stored pivot is
	 * rescaled to it. A null rect is ignored.
	 */
	public void setPadding(Rect rect) {
		if (mViewClient != null && rect != null) {
			mPadding = rect;
			int width = mViewClient.width();
			int hight = mViewClient.height();
			applyViewport(rect.left, rect.bottom, width - rect.right - rect.left, hight - rect.bottom - rect.top, true);
		}
	}

	public String getAddress(GeoPoint geoPoint) {
		if (mJNIWrapper != null) {
			return mJNIWrapper.getAddress(geoPoint);
		}
		return null;
	}

	/**
	 * When there is no tracking overlay, which is only created in initEngine, this does nothing
	 * and does not update mTracking either.
	 */
	public void setTracking(boolean flag) {
		if (mTrackingOverlay != null) {
			mTracking = flag;
			if (flag) {
				enterTrackingMode();
				mTrackingOverlay.start();
			} else {
				exitTrackingMode();
				mTrackingOverlay.stop();
			}
		}
	}

	public void setBuildingVisible(boolean arg) {
		mJNIWrapper.setBuildingVisible(arg);
	}

	public void removeLanguageListener(MapLanguageChangeListener listener) {
		if (mLanguageManager == null) {
			mLanguageManager = new LanguageManager();
		}
		mLanguageManager.removeListener(listener);
	}

	public void setStyleName(String name) {
		mStyleFileName = name;
	}

	public String getStyleName() {
		return mStyleFileName;
	}

	public void setMapType(int type) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setMapType(type);
		}
	}

	public void setStyleFile(String param) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setStyleFile(param);
		}
	}

	public Drawer getDrawer() {
		return mDrawer;
	}

	public void showRoute(List<MapRouteSectionWithName> routes, List<GeoPoint> points) {
		if (mRouteOverlay == null) {
			mRouteOverlay = new RouteListener();
		}
		mRouteOverlay.show(routes, points);
	}

	public boolean isBehaviorActive() {
		if (mBehavior == null) {
			return false;
		}
		return mBehavior.isActive();
	}

	public void stopBehavior() {
		if (mBehavior != null) {
			if (mBehavior.isActive()) {
				mBehavior.stop();
			}
		}
	}

	public void setCityCode(String cityCode) {
		if (null != mJNIWrapper) {
			this.mJNIWrapper.setCityCode(cityCode);
		}
	}

	public List<Integer> getTileIdsInRect(Rect r, int zoom) {
		return mJNIWrapper.getTileIds(r, zoom);
	}

	/**
	 * Keeps listeners without duplicates. The contains check and the add or remove run under the
	 * list's lock, so two threads cannot both add the same listener.
	 */
	public class LanguageManager {

		public List<MapLanguageChangeListener> listeners = new CopyOnWriteArrayList<>();

		public void removeListener(MapLanguageChangeListener listener) {
			if (listener == null) {
				return;
			}
			synchronized (this.listeners) {
				if (listeners.contains(listener)) {
					listeners.remove(listener);
				}
			}
		}

		/**
		 * Maps engine language code 1 to English, and every other code, or a missing engine, to
		 * Chinese.
		 */
		public MapLanguage getLanguage() {
			if (mJNIWrapper == null) {
				return MapLanguage.LAN_CHINESE;
			}
			if (mJNIWrapper.getLanguage() == 1) {
				return MapLanguage.LAN_ENGLISH;
			}
			return MapLanguage.LAN_CHINESE;
		}

		public void addListener(MapLanguageChangeListener listener) {
			if (listener == null) {
				return;
			}
			synchronized (listeners) {
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
		}
	}

	/**
	 * Registers itself for language changes on construction and remembers the last routes shown.
	 * Switching to Chinese re-adds their names, and any other language clears them.
	 */
	public class RouteListener implements MapLanguageChangeListener {
		public List<MapRouteSectionWithName> routes;
		public List<GeoPoint> points;

		public RouteListener() {
			MapController.this.addLanguageListener(this);
		}

		public void release() {
			MapController.this.removeLanguageListener(this);
		}

		public void show(List<MapRouteSectionWithName> routes, List<GeoPoint> pointsList) {
			this.routes = routes;
			this.points = pointsList;
			mJNIWrapper.addRouteNames(routes, pointsList);
		}

		public void clear() {
			mJNIWrapper.clearRouteNames();
			this.routes = null;
			this.points = null;
		}

		public void onLanguageChange(MapLanguage language) {
			if (language == MapLanguage.LAN_CHINESE) {
				if ((this.routes != null) && (this.points != null)) {
					mJNIWrapper.addRouteNames(this.routes, this.points);
				}
			} else {
				mJNIWrapper.clearRouteNames();
			}
		}
	}

	@Override
	public void onZoomChanged(double zoom) {
		// Rotation above 1e-10 counts as rotated, so values within floating noise of zero do not
		// change label filtering. The rule matches setFollowUserState but uses rotation instead of
		// skew. With the render switch off, a skewed map also reloads the engine config.
		double rotate = mTileCache.getRotation();
		boolean rotated = false;
		if (rotate > 1e-010) {
			rotated = true;
		}
		if (mIsHybrid) {
			setLabelsFiltered(mFollowedFocivFlag && rotated);
		} else {
			setLabelsFiltered(mFollowedFocivFlag || rotated);
		}

		if (!RenderSwitch.isEnabled()) {
			if (mTileCache.isSkewed()) {
				mJNIWrapper.refreshConfig();
			}
		}
	}

	/**
	 * The init name resolver is tried only after initEngine has stored its parameters. A null
	 * answer falls back to the engine, and with no engine the name is an empty string.
	 */
	public String getPointName(GeoPoint point) {
		NameResolver nameResolver = this.mInitNameResolver;
		String address = null;
		if (mEngineInitParams != null) {
			if (nameResolver != null) {
				address = nameResolver.getPointName(point);
			}

			if (address != null) {
				return address;
			}
		}
		if (mJNIWrapper == null) {
			address = "";
		} else {
			address = mJNIWrapper.getPointName(point);
		}
		return address;
	}

	public TappedElement getTappedElement(float arg1, float arg2) {
		if (mJNIWrapper != null) {
			return mJNIWrapper.getTappedElement(arg1, arg2);
		}
		return null;
	}

	public void setEngineCallback(JNICallback.EventCallback callback) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setCallback(callback);
		}
	}

	public int queryLayer(int arg1, boolean arg2) {
		if (mJNIWrapper != null) {
			return mJNIWrapper.queryLayer(arg1, arg2);
		}
		return -1;
	}

	public void setEngineCallback(JNICallback.DrawCallback callback) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setCallback(callback);
		}
	}

	public void setEngineCallback(JNICallback.TileCallback callback) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setCallback(callback);
		}
	}

	public void setEngineCallback(JNICallback.MapCallback callback) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setCallback(callback);
		}
	}

	public void setEngineCallback(JNICallback.CameraCallback callback) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setCallback(callback);
		}
	}

	public void setEngineCallback(JNICallback.TextCallback callback) {
		if (mJNIWrapper != null) {
			mJNIWrapper.setCallback(callback);
		}
	}

	public void setBlockRoutes(List<BlockRouteCityData> blockRoutes) {
		mJNIWrapper.setBlockRoutes(blockRoutes);
	}
	public interface GlDrawCallback {
		void onDraw(GL10 gl10);
	}
	/**
	 * One screenshot job: state 2 means finished and state 1 means skipped. retryCount counts
	 * drawn frames spent waiting for the map to load.
	 */
	public class ScreenshotRequest {
		public ScreenshotCallback callback;
		public MapOverlay overlay;
		public int state;
		public int width;
		public int height;
		public Rect region;
		public int retryCount;
		/**
		 * 标记请求已完成，重试计数清零
		 */
		public synchronized void finish() {
			ScreenshotRequest.this.state = 2;
			ScreenshotRequest.this.retryCount = 0;
		}

		public synchronized boolean isFinished() {
			return ScreenshotRequest.this.state == 2;
		}

		/**
		 * 状态为1的请求不再截图
		 */
		public boolean isSkipped() {
			return ScreenshotRequest.this.state == 1;
		}
	}
	/**
	 * Queue of screenshot requests served from the front. pending is guarded by its own lock,
	 * while current holds the head picked for this frame.
	 */
	public class ScreenshotQueue {
		public ScreenshotRequest current;
		public final ArrayList<ScreenshotRequest> pending = new ArrayList<ScreenshotRequest>();

		private ScreenshotQueue() {
		}

		/**
		 * 获取队列中的第一个请求，不移除
		 */
		private ScreenshotRequest peek() {
			synchronized (ScreenshotQueue.this.pending) {
				if (ScreenshotQueue.this.pending.size() > 0) {
					return ScreenshotQueue.this.pending
							.get(0);
				}
			}

			return null;
		}

		public boolean isEmpty() {
			synchronized (ScreenshotQueue.this.pending) {
				return ScreenshotQueue.this.pending == null
						|| ScreenshotQueue.this.pending.isEmpty();
			}
		}

		/**
		 * Peeks without removing, so the same request comes back every frame until capture
		 * finishes it. A skipped head is finished and removed and null is returned, leaving the
		 * next request for a later frame. Otherwise the tile cache enters screenshot mode with the
		 * region and a zero-size rect at the capture origin shifted by 20 dp.
		 */
		public synchronized ScreenshotRequest nextRequest(GL10 gl) {
			this.current = this.peek();
			if (this.current == null) {
				return null;
			}
			if (this.current.isSkipped()) {
				this.finish(this.current);
				return null;
			}
			mTileCache.beginScreenshot();
			Rect region = this.current.region;
			int width = this.current.width;
			int height = this.current.height;
			Rect center = new Rect();
			float right = 20.0f;
			int p = (int) (SystemUtil.getDensity(mContext) * right);

			// For example, a view 1080 wide, width 600 and density 2 give (1080-600)/2 + 40 = 280.
			center.left = center.right = (mViewClient.width() - width) / 2 + p;
			center.top = center.bottom = (mViewClient.height() - height) / 2 + p;
			mTileCache.setScreenshotRegion(region, center);
			return this.current;

		}

		/**
		 * Idempotent: an already finished request is not removed again, and endScreenshot is not
		 * repeated for it.
		 */
		private void finish(ScreenshotRequest request) {
			if ((request == null) || (request.isFinished())) {
				return;
			} else {
				request.finish();
			}
			synchronized (this.pending) {
				this.pending.remove(request);
			}
			mTileCache.endScreenshot();
		}

		/**
		 * Reads the pixels for the current request and delivers them unless the request was
		 * finished meanwhile, then finishes and removes it. A skipped or absent request is left
		 * alone.
		 */
		public synchronized void capture(GL10 gl10, Drawer drawer, TileManager param2c) {
			if (this.current != null) {
				if (!this.current.isSkipped()) {
					int imgWidth = this.current.width;
					int imgHeight = this.current.height;
					ScreenshotCallback callback = this.current.callback;
					MapOverlay overlay = this.current.overlay;
					Bitmap screenshot = this.captureBitmap(gl10, imgWidth, imgHeight);
					if (callback != null) {
						if (!this.current.isFinished()) {
							callback.onScreenshot(screenshot, overlay);
						}

					}
					this.finish(this.current);
				}
			}
		}

		/**
		 * Draws only the request's overlay, preparing GL overlays first. Callers need a current
		 * request from nextRequest, since current is not checked for null here.
		 */
		public synchronized void drawOverlay(GL10 gl, Drawer drawer, TileManager param3) {
			if (mJNIWrapper == null){
				return;
			}

			MapOverlay overlay = this.current.overlay;
			if (overlay != null) {
				if (overlay instanceof GLMapOverlay) {
					GLMapOverlay screenshotOverlay = (GLMapOverlay) overlay;
					screenshotOverlay.prepare(drawer, param3);
				}
				overlay.draw(drawer, param3);
			}
			drawer.finishDraw();
		}

		/**
		 * 从GL surface读取pixels转换成图片
		 */
		private Bitmap captureBitmap(GL10 gl, int width, int height) {
			// Reads a width x height block centered in the view, at the same origin nextRequest
			// uses before adding its 20 dp offset.
			int size = width * height;
			int[] pixelArray = new int[size];
			int[] revArray = new int[size];
			IntBuffer buffer = IntBuffer.wrap(pixelArray);
			Buffer drawBuf = buffer.position(0);

			gl.glReadPixels((mViewClient.width() - width) / 2,
					(mViewClient.height() - height) / 2,
					width,
					height,
					GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE,
					(IntBuffer) drawBuf);

			// Flips the rows, because GL rows start at the bottom (row 0 goes to row height-1). It
			// also swaps the lowest and third bytes while keeping green and the top byte, so
			// 0xFF332211 becomes 0xFF112233.
			for (int y = 0; y < height; ++y) {
				for (int x = 0; x < width; ++x) {
					int pixel = pixelArray[y * width + x];
					int b_i = pixel >> 16 & 255;
					int g = pixel & ~0xff00ff;
					int r = pixel << 16 & 16711680;
					revArray[(height - y - 1) * width + x] = g | b_i | r;
				}
			}

			Bitmap bitmap;
			try {
				// Builds the bitmap from the converted pixels in RGB_565, which has no alpha
				// channel.
				bitmap = Bitmap.createBitmap(revArray, width, height, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError exception1) {
				bitmap = Bitmap.createBitmap(revArray, width, height, Bitmap.Config.RGB_565);
			}

			return bitmap;
		}
	}
}
