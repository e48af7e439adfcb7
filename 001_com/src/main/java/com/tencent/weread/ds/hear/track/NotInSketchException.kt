/*
 * Signals a state error that always carries the fixed message "Not in sketch now" and takes no
 * constructor arguments.
 */
package com.tencent.weread.ds.hear.track

class NotInSketchException : IllegalStateException("Not in sketch now")
