/*
 * Stand-in for the material-dialogs library: the button a MaterialDialog callback reports.
 */
package com.afollestad.materialdialogs;

/**
 * Only POSITIVE here; the library also defines NEUTRAL and NEGATIVE.
 */
public enum DialogAction {
    POSITIVE
}
