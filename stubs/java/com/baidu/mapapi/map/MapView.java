// Stand-in for the Baidu map SDK (not served by any registry here): a plain renderer.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

/** The map's view: a drawing surface, a logo and zoom controls, as the SDK's children are. */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				canvas.drawColor(0xFFEEEEE0);
				map.draw(canvas, getWidth(), getHeight());
			}
		});
		addView(new ImageView(context), new LayoutParams(1, 1));
		addView(new ZoomControls(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		if (getChildCount() > 0)
			getChildAt(0).invalidate();
	}

	/**
	 * Lifecycle calls do nothing here; the SDK pauses and resumes rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.overlays.clear();
	}
}
