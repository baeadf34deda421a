/*
 * Stand-in for material-dialogs' DialogAction (com.afollestad.material-dialogs:core 0.9.x, not to be
 * had here): the button that was pressed.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
