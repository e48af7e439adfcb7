/*
 * Defines MemberEffect, a QMUI arch Effect subclass built from an Int argument.
 */
package app.member

import com.qmuiteam.qmui.arch.effect.Effect

class MemberEffect(args: Int) : Effect()
