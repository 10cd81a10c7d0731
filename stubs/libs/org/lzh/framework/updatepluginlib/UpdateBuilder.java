// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry serves: only the members the app calls.
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.base.UpdateChecker;
import org.lzh.framework.updatepluginlib.base.UpdateFlow;

/** One update check with the UpdateConfig settings; the checker may be replaced for this check. */
public class UpdateBuilder {
    private UpdateChecker updateChecker;

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public UpdateBuilder setUpdateChecker(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
        return this;
    }

    /** Starts the check; it runs in the background and shows its dialogs on the resumed activity. */
    public void check() {
        UpdateConfig config = UpdateConfig.getConfig();
        new UpdateFlow(config.checkEntity, config.updateParser,
                updateChecker != null ? updateChecker : config.updateChecker, config.updateStrategy,
                config.checkNotifier, config.downloadNotifier, config.installNotifier).check();
    }
}
