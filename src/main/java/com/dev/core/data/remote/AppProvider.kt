/*
 * Defines a Koin module by passing its builder to AppModule.
 */
package com.dev.core.data.remote

import app.di.AppModule
import org.koin.dsl.module

val networkModule = module {
    AppModule(this)
}
