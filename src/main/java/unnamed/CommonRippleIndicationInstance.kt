/*
 * Keeps one animation object per interaction in the map f. e stops every existing entry, stores a
 * new one and launches a coroutine that runs it and removes it when it ends. g stops a single
 * entry, and c and d empty the map. a reads the color from d, calls f with the draw scope, c and
 * that color, and then draws the stored entries through j.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommonRippleIndicationInstance(
    private val b: Boolean,
    private val c: Float,
    private val d: cm<bu>,
    private val e: cm<dj>
) : jj(
    b,
    e
), pl {
    /**
     * Each entry lives from e until its launched coroutine finishes, unless c or d clears the map
     * first.
     */
    private val f: vp<ya, ej> = zl.f()
    override fun a(drawScope: yv) {
        // The color is read once per call, so both the f call and j use the same value.
        val resolvedColor: Long = d.getValue().y()
        drawScope.j0()
        f(drawScope, c, resolvedColor)
        j(drawScope, resolvedColor)
    }

    override fun c() {
        f.clear()
    }

    override fun d() {
        f.clear()
    }

    override fun b() {} // no-op
    override fun e(
        interaction: ya,
        scope: CoroutineScope
    ) {
        // Calls h on every entry already present before the new one is added.
        for ((_, value) in f) {
            value.h()
        }
        // When b is false, no color is derived from the interaction and null is passed to ej.
        val transitionColor = if (b) us.d(
            interaction.a()
        ) else null
        val rippleAnimation = ej(transitionColor, c, b)
        f.put(interaction, rippleAnimation)
        // Run the animation and drop the ripple once it ends or fails
        scope.launch {
            try {
                rippleAnimation.d()
            } finally {
                // The finally removes the entry whether d returns or throws, including when the
                // scope is cancelled.
                f.remove(interaction)
            }
        }
    }

    override fun g(interaction: ya) {
        // An interaction that has no entry, because it was never added or was already removed, is
        // ignored.
        val rippleAnimation = f.get(interaction)
        rippleAnimation?.h()
    }

    private fun j(drawScope: aw, color: Long) {
        val it: Iterator<Map.Entry<ya, ej>> = f.entries.iterator()
        while (it.hasNext()) {
            val (_, value) = it.next()
            // Alpha is read again for each entry; an alpha of exactly 0 skips drawing that entry.
            val alpha: Float = e.getValue().b()
            if (alpha != 0.0f) {
                value.e(
                    drawScope, bu.o(
                        color, alpha, 0.0f, 0.0f, 0.0f, 14, null
                    )
                )
            }
        }
    }

}
