/*
 * Koin definition factory that builds an AuthorizationInterceptor, resolving its single
 * constructor argument from the calling scope by type; the definition parameters go unused.
 */
package com.selvolio.telematics.core.koin

import com.selvolio.telematics.core.auth.interceptor.AuthorizationInterceptor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthorizationInterceptorFactory: Function2<Scope, DefinitionParameters, AuthorizationInterceptor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthorizationInterceptor {
        return AuthorizationInterceptor(scope.get())
    }
}
