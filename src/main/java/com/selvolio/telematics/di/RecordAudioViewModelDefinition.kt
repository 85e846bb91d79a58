/*
 * Gives Koin a recording view model built around the audio record manager found in the scope, with
 * no tracker or repository involved.
 */
package com.selvolio.telematics.di

import com.selvolio.telematics.core.manager.AudioRecordManager
import com.selvolio.telematics.ui.screen.record.RecordAudioViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecordAudioViewModelDefinition : Function2<Scope, DefinitionParameters, RecordAudioViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RecordAudioViewModel =
        RecordAudioViewModel(scope.get<AudioRecordManager>())
}
