/*
 * Builds the Koin module whose declarations come entirely from AppModuleInit.APP_MODULE.
 */
package com.dornebex.ee88.data

import di.AppModuleInit
import org.koin.dsl.module

val viewModelModule = module(moduleDeclaration = AppModuleInit.APP_MODULE)
