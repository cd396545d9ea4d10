/*
 * Pairs a profile with a file in two public final fields, both set once by the constructor.
 */
package com.dalrovia.droidcontrol.config.editor.profiles;

import com.dalrovia.droidcontrol.config.Profile;

import java.io.File;

final class ProfileAndFile {
    public final Profile profile;
    public final File file;
    public ProfileAndFile(Profile profile, File file) {
        this.profile = profile;
        this.file = file;
    }
}
