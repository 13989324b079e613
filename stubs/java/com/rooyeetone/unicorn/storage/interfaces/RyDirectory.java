// Stand-in for the Rooyee unicorn library's RyDirectory: the app's storage folders.
package com.rooyeetone.unicorn.storage.interfaces;

import java.io.File;

public interface RyDirectory {
    /**
     * @return the image cache folder, or null when there is none
     */
    File getCacheDir();
}
