/*
 * Moves the fab horizontally with the animator value. On every frame it clamps the vertical
 * position into the range computed for edgeX.
 */
package app.live2

import android.animation.ValueAnimator

class TranslationUpdateListener(val owner: FloatingAssistant, val edgeX: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val o = owner; val tx = animation.animatedValue as Float
        val fab = o.fabView; fab.translationX = tx
        val ty = fab.translationY
        val range = o.computeVerticalRange(edgeX)
        // For example, with a range of (100, 800) and ty = 900, y becomes 800.
        val y = ty.coerceIn(range.first.toFloat(), range.second.toFloat())
        fab.translationY = y
    }
}
