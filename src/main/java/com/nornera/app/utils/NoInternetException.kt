/*
 * An IOException subtype that carries only a message, caught like other IO errors.
 */
package com.nornera.app.utils

import java.io.IOException

class NoInternetException(message: String) : IOException(message)
