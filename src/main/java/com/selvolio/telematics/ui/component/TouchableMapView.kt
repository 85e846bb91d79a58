/*
 * Wraps a Google Maps MapView in a FrameLayout and turns the touches passing through it into tap,
 * double-tap and drag events for one Kotlin listener. dispatchTouchEvent shows every MotionEvent
 * to a GestureDetectorCompat first, then hands it on unchanged, so the map still pans and zooms by
 * itself. The detector calls back into this class's listener methods, and only onScroll,
 * onDoubleTap and onSingleTapConfirmed forward an event. The host must relay each lifecycle call
 * (onCreate through onSaveInstanceState) to the inner map through the pass-through methods, and it
 * gets the map with getMapAsync.
 */
package com.selvolio.telematics.ui.component

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback

class TouchableMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {


	sealed class MapTouchEvent {

		/**
		 * x and y are null only when the detector passed a null MotionEvent.
		 */
		data class SingleTap(val x: Float?, val y: Float?) : MapTouchEvent()
		object DoubleTap : MapTouchEvent()
		object Move : MapTouchEvent()
	}


	companion object {

		private const val TAG = "TouchableMapView"
	}


	/**
	 * Holds one listener at a time; while null, gestures are only logged.
	 */
	private var touchListener: ((MapTouchEvent) -> Unit)? = null
	private val mapView: MapView
	private val gestureDetector: GestureDetectorCompat


	init {
		// The wrapper's own attrs and style are passed to the MapView, so map attributes set on
		// this view in XML reach the map.
		mapView = MapView(context, attrs, defStyleAttr)
		gestureDetector = GestureDetectorCompat(context, this)
		// The detector calls onSingleTapConfirmed only once a double-tap listener is set, so
		// SingleTap is never delivered without this line.
		gestureDetector.setOnDoubleTapListener(this)

		addView(mapView)
	}


	/**
	 * This is an overload taking a Kotlin function, so it sits alongside View.setOnTouchListener
	 * rather than replacing it.
	 */
	fun setOnTouchListener(touchListener: (MapTouchEvent) -> Unit) {
		this.touchListener = touchListener
	}

	fun getMapAsync(mapReadyCallback: OnMapReadyCallback) {
		mapView.getMapAsync(mapReadyCallback)
	}

	fun onCreate(savedInstanceState: Bundle?) {
		mapView.onCreate(savedInstanceState)
	}

	fun onStart() {
		mapView.onStart()
	}

	fun onResume() {
		mapView.onResume()
	}

	fun onPause() {
		mapView.onPause()
	}

	fun onStop() {
		mapView.onStop()
	}

	fun onDestroy() {
		mapView.onDestroy()
	}

	fun onLowMemory() {
		mapView.onLowMemory()
	}

	fun onSaveInstanceState(outState: Bundle) {
		mapView.onSaveInstanceState(outState)
	}


	override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
		// The detector's return value is ignored, so every event still reaches the map through
		// super.
		gestureDetector.onTouchEvent(ev)

		return super.dispatchTouchEvent(ev)
	}


	/**
	 * Implements of GestureDetector.OnGestureListener
	 */

	override fun onShowPress(e: MotionEvent?) {
		Log.d(TAG, "ShowPress")
	}

	override fun onSingleTapUp(e: MotionEvent?): Boolean {
		Log.d(TAG, "SingleTap")

		return true
	}

	override fun onDown(e: MotionEvent?): Boolean {
		Log.d(TAG, "Down")

		return true
	}

	override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
		Log.d(TAG, "Fling")

		return true
	}

	/**
	 * Fires again and again while a finger drags, so the listener receives many Move events for a
	 * single pan.
	 */
	override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
		Log.d(TAG, "Scroll")

		// Callback
		touchListener?.invoke(MapTouchEvent.Move)

		return true
	}

	override fun onLongPress(e: MotionEvent?) {
		Log.d(TAG, "LongPress")
	}


	/**
	 * Implements of GestureDetector.OnDoubleTapListener
	 * */

	override fun onDoubleTap(e: MotionEvent?): Boolean {
		Log.d(TAG, "DoubleTap")

		// Callback
		touchListener?.invoke(MapTouchEvent.DoubleTap)

		return true
	}

	override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
		Log.d(TAG, "DoubleTapEvent")

		// 1) Handle gesture
		// 2) Do not propagate event

		return true
	}

	/**
	 * Runs only after the double-tap timeout passes with no second tap, so a single tap arrives
	 * late and a double tap never also yields SingleTap.
	 */
	override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
		Log.d(TAG, "SingleTapConfirmed")

		// Callback
		touchListener?.invoke(MapTouchEvent.SingleTap(e?.x, e?.y))

		return true
	}
}
