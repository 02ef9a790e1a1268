/*
 * Queued GL-thread callback that, on each onDraw, renders the controller's GLRenderer with the
 * given GL handle, and skips this whenever the controller has no engine wrapper.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL回调执行器
 */
public class IqClosure implements MapController.GlDrawCallback {

	public MapController controller;

	public IqClosure(MapController controller) {
		this.controller = controller;
	}

	@Override
	public void onDraw(GL10 gl) {
		if (MapController.getMapEngine(controller) != null)
			MapController.getGlRenderer(controller).render(gl);
	}
}
