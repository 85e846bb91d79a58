/*
 * A calendar day cell whose look comes from custom drawable states: a selection type and a
 * position in a range. update stores both and calls refreshDrawableState, and Android then calls
 * onCreateDrawableState, which adds one type state and one position state to the usual ones. A
 * state-list drawable or colour can then style selected or hovered cells and the start, middle,
 * end or lone cell of a range. onMeasure makes each cell as tall as it is wide.
 */
package com.selvolio.telematics.ui.component.daterange

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.selvolio.telematics.R

class CalendarDayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {


	enum class Type {

		NORMAL, SELECT, HOVER
	}

	enum class Pos {

		START, CENTER, ALONE, END
	}


	companion object {

		private val CL_STATE_NORMAL = intArrayOf(R.attr.cl_state_normal)
		private val CL_STATE_SELECT = intArrayOf(R.attr.cl_state_select)
		private val CL_STATE_HOVER = intArrayOf(R.attr.cl_state_hover)
		private val CL_STATE_POS_START = intArrayOf(R.attr.cl_state_pos_start)
		private val CL_STATE_POS_END = intArrayOf(R.attr.cl_state_pos_end)
		private val CL_STATE_POS_CENTER = intArrayOf(R.attr.cl_state_pos_center)
		private val CL_STATE_POS_ALONE = intArrayOf(R.attr.cl_state_pos_alone)
	}


	private var type = Type.NORMAL
	private var pos = Pos.CENTER


	override fun onCreateDrawableState(extraSpace: Int): IntArray {
		// Asks for 7 extra slots, enough for all seven custom states, though only two are merged
		// per call.
		val drawableState = super.onCreateDrawableState(extraSpace + 7)
		// The TextView constructor asks for the state before type and pos are initialised.
		if (type == null || pos == null) return drawableState

		when(type) {
			Type.SELECT ->{
				mergeDrawableStates(drawableState, CL_STATE_SELECT)
			}

			Type.HOVER ->{
				mergeDrawableStates(drawableState, CL_STATE_HOVER)
			}

			Type.NORMAL ->{
				mergeDrawableStates(drawableState, CL_STATE_NORMAL)
			}
		}

		when (pos) {

			Pos.START ->{
				mergeDrawableStates(drawableState, CL_STATE_POS_START)
			}

			Pos.END ->{
				mergeDrawableStates(drawableState, CL_STATE_POS_END)
			}

			Pos.CENTER ->{
				mergeDrawableStates(drawableState, CL_STATE_POS_CENTER)
			}

			Pos.ALONE ->{
				mergeDrawableStates(drawableState, CL_STATE_POS_ALONE)
			}
		}

		return drawableState
	}

	/**
	 * Omitting pos marks the cell as a middle one.
	 */
	fun update(type: Type, pos: Pos = Pos.CENTER) {
		this.type = type
		this.pos = pos

		refreshDrawableState()
	}

	fun isSelect() = type == Type.SELECT

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// The width spec is passed as the height too, so in a 7-column grid every cell comes out
		// square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec)
	}
}
