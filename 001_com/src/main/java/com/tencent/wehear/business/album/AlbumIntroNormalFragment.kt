/*
 * Concrete intro fragment that inherits everything from AlbumIntroFragment unchanged.
 */
package com.tencent.wehear.business.album

class AlbumIntroNormalFragment : AlbumIntroFragment()
