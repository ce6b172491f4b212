/*
 * Stand-in for RefreshActionItem's ProgressIndicatorType (the library is not served by any registry).
 */
package com.manuelpeinado.refreshactionitem;

public enum ProgressIndicatorType {
    INDETERMINATE
}
