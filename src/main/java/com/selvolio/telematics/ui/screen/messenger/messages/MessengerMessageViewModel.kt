/*
 * Extends the shared messenger view model so that picking a file, taking a photo and sending a
 * message each run the base behaviour and then record a tracking event under the "screen_chat"
 * event type. A screen-shown event is logged from the init block when the instance is built. The
 * class also exposes demo status, the SSO id and device vibration from the injected services. The
 * record-audio and typing events are public, so the screen reports those two itself rather than
 * through an overridden action.
 */
package com.selvolio.telematics.ui.screen.messenger.messages

import android.app.Activity
import androidx.fragment.app.Fragment
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.data.app.messenger.repo.MessengerRepoBase
import com.selvolio.telematics.core.data.app.messenger.viewmodel.MessengerViewModelBase
import com.selvolio.telematics.core.data.app.wrapper.repo.WrapperRepoBase
import com.selvolio.telematics.core.manager.service.ConnectivityServiceManager
import com.selvolio.telematics.core.manager.service.VibratorServiceManager
import com.selvolio.telematics.core.notification.preference.NotificationChannelManager
import com.selvolio.telematics.core.util.ext.isAudio
import com.selvolio.telematics.core.util.ext.isImage
import com.selvolio.telematics.lib.exponea.ExponeaTracker
import java.io.File

class MessengerMessageViewModel(
    messengerRepo: MessengerRepoBase,
    wrapperRepo: WrapperRepoBase,
    notificationChannelManager: NotificationChannelManager,
    connectivityServiceManager: ConnectivityServiceManager,
    private val auth: AuthBase,
    private val vibratorServiceManager: VibratorServiceManager,
    private val exponea: ExponeaTracker
) : MessengerViewModelBase(connectivityServiceManager, messengerRepo, wrapperRepo, notificationChannelManager) {

    init {
        // Runs once per instance at construction, so this event is tied to view model creation,
        // not to each time the view is displayed.
        trackOnCreate()
    }

    fun isDemo() = auth.isDemo

    fun ssoId() = auth.ssoId

    override fun pickFile(fragment: Fragment?, activity: Activity?, requestCode: Int) {
        super.pickFile(fragment, activity, requestCode)
        // Tracking follows the base call with no condition, so the event is logged whatever the
        // base did.
        trackPickFile()
    }

    override fun takePhoto(fragment: Fragment?, activity: Activity?, requestCode: Int) {
        super.takePhoto(fragment, activity, requestCode)
        trackTakePhoto()
    }

    override fun sendMessage(text: String?, attachments: ArrayList<File>?) {
        super.sendMessage(text, attachments)
        // The raw text and attachment list are passed on only to work out the "type" property;
        // their contents are not sent.
        trackSendMessage(text, attachments)
    }

    fun vibrate(){
        vibratorServiceManager.vibrate()
    }


    /*-----------------------------------------------------------------*/
    /*                         Tracking Events                         */
    /*-----------------------------------------------------------------*/

    /**
     * When user enter the page
     */
    fun trackOnCreate() {
        // Uses the two-string form of track, while every other event here passes a properties map.
        exponea.track("screen_chat", "screen_shown")
    }

    /**
     * When user hit the attachment page
     */
    private fun trackPickFile() {
        exponea.track(eventType = "screen_chat", properties = mapOf(
            "status" to "action_taken",
            "action" to "pick_file"
        ))
    }

    /**
     * When user hit the take photo page
     */
    private fun trackTakePhoto() {
        exponea.track(eventType = "screen_chat", properties = mapOf(
            "status" to "action_taken",
            "action" to "take_photo"
        ))

    }

    /**
     * When user send the message
     * @param text message text
     * @param attachments attached files
     */
    private fun trackSendMessage(text: String?, attachments: ArrayList<File>?) {
        // Attachments decide "type" before text. For example, the text "hi" with one image gives
        // "image", any two files give "multiple", and a null text with an empty list gives
        // "unknown".
        exponea.track(eventType = "screen_chat", properties = mapOf(
            "status" to "action_taken",
            "action" to "send",
            "source" to "messenger",
            "type" to when {
                // After this check, attachments smart-casts to non-null, so size and index 0 are
                // read without further null handling.
                !attachments.isNullOrEmpty()-> when {
                    attachments.size > 1 -> "multiple"
                    // Image is tested before audio, so a file matching both is reported as
                    // "image".
                    attachments[0].isImage -> "image"
                    attachments[0].isAudio -> "audio"
                    else -> "file"
                }
                // Text counts only when there is no attachment.
                !text.isNullOrEmpty() -> "text"
                else -> "unknown"
            }
        ))
    }

    /**
     * When user hit audio record
     */
    fun trackRecordAudio(){
        exponea.track(eventType = "screen_chat", properties = mapOf(
            "status" to "action_taken",
            "action" to "record_audio"
        ))

    }

    /**
     * When user hit keyboard
     */
    fun trackType(){
        exponea.track(eventType = "screen_chat", properties = mapOf(
            "status" to "action_taken",
            "action" to "type"
        ))
    }
}
