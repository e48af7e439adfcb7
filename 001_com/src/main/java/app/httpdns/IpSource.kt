/*
 * Labels where a resolved address came from, as passed to logResolved.
 */
package app.httpdns

enum class IpSource { LOCAL, CACHE, HTTP, SYSTEM, FALLBACK_TO_SYSTEM }
