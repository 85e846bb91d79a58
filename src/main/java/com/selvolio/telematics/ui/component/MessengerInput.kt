/*
 * A compound messenger input bar that inflates a closed layout, wires its text field and buttons
 * to callbacks set by the caller, and keeps a list of attached files that goes out with each send.
 * Two ConstraintSets are swapped by changeState under a 200 ms animated transition, which flips
 * isOpen and the attach flipper together. One set is taken from the inflated closed layout and one
 * from the open layout resource. Sends come from the keyboard action, the send button or
 * requestSend, and each passes the current text and the attachments list to the send listener.
 * Events arriving before a listener is set are dropped.
 */
package com.selvolio.telematics.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.hideKeyboard
import com.selvolio.telematics.core.util.ext.showKeyboard
import kotlinx.android.synthetic.main.view_messenger_input_close.view.*
import java.io.File

class MessengerInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "MessengerInput"
    }

    /**
     * Gets the same attachments list instance held here, not a copy.
     */
    private var sendListener: ((message: String, attachments: ArrayList<File>) -> Unit)? = null
    private var takePictureListener: (() -> Unit)? = null
    private var pickFileListener: (() -> Unit)? = null
    private var recordAudioListener: (() -> Unit)? = null
    /**
     * Both add methods replace its contents rather than append, so it holds only the files from
     * the last such call.
     */
    private var attachments = arrayListOf<File>()

    private var typeListener: (() -> Unit)? = null
    var isOpen = false
        private set

    private val constraintSetClose = ConstraintSet()
    private val constraintSetOpen = ConstraintSet()
    private val autoTransition = AutoTransition().apply { duration = 200L }

    /**
     * Stays false until setAudioRecordEnabled(true), so microphone taps are ignored by default.
     */
    private var audioMessageEnabled = false

    init {
        inflate(context, R.layout.view_messenger_input_close, this)
        messengerAttach.setOnClickListener {
            changeState()
        }
        // Sends only when text is present, then empties the field and shows the keyboard again.
        // Returning true marks every editor action as handled, even with empty text.
        messengerInputText.setOnEditorActionListener { view, _, _ ->
            with(view.editableText) {
                if (this.isNullOrEmpty().not()) {
                    sendListener?.invoke(this.toString(), attachments)
                    this.clear()
                    view.showKeyboard()
                }
            }
            return@setOnEditorActionListener true
        }
        // Pressing back hides the keyboard and drops focus, so the field stops being the typing
        // target.
        messengerInputText.setOnBackKeyListener {
            messengerInputText.hideKeyboard()
            messengerInputText.clearFocus()
        }
        // Only gaining focus notifies the type listener; losing focus notifies nothing.
        messengerInputText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) typeListener?.invoke()
        }
        messengerAttach_Camera.setOnClickListener {
            takePictureListener?.invoke()
        }
        messengerAttach_File.setOnClickListener {
            pickFileListener?.invoke()
        }
        // The safe call leaves the microphone unwired when the layout lacks that view.
        messengerAttach_Microphone?.setOnClickListener {
            if (audioMessageEnabled)
                recordAudioListener?.invoke()
        }
        // Needs non-empty text. Attachments alone do not trigger it, and it does not clear them.
        messengerSend.setOnClickListener {
            with(messengerInputText.editableText) {
                if (this.isNullOrEmpty().not()) {
                    sendListener?.invoke(messengerInputText.editableText.toString(), attachments)
                    this.clear()
                }
            }
        }
        // The closed set is captured from the freshly inflated view before any change, so it
        // records the starting constraints.
        constraintSetClose.clone(messengerInput)
        constraintSetOpen.clone(context, R.layout.view_messenger_input_open)
    }

    fun setAudioRecordEnabled(enable: Boolean) {
        audioMessageEnabled = enable
    }

    // Child 1 of the send flipper is the loading state
    fun progress(value: Boolean) {
        messengerSend.displayedChild = if (value) 1 else 0
    }

    private fun changeState() {
        // Must run before applyTo so the constraint change is animated rather than applied
        // instantly.
        TransitionManager.beginDelayedTransition(messengerInput, autoTransition)
        if (isOpen) {
            isOpen = false
            constraintSetClose.applyTo(messengerInput)
            messengerAttach.displayedChild = 0
        } else {
            isOpen = true
            constraintSetOpen.applyTo(messengerInput)
            messengerAttach.displayedChild = 1
        }
    }

    fun setTakePictureListener(listener: () -> Unit) {
        takePictureListener = listener
    }

    fun setPickFileListener(listener: () -> Unit) {
        pickFileListener = listener
    }

    fun setRecordAudioListener(listener: () -> Unit) {
        recordAudioListener = listener
    }

    fun setSendListener(listener: (message: String, attachments: ArrayList<File>) -> Unit) {
        sendListener = listener
    }

    /**
     * A null file leaves the current attachments untouched. A non-null file replaces the whole
     * list with itself alone.
     */
    fun addAttachment(file: File?) {
        file?.let {
            attachments.clear()
            attachments.add(it)
        }
    }

    fun addAttachments(files: ArrayList<File>) {
        attachments.clear()
        attachments.addAll(files)
    }

    /**
     * Resets focus and attachments but leaves any typed text in place.
     */
    fun clear() {
        messengerInput.clearFocus()
        attachments.clear()
    }

    /**
     * Only toggles when open, so repeated calls are harmless.
     */
    fun close() {
        if (isOpen) changeState()
    }

    fun requestSend() {
        // Either part is enough, so empty text with one file still sends "". The text is not
        // cleared here.
        if (messengerInputText.editableText.isNullOrEmpty().not() || attachments.isNotEmpty()) {
            sendListener?.invoke(messengerInputText.editableText.toString(), attachments)
            attachments.clear()
        }
    }

    fun setOnTypeListener(listener: () -> Unit) {
        typeListener = listener
    }

    /**
     * True exactly while progress(true) is in effect.
     */
    private fun isLoading(): Boolean {
        return messengerSend.displayedChild == 1
    }

}
