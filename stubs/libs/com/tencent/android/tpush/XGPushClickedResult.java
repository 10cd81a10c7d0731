// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: only the members the app calls.
package com.tencent.android.tpush;

import java.io.Serializable;

/** A clicked notification, as put in an Intent's extras under "tag.tpush.NOTIFIC". */
public class XGPushClickedResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    /** The JSON the notification was sent with. */
    public String getCustomContent() {
        return customContent;
    }
}
