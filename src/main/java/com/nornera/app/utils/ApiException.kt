/*
 * An IOException subtype that carries only a message, so IO-level error handling also catches it.
 */
package com.nornera.app.utils

import java.io.IOException

class ApiException(message: String) : IOException(message)
