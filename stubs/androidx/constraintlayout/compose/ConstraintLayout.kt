// Stand-in for androidx.constraintlayout:constraintlayout-compose, whose only served release
// (1.1.1) needs Compose 1.7 and fails on the Compose 1.0 runtime the app is built with. A small
// working replacement with the members the app calls: ConstraintLayout, createRef(s),
// Modifier.constrainAs, linkTo with margins on the start/end/top/bottom anchors of the parent and
// of sibling references, and Dimension.fillToConstraints / wrapContent. Each side of a child is
// linked to at most one anchor; a child linked on both sides is centred between them unless it
// fills the space. No chains, guidelines, barriers or bias.
package androidx.constraintlayout.compose

import androidx.compose.foundation.layout.LayoutScopeMarker
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/** How a child's size along one axis is found. */
class Dimension private constructor(internal val fill: Boolean) {
    companion object {
        /** The space between the two anchors the side is linked to, less the margins. */
        val fillToConstraints: Dimension = Dimension(fill = true)

        /** The child's own size. */
        val wrapContent: Dimension = Dimension(fill = false)
    }
}

/** A child of a [ConstraintLayout] (or, for [ConstrainScope.parent], the layout itself). */
class ConstrainedLayoutReference internal constructor(internal val id: Any) {
    val start: VerticalAnchor = VerticalAnchor(this, Side.START)
    val end: VerticalAnchor = VerticalAnchor(this, Side.END)
    val top: HorizontalAnchor = HorizontalAnchor(this, Side.TOP)
    val bottom: HorizontalAnchor = HorizontalAnchor(this, Side.BOTTOM)
}

internal enum class Side { START, END, TOP, BOTTOM }

/** A vertical line of a reference: its start or end edge. */
class VerticalAnchor internal constructor(internal val ref: ConstrainedLayoutReference, internal val side: Side)

/** A horizontal line of a reference: its top or bottom edge. */
class HorizontalAnchor internal constructor(internal val ref: ConstrainedLayoutReference, internal val side: Side)

internal class Link(val ref: ConstrainedLayoutReference, val side: Side, val margin: Dp)

/** The start or end side of the child being constrained. */
class VerticalAnchorable internal constructor(private val set: (Link) -> Unit) {
    /**
     * linkTo takes only a margin here. The library's linkTo also takes a goneMargin, which applies
     * when the target is gone.
     */
    fun linkTo(anchor: VerticalAnchor, margin: Dp = 0.dp) = set(Link(anchor.ref, anchor.side, margin))
}

/** The top or bottom side of the child being constrained. */
class HorizontalAnchorable internal constructor(private val set: (Link) -> Unit) {
    fun linkTo(anchor: HorizontalAnchor, margin: Dp = 0.dp) = set(Link(anchor.ref, anchor.side, margin))
}

/** Where one child goes: the block of [ConstraintLayoutScope.constrainAs] runs in it. */
class ConstrainScope internal constructor(val parent: ConstrainedLayoutReference) {
    internal var startLink: Link? = null
    internal var endLink: Link? = null
    internal var topLink: Link? = null
    internal var bottomLink: Link? = null

    val start = VerticalAnchorable { startLink = it }
    val end = VerticalAnchorable { endLink = it }
    val top = HorizontalAnchorable { topLink = it }
    val bottom = HorizontalAnchorable { bottomLink = it }

    var width: Dimension = Dimension.wrapContent
    var height: Dimension = Dimension.wrapContent
}

/** The destructurable references [ConstraintLayoutScope.createRefs] hands out. */
class ConstrainedLayoutReferences internal constructor(private val scope: ConstraintLayoutScope) {
    /**
     * One createRefs call destructures into six references at most here, where the library's
     * ConstrainedLayoutReferences goes up to sixteen.
     */
    operator fun component1() = scope.createRef()
    operator fun component2() = scope.createRef()
    operator fun component3() = scope.createRef()
    operator fun component4() = scope.createRef()
    operator fun component5() = scope.createRef()
    operator fun component6() = scope.createRef()
}

private object ParentId

@LayoutScopeMarker
class ConstraintLayoutScope internal constructor() {
    internal val parentRef = ConstrainedLayoutReference(ParentId)
    private var nextId = 0

    fun createRef(): ConstrainedLayoutReference = ConstrainedLayoutReference(nextId++)

    fun createRefs(): ConstrainedLayoutReferences = ConstrainedLayoutReferences(this)

    /** Places this child by the links [constrainBlock] sets on [ref]. */
    fun Modifier.constrainAs(ref: ConstrainedLayoutReference, constrainBlock: ConstrainScope.() -> Unit): Modifier =
        this.then(ConstrainAsModifier(ref, ConstrainScope(parentRef).apply(constrainBlock)))

    internal fun reset() {
        nextId = 0
    }
}

private class ConstrainAsModifier(val ref: ConstrainedLayoutReference, val scope: ConstrainScope) : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = this@ConstrainAsModifier
}

/** Lays its children out by the links each one's [ConstraintLayoutScope.constrainAs] block sets. */
@Composable
fun ConstraintLayout(
    modifier: Modifier = Modifier,
    content: @Composable ConstraintLayoutScope.() -> Unit,
) {
    // Only a modifier and content are taken here. The library's ConstraintLayout also has an
    // optimization level parameter and overloads that take a ConstraintSet.
    val scope = remember { ConstraintLayoutScope() }
    Layout(modifier = modifier, content = { scope.reset(); scope.content() }) { measurables, constraints ->
        val solver = Solver(this, measurables, constraints, scope.parentRef)
        solver.measureAll()
        val width = solver.layoutSize(horizontal = true)
        val height = solver.layoutSize(horizontal = false)
        solver.parentWidth = width
        solver.parentHeight = height
        layout(width, height) {
            solver.children.forEach { child ->
                val x = solver.position(child, horizontal = true, visiting = HashSet())
                val y = solver.position(child, horizontal = false, visiting = HashSet())
                val left = if (layoutDirection == LayoutDirection.Rtl) width - x - child.placeable!!.width else x
                child.placeable!!.place(left, y)
            }
        }
    }
}

private class Child(val measurable: Measurable, val ref: ConstrainedLayoutReference?, val scope: ConstrainScope?) {
    var placeable: Placeable? = null
}

private class Solver(
    val density: Density,
    measurables: List<Measurable>,
    val constraints: Constraints,
    val parentRef: ConstrainedLayoutReference,
) {
    val children = measurables.map { m ->
        val data = m.parentData as? ConstrainAsModifier
        Child(m, data?.ref, data?.scope)
    }
    private val byId = children.filter { it.ref != null }.associateBy { it.ref!!.id }

    // While children are measured the layout's own size is not known yet: its largest size stands in.
    var parentWidth = if (constraints.hasBoundedWidth) constraints.maxWidth else constraints.minWidth
    var parentHeight = if (constraints.hasBoundedHeight) constraints.maxHeight else constraints.minHeight

    private fun Child.links(horizontal: Boolean) =
        if (horizontal) listOfNotNull(scope?.startLink, scope?.endLink) else listOfNotNull(scope?.topLink, scope?.bottomLink)

    private fun Child.fills(horizontal: Boolean): Boolean {
        val s = scope ?: return false
        val (d, a, b) = if (horizontal) Triple(s.width, s.startLink, s.endLink) else Triple(s.height, s.topLink, s.bottomLink)
        return d.fill && a != null && b != null
    }

    /** Whether [ref]'s position along the axis can be computed: it and all it hangs on are measured. */
    private fun resolvable(ref: ConstrainedLayoutReference, horizontal: Boolean, visiting: MutableSet<Any>): Boolean {
        if (ref.id === ParentId) return true
        val child = byId[ref.id] ?: return true
        if (child.placeable == null || !visiting.add(ref.id)) return false
        return child.links(horizontal).all { resolvable(it.ref, horizontal, visiting) }
    }

    private fun ready(child: Child): Boolean =
        listOf(true, false).all { horizontal ->
            !child.fills(horizontal) || child.links(horizontal).all { resolvable(it.ref, horizontal, HashSet()) }
        }

    fun measureAll() {
        val pending = children.toMutableList()
        while (pending.isNotEmpty()) {
            // A child whose fill size hangs on children not yet measured waits; a cycle of such
            // children is broken by measuring the first at its own size.
            val next = pending.firstOrNull { ready(it) } ?: pending.first()
            pending.remove(next)
            next.placeable = next.measurable.measure(childConstraints(next))
        }
    }

    private fun childConstraints(child: Child): Constraints {
        val w = if (child.fills(true) && ready(child)) fillSize(child, horizontal = true) else null
        val h = if (child.fills(false) && ready(child)) fillSize(child, horizontal = false) else null
        return Constraints(
            minWidth = w ?: 0,
            maxWidth = w ?: if (constraints.hasBoundedWidth) constraints.maxWidth else Constraints.Infinity,
            minHeight = h ?: 0,
            maxHeight = h ?: if (constraints.hasBoundedHeight) constraints.maxHeight else Constraints.Infinity,
        )
    }

    private fun margin(link: Link?): Int = link?.let { with(density) { it.margin.roundToPx() } } ?: 0

    private fun fillSize(child: Child, horizontal: Boolean): Int {
        val s = child.scope!!
        val (a, b) = if (horizontal) s.startLink!! to s.endLink!! else s.topLink!! to s.bottomLink!!
        val from = anchorPosition(a, horizontal, HashSet()) + margin(a)
        val to = anchorPosition(b, horizontal, HashSet()) - margin(b)
        return (to - from).coerceAtLeast(0)
    }

    private fun anchorPosition(link: Link, horizontal: Boolean, visiting: MutableSet<Any>): Int {
        val far = link.side == Side.END || link.side == Side.BOTTOM
        if (link.ref.id === ParentId) return if (far) (if (horizontal) parentWidth else parentHeight) else 0
        val target = byId[link.ref.id] ?: return 0
        val p = target.placeable ?: return 0
        val pos = position(target, horizontal, visiting)
        return if (far) pos + (if (horizontal) p.width else p.height) else pos
    }

    /** The child's start (or top) edge, from the anchors its sides are linked to. */
    fun position(child: Child, horizontal: Boolean, visiting: MutableSet<Any>): Int {
        val key = child.ref?.id ?: child
        if (!visiting.add(key)) return 0
        val p = child.placeable!!
        val size = if (horizontal) p.width else p.height
        val s = child.scope ?: return 0
        val (a, b) = if (horizontal) s.startLink to s.endLink else s.topLink to s.bottomLink
        val result = when {
            a != null && b != null -> {
                val from = anchorPosition(a, horizontal, visiting) + margin(a)
                val to = anchorPosition(b, horizontal, HashSet(visiting)) - margin(b)
                from + (to - from - size) / 2
            }
            a != null -> anchorPosition(a, horizontal, visiting) + margin(a)
            b != null -> anchorPosition(b, horizontal, visiting) - margin(b) - size
            else -> 0
        }
        visiting.remove(key)
        return result
    }

    /**
     * The layout's size along the axis: the fixed size if the constraints give one, otherwise the
     * extent of the children (a child hanging on the layout's far edge counts with its size and
     * margins), within the constraints.
     */
    fun layoutSize(horizontal: Boolean): Int {
        val min = if (horizontal) constraints.minWidth else constraints.minHeight
        val max = if (horizontal) constraints.maxWidth else constraints.maxHeight
        if (min == max) return max
        val saved = if (horizontal) parentWidth else parentHeight
        if (horizontal) parentWidth = 0 else parentHeight = 0
        val extent = children.maxOfOrNull { child ->
            val p = child.placeable!!
            val size = if (horizontal) p.width else p.height
            val s = child.scope
            val (a, b) = if (horizontal) s?.startLink to s?.endLink else s?.topLink to s?.bottomLink
            if (hangsOnFarEdge(child, horizontal, HashSet())) {
                size + margin(a) + margin(b)
            } else {
                position(child, horizontal, HashSet()) + size + margin(b)
            }
        } ?: 0
        if (horizontal) parentWidth = saved else parentHeight = saved
        return extent.coerceIn(min, max)
    }

    private fun hangsOnFarEdge(child: Child, horizontal: Boolean, visiting: MutableSet<Any>): Boolean {
        val key = child.ref?.id ?: child
        if (!visiting.add(key)) return false
        return child.links(horizontal).any { link ->
            if (link.ref.id === ParentId) link.side == Side.END || link.side == Side.BOTTOM
            else byId[link.ref.id]?.let { hangsOnFarEdge(it, horizontal, visiting) } ?: false
        }
    }
}
