/*
 * Runs the login screen: it connects focus, click and editor listeners to a view model that
 * records tracking events and performs either a credential login or a demo login. It then sends
 * the result on to the main screen or to a snackbar. A credential login first checks that both
 * fields are filled and that the network is connected. It then disables the inputs and shows a
 * progress animation on the button until the callback arrives. Other screens open this one through
 * show, optionally passing a message that appears once on creation, and the options menu lets the
 * user switch language.
 */
package com.selvolio.telematics.ui.screen.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.TextView
import com.selvolio.telematics.R
import com.selvolio.telematics.core.auth.AuthLoginResult
import com.selvolio.telematics.core.multilanguage.MultiLanguageActivity
import com.selvolio.telematics.core.util.ext.hideKeyboard
import com.selvolio.telematics.ui.dialog.LanguageDialog
import com.selvolio.telematics.ui.screen.main.MainActivity
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.layout_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : MultiLanguageActivity()
{
    private val viewModel: LoginViewModel by viewModel()

    companion object
    {
        // Intent extra key that show writes and onCreate reads back.
        private const val ARG_MESSAGE = "message"

        fun show(activity: Activity?, message: String?)
        {
            // With a null activity nothing starts. A null message is still put as the extra, so
            // onCreate finds no text and shows no snackbar.
            activity?.startActivity(Intent(activity, LoginActivity::class.java).putExtra(ARG_MESSAGE, message))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_login)
        setTitle(R.string.login)

        loginUserName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) viewModel.trackFocusUserName()
        }

        loginPassword.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) viewModel.trackFocusPassword()
        }

        // Consumes the password field's editor action so it only hides the keyboard; a login is
        // started only by the two buttons.
        loginPassword.setOnEditorActionListener { v, _, _ ->
            v.hideKeyboard()
            true
        }

        loginButton.setOnClickListener {
            viewModel.trackClickLogin()
            loginDispatcher()
        }

        demoButton.setOnClickListener {
            viewModel.trackClickDemo()
            loginDemo()
        }

        intent?.getStringExtra(ARG_MESSAGE)?.let {
            showSnackBar(message = it)
        }
    }

    private fun showSnackBar(message: String)
    {
        Snackbar.make(root_login, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * The two input fields and the login button follow one flag, and the demo button is never
     * changed here. clearFields empties both inputs; only the success branch passes it.
     */
    private fun enableViews(enabled: Boolean, clearFields: Boolean = false)
    {
        loginUserName.isEnabled = enabled
        loginPassword.isEnabled = enabled

        loginButton.isEnabled = enabled

        if (clearFields)
        {
            loginUserName.text.clear()
            loginPassword.text.clear()
        }
    }

    private fun loginDispatcher()
    {
        // Empty fields are checked before connectivity, so an offline user with an empty form sees
        // the fill-form message. Neither check disables the views.
        if (loginUserName.text.isEmpty() || loginPassword.text.isEmpty())
        {
            showSnackBar(getString(R.string.login_fill_form))
            return
        }

        if (!viewModel.isNetworkConnected())
        {
            showSnackBar(getString(R.string.no_internet_connection))
            return
        }

        // The views stay disabled until the callback runs. Both result branches reverse the button
        // animation first and then re-enable the views.
        enableViews(false)
        loginButton.animateProgress()

        viewModel.login(loginUserName.text.toString(), loginPassword.text.toString()) {
            loginButton.animateButton()
            when (it)
            {
                is AuthLoginResult.Success ->
                {
                    enableViews(true, true)
                    MainActivity.show(this)
                }
                is AuthLoginResult.Error   ->
                {
                    // Only 401 and 403 may show the server's text. A 500 that carries a message
                    // still gets the generic error.
                    val message = it.message
                    // Per 401/403 mostro il messaggio del server se presente, altrimenti un errore generico
                    if (it.code == 401 || it.code == 403)
                    {
                        if (message.isNullOrEmpty()) showSnackBar(getString(R.string.error_server_not_available))
                        else showSnackBar(message)
                    }
                    else
                    {
                        showSnackBar(getString(R.string.error_server_not_available))
                    }
                    // The fields are re-enabled but not cleared, so the user can correct and
                    // retry.
                    enableViews(true)
                }
            }
        }
    }

    /**
     * Unlike loginDispatcher, the demo path skips the empty-field and network checks and leaves
     * the views enabled. Any non-empty error message is shown, whatever its code.
     */
    private fun loginDemo()
    {
        viewModel.loginDemo {
            when (it)
            {
                is AuthLoginResult.Success ->
                {
                    MainActivity.show(this)
                }
                is AuthLoginResult.Error   ->
                {
                    val message = it.message
                    if (message.isNullOrEmpty()) showSnackBar(getString(R.string.error_server_not_available))
                    else showSnackBar(message)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean
    {
        menuInflater.inflate(R.menu.menu_login, menu)

        // The action view's label shows the value of language(). Tapping it records a tracking
        // event before opening the dialog.
        menu?.findItem(R.id.action_language)?.actionView.let {
            val textView = it as TextView
            textView.text = language()
            textView.setOnClickListener {
                viewModel.trackShowLanguage()
                showLanguageDialog()
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    private fun showLanguageDialog()
    {
        // The dialog starts on appLocale(). Confirming records the choice and then applies it with
        // setLanguage, while cancelling only records an event.
        LanguageDialog(activity = this, defLanguage = appLocale(), confirm = { language ->
            viewModel.trackConfirmLanguage(language)
            setLanguage(language)
        }, cancel = { viewModel.trackCancelLanugage() })
    }
}
