/*
 * Carries the AppendedUrl entries produced by a lyrics tag lookup.
 */
package app.track

internal class UrlList(val items: List<AppendedUrl>)
