/*
 * Data-bound widgets built from JSON through the registry: each repeats its child once per item
 * of its data source, with the item and its index in the child's scope.
 */
package com.jallanor.digiaui.framework.widgets

import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectionWidgetsTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * props is spliced in right after the dataSource entry, so a non-empty value must begin with a
     * comma; the default child renders "index: currentItem", e.g. "1: b" for the second of a, b,
     * c.
     */
    private fun repeating(type: String, props: String = "", child: String = """{"type": "text", "props": {"text": "#{index}: #{currentItem}"}}""") =
        """{"type": "$type", "props": {"dataSource": "#{items}" $props}, "childGroups": {"child": [$child]}}"""

    @Test
    fun listViewShowsEachItem() {
        rule.show(repeating("listView"), mapOf("items" to listOf("a", "b", "c")))
        listOf("0: a", "1: b", "2: c").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun masonryGridShowsEachItem() {
        rule.show(repeating("masonryGrid"), mapOf("items" to listOf("a", "b")))
        listOf("0: a", "1: b").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun gridViewKeepsItsCellsVisibilityAndSpacesRowsByMainAxisSpacing() {
        // The visibility expression is false only for item 2, so the test expects that cell to be
        // absent from the tree, not merely blank.
        val cell = """{"type": "text", "commonProps": {"visibility": "#{currentItem != 2}"}, "props": {"text": "c#{currentItem}"}}"""
        val props = """, "shrinkWrap": true, "crossAxisCount": 2, "mainAxisSpacing": 10, "crossAxisSpacing": 40"""
        rule.show(repeating("gridView", props, cell), mapOf("items" to listOf(1, 2, 3)))
        rule.onNodeWithText("c2").assertDoesNotExist()
        val first = rule.onNodeWithText("c1").getUnclippedBoundsInRoot()
        val third = rule.onNodeWithText("c3").getUnclippedBoundsInRoot()
        // With crossAxisCount 2 and items 1, 2, 3, the hidden c2 still keeps its slot, which puts
        // c3 at the start of the second row; its top must sit mainAxisSpacing (10 dp) below c1's
        // bottom, not crossAxisSpacing (40), within half a dp.
        assertEquals((first.bottom + 10.dp).value, third.top.value, 0.5f)
    }
}
