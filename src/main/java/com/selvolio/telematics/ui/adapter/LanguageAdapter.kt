/*
 * Shows a fixed list of languages as checkbox rows and keeps one language selected, identified by
 * its short code. The init block fills the list once from string resources. The click handler
 * attached in onCreateViewHolder passes the tapped row's short code to select, which stores it and
 * redraws every row. onBindViewHolder then checks only the row whose code equals the stored one.
 * Callers read the selection back through the public selectedLanguageShort property.
 */
package com.selvolio.telematics.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.selvolio.telematics.R
import com.selvolio.telematics.core.util.ext.clickListen
import com.selvolio.telematics.data.model.language.LanguageItem

/**
 * selectedLanguageShort is the only selection state and can be preset from the constructor; a
 * value matching no short code in the list leaves every row unchecked.
 */
class LanguageAdapter(val context: Context, var selectedLanguageShort: String? = null)
    : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    /**
     * Holds 25 entries in the order added in init; the adapter never changes this list later, so
     * positions stay stable for the click lookup.
     */
    private var languages = ArrayList<LanguageItem>()

    /**
     * Display names and short codes are read from string resources through the given context, so
     * names follow that context's locale while each code comes from its own resource.
     */
    init {
        languages.add(LanguageItem(context.getString(R.string.language_bulgarian_name), context.getString(R.string.language_bulgarian_short)))
        languages.add(LanguageItem(context.getString(R.string.language_czech_name), context.getString(R.string.language_czech_short)))
        languages.add(LanguageItem(context.getString(R.string.language_danish_name), context.getString(R.string.language_danish_short)))
        languages.add(LanguageItem(context.getString(R.string.language_deutsch_name), context.getString(R.string.language_deutsch_short)))
        languages.add(LanguageItem(context.getString(R.string.language_estonian_name), context.getString(R.string.language_estonian_short)))
        languages.add(LanguageItem(context.getString(R.string.language_spanish_name), context.getString(R.string.language_spanish_short)))
        languages.add(LanguageItem(context.getString(R.string.language_english_name), context.getString(R.string.language_english_short)))
        languages.add(LanguageItem(context.getString(R.string.language_greek_name), context.getString(R.string.language_greek_short)))
        languages.add(LanguageItem(context.getString(R.string.language_french_name), context.getString(R.string.language_french_short)))
        languages.add(LanguageItem(context.getString(R.string.language_irish_name), context.getString(R.string.language_irish_short)))
        languages.add(LanguageItem(context.getString(R.string.language_croatian_name), context.getString(R.string.language_croatian_short)))
        languages.add(LanguageItem(context.getString(R.string.language_italian_name), context.getString(R.string.language_italian_short)))
        languages.add(LanguageItem(context.getString(R.string.language_latvian_name), context.getString(R.string.language_latvian_short)))
        languages.add(LanguageItem(context.getString(R.string.language_lithuanian_name), context.getString(R.string.language_lithuanian_short)))
        languages.add(LanguageItem(context.getString(R.string.language_hungary_name), context.getString(R.string.language_hungary_short)))
        languages.add(LanguageItem(context.getString(R.string.language_maltese_name), context.getString(R.string.language_maltese_short)))
        languages.add(LanguageItem(context.getString(R.string.language_dutch_name), context.getString(R.string.language_dutch_short)))
        languages.add(LanguageItem(context.getString(R.string.language_polish_name), context.getString(R.string.language_polish_short)))
        languages.add(LanguageItem(context.getString(R.string.language_portuguese_name), context.getString(R.string.language_portuguese_short)))
        languages.add(LanguageItem(context.getString(R.string.language_romanian_name), context.getString(R.string.language_romanian_short)))
        languages.add(LanguageItem(context.getString(R.string.language_slovak_name), context.getString(R.string.language_slovak_short)))
        languages.add(LanguageItem(context.getString(R.string.language_slovenian_name), context.getString(R.string.language_slovenian_short)))
        languages.add(LanguageItem(context.getString(R.string.language_finnish_name), context.getString(R.string.language_finnish_short)))
        languages.add(LanguageItem(context.getString(R.string.language_swedish_name), context.getString(R.string.language_swedish_short)))
        languages.add(LanguageItem(context.getString(R.string.language_turkish_name), context.getString(R.string.language_turkish_short)))
    }

    /**
     * Caches the label and checkbox of the view_checkbox_row layout so binding does not look them
     * up again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.text)
        val check: CheckBox = itemView.findViewById(R.id.checkbox)
    }

    /**
     * The click lambda maps the adapter position back into languages to get the short code; the
     * second lambda argument is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.view_checkbox_row, parent, false))
                .clickListen { pos, _ -> select(languages[pos].short)  }
    }


    /**
     * Redraws the whole list rather than two rows because the previously checked row's position is
     * not stored, only its code.
     */
    private fun select(languageShort: String?) {
        selectedLanguageShort = languageShort
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    /**
     * Recycled rows are rebound on every redraw, so the checked state must be set here each time,
     * not only for the selected row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        languages[position].let { item ->
            holder.name.text = item.name
            // Applies the radio-style selector on each bind, so the checkbox looks like a
            // single-choice control.
            holder.check.background = ContextCompat.getDrawable(context, R.drawable.selector_radio_filter)
            // Checks a row only when its short code equals the stored selection; for example,
            // selecting the Czech row's code unchecks the Bulgarian row on the next redraw.
            holder.check.isChecked = item.short.equals(selectedLanguageShort)
        }
    }
}
