// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry serves: only the members the app calls.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

/** Turns the check request's reply body into an Update. */
public interface UpdateParser {
    Update parse(String response) throws Exception;
}
