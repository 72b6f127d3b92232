package com.nornera.app.data.remote

/**
 * Base class of the repositories that talk to the API.
 */
abstract class SafeApiRequest
