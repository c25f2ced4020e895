package app.ui.compat;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Exposes one piece of transferred content as its clip, its platform ContentInfo, a source code
 * and flags.
 */
public interface ContentPayload {

    ClipData getClip();

    ContentInfo getContentInfo();

    int getSource();

    int getFlags();
}
