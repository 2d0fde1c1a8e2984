/*
 * Returns an unconnected URLConnection for the URL, so nothing is sent until it is used.
 */
package app.main

import java.net.URL
import java.net.URLConnection

fun OpenUrlConnectionLambda(url: URL): URLConnection = url.openConnection()
