/*
 * Shows a searchable list of messenger channels and opens a chat for one tapped channel or for
 * several channels picked in select mode. While the screen is shown, an observer on the view
 * model's LiveData replaces the adapter's items. It scrolls to the top when the view model asks or
 * when the first row changes. Select mode lives in the adapter, and the options menu is chosen
 * from it. Swiping a row toggles mute for that channel.
 */
package com.selvolio.telematics.ui.screen.messenger.channels

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import com.selvolio.telematics.R
import com.selvolio.telematics.core.data.app.messenger.model.ChatRoom
import com.selvolio.telematics.data.model.messenger.ChannelMessageItem
import com.selvolio.telematics.ui.adapter.ChannelAdapter
import com.selvolio.telematics.ui.component.SwipeController
import com.selvolio.telematics.ui.screen.base.SearchListFragmentBase
import com.selvolio.telematics.ui.screen.messenger.messages.MessengerMessageActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MessengerChannelFragment : SearchListFragmentBase() {

    private val viewModel: MessengerChannelViewModel by viewModel()

    /**
     * The first access builds the adapter and, as a side effect, installs it on recyclerView().
     */
    private val adapter: ChannelAdapter by lazy { setupAdapter() }

    private val observer = Observer<List<ChannelMessageItem>?> { list ->
        if(list == null) return@Observer
        // Scroll to top when the first channel or its unread state changed
        var needRefresh = false
        // An empty list or adapter makes the index throw, which is swallowed and leaves
        // needRefresh false. For example, if the first id is unchanged but newMsgCount goes from 0
        // to 2, the list scrolls to the top.
        try {
            if(adapter.getItem(0)?.id() != list[0].id() ||
                adapter.getItem(0)?.channel?.newMsgCount != list[0].channel?.newMsgCount ||
                adapter.getItem(0)?.channel?.newMsgFrom != list[0].channel?.newMsgFrom) {
                needRefresh = true
            }
        } catch (ignored : Exception) {}
        adapter.items = list
        scrollAnimation()
        // The view model's scroll request is reset before scrolling, so a single request scrolls
        // only once.
        if(viewModel.onScrollTop().value == true || needRefresh)  {
            viewModel.onScrollTop(false)
            recyclerView().scrollToPosition(0)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The normal menu and the selection menu are picked from the adapter's current select
        // mode.
        if(adapter.selectMode()) {
            inflater.inflate(R.menu.menu_messenger_select, menu)
        } else {
            inflater.inflate(R.menu.menu_messenger, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_select -> {
                adapter.selectMode(true)
                reloadToolbar()
            }
            R.id.action_cancel -> {
                adapter.clearSelect()
                adapter.selectMode(false)
                reloadToolbar()
            }
            R.id.action_confirm -> {
                val items = adapter.selectItems()
                // An empty selection shows a toast instead of opening a chat.
                if(items.isNullOrEmpty()) {
                    Toast.makeText(context, "No drivers", Toast.LENGTH_SHORT).show()
                } else {
                    showMessages(*items.toTypedArray())
                }
            }
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeController = SwipeController()
        val itemTouchHelper = ItemTouchHelper(swipeController)
        swipeController.setSwipeView{
            (it as ChannelAdapter.ViewHolder).foreground
        }
        swipeController.setSwipedListener {
            // getItem can return null here, and then the mute state is left untouched.
            val channel = adapter.getItem(it.absoluteAdapterPosition)?.channel
            val id = channel?.id
            if(id != null) {
                if(viewModel.isMute(id)) {
                    viewModel.unMute(id)
                } else {
                    viewModel.mute(id)
                }
            }
            // Redraws the swiped row so it shows the new mute state.
            adapter.notifyItemChanged(it.absoluteAdapterPosition)
            // Detaching and reattaching the helper resets its swipe state, so the same row can be
            // swiped again.
            itemTouchHelper.attachToRecyclerView(null)
            itemTouchHelper.attachToRecyclerView(recyclerView())
        }

        itemTouchHelper.attachToRecyclerView(recyclerView())
        swipeSupport(true)
    }
    /**
     * The demo button is hidden while the keyboard is up and shown again when it closes.
     */
    override fun showKeyboard() {
        mainViewModel.showDemoButton(false)
    }

    override fun hideKeyboard() {
        mainViewModel.showDemoButton(true)
    }

    /**
     * Each query change is stored on the view model and reloads the list at once, so
     * onConfirmSearch has nothing to do.
     */
    override fun onSearchQuery(query: String) {
        viewModel.query = query
        viewModel.reload()
    }

    override fun onConfirmSearch(query: String) { }

    override fun onShow() {
        super.onShow()
        viewModel.trackOnCreate()
        // The observer is tied to the view lifecycle and removed in onHide, so a hidden screen
        // stops receiving updates.
        viewModel.getData(true).observe(viewLifecycleOwner, observer)
    }

    override fun onHide() {
        super.onHide()
        viewModel.getData().removeObserver(observer)
    }

    private fun setupAdapter(): ChannelAdapter {
        val adapter = ChannelAdapter()
        adapter.setOnItemClickListener {
            if(!adapter.selectMode()) {
                showMessages(it)
            }
        }
        adapter.setOnSelectListener { _, position, _ ->
            recyclerView().post { adapter.notifyItemChanged(position) }
        }
        adapter.setHasStableIds(true)
        recyclerView().adapter = adapter
        return adapter
    }

    /**
     * Closes any open search first and re-shows the demo button with a delay of 600. One item
     * counts as a chat opening, and more count as a group chat. Each item adds its channel id and
     * title to the room.
     */
    fun showMessages(vararg channelMessageItems: ChannelMessageItem) {
        if(closeSearchIfNeed()) {
            mainViewModel.showDemoButton(true, 600)
        }

        if(channelMessageItems.size == 1) {
            viewModel.trackOpenChat(channelMessageItems[0].channel?.newMsgCount)
        } else if(channelMessageItems.size > 1) {
            viewModel.trackOpenGroupChat()
        }
        val room = ChatRoom()
        channelMessageItems.forEach { room.add(it.channel?.id, it.title())}
        MessengerMessageActivity.show(activity, room)
        // Leaving select mode and invalidating the menu brings back the normal menu after a group
        // chat opens.
        if(adapter.selectMode()) {
            adapter.clearSelect()
            adapter.selectMode(false)
            activity?.invalidateOptionsMenu()
        }
    }

    override fun title(): Int {
        return R.string.title_screen_messenger
    }

    companion object {
        fun instance(): Fragment {
            return MessengerChannelFragment()
        }
    }
}
