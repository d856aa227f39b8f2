// Small stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the members this project calls.
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header follows the pull: Translate slides it in at its own height, Scale stretches it to
 * the pulled distance.
 */
public enum SpinnerStyle {
    Translate,
    Scale
}
