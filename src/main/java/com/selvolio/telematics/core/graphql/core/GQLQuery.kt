/*
 * Retained at runtime so GQLQueryProcessor can find it by reflection. Its value is the asset file
 * name, without folder or extension.
 */
package com.selvolio.telematics.core.graphql.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class GQLQuery(val value: String = "")
