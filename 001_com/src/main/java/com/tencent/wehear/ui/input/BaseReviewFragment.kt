/*
 * Abstract subtype of BaseInputFragment that adds no members of its own.
 */
package com.tencent.wehear.ui.input

abstract class BaseReviewFragment : BaseInputFragment()
