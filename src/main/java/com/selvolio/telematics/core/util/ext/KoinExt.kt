package com.selvolio.telematics.core.util.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

// lazy inject ViewModel from parent fragment or activity (view model scope) into child fragment
inline fun <reified T : ViewModel> Fragment.sharedViewModel(
    qualifier: Qualifier? = null,
    noinline from: () -> ViewModelStoreOwner = { activity as ViewModelStoreOwner },
    noinline parameters: (() -> DefinitionParameters)? = null
) = lazy { getKoin().getViewModel(from(), T::class, qualifier, parameters) }
