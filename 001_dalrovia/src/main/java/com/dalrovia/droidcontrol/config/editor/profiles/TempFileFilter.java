package com.dalrovia.droidcontrol.config.editor.profiles;

import java.io.File;

import net.lingala.zip4j.model.ExcludeFileFilter;

final class TempFileFilter implements ExcludeFileFilter {

    @Override
    public final boolean isExcluded(File file) {
        String name = file.getName();
        // Exact name matches only; the "tmp" folder and the "profile.sig" file are left out of
        // the zip.
        if (name.equals("tmp") || name.equals("profile.sig"))
            return true;
        else
            return false;
    }

}
