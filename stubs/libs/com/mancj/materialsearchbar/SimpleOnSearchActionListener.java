// Stand-in for MaterialSearchBar's SimpleOnSearchActionListener (com.github.mancj), which no registry serves: only the members the app calls.
package com.mancj.materialsearchbar;

/** OnSearchActionListener whose methods do nothing; override the ones needed. */
public class SimpleOnSearchActionListener implements MaterialSearchBar.OnSearchActionListener {
    @Override
    public void onSearchStateChanged(boolean enabled) {
    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
    }

    @Override
    public void onButtonClicked(int buttonCode) {
    }
}
