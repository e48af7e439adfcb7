/*
 * Holds two Ktor HttpClient instances together, as primary and secondary.
 */
package app.datasource.remote

import io.ktor.client.HttpClient

class ClientPair(val primary: HttpClient, val secondary: HttpClient)
