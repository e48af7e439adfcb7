/*
 * Reuses the album intro page unchanged as its own fragment type.
 */
package com.tencent.wehear.business.album

class AlbumIntroInLiveFragment : AlbumIntroFragment()
