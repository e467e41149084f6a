/*
 * Stand-in for the BottomBar library's TabFilter (the forked build's hook): given the tabs parsed
 * by BottomBar.setItems, returns the ones to show, in order.
 */
package com.roughike.bottombar;

import java.util.List;

public interface TabFilter {
    List<BottomBarTab> filter(List<BottomBarTab> normalTabs);
}
