// Stand-in for TSnackbar's Prompt (com.trycatch.android:mysnackbar), which no registry serves: only the members the app calls.
package com.trycatch.mysnackbar;

/** Background themes for TSnackbar.setPromptThemBackground. */
public enum Prompt {
    WARNING(0xFFF57C00);

    final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
