/*
 * Adapts NativeCrashHandler's file-name predicates to java.io.FileFilter, choosing one by the int
 * given at construction: 0 for pending-log listing, 1 for cleanup, and any other value for
 * delete-all.
 */
package com.daltenor.app;

import java.io.File;
import java.io.FileFilter;

public final class CrashFileFilter implements FileFilter {
    public final int filterType;

    public CrashFileFilter(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public final boolean accept(File file) {
        switch (this.filterType) {
            case 0:
                return NativeCrashHandler.isPendingMatch(file);
            case 1:
                return NativeCrashHandler.isCleanupMatch(file);
            default:
                return NativeCrashHandler.isDeleteAllMatch(file);
        }
    }
}
