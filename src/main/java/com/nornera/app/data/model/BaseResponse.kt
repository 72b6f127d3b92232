/*
 * Generic envelope pairing a nullable status and a message with a typed result.
 */
package com.nornera.app.data.model

data class BaseResponse<T>(
    val status: String?,
    val message: String,
    val result: T
)
