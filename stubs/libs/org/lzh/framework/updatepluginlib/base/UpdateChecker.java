// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry serves: only the members the app calls.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

/** Decides whether a parsed Update is newer than the installed app. */
public interface UpdateChecker {
    boolean check(Update update);
}
