/*
 * Koin definition building MockInterceptor from the scope's Context, the AuthBase binding and
 * ContextWraper, so those three definitions must be reachable from the same scope.
 */
package com.selvolio.telematics.core.koin

import android.content.Context
import com.selvolio.telematics.core.auth.repo.AuthBase
import com.selvolio.telematics.core.mock.MockInterceptor
import com.selvolio.telematics.core.multilanguage.ContextWraper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MockInterceptorDefinition : Function2<Scope, DefinitionParameters, MockInterceptor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MockInterceptor {
        return MockInterceptor(scope.get<Context>(), scope.get<AuthBase>(), scope.get<ContextWraper>())
    }

}
