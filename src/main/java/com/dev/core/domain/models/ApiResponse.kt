package com.dev.core.domain.models

data class ApiResponse(val data: FetchModel? = null)
