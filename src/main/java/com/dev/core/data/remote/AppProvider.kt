package com.dev.core.data.remote

import org.koin.dsl.module

val network1Module = module {
}
