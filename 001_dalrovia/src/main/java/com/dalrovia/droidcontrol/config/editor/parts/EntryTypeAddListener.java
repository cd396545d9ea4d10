/*
 * Adds a new entry of the type picked in the part's add combo: the dialog opens with no existing
 * entry, and a non-null result becomes an add command in the history.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;

final class EntryTypeAddListener implements LanguageListener {

    private EntryListPart parent;

    EntryTypeAddListener(EntryListPart parent) {
        this.parent = parent;
    }

    @Override
    public final void onSelected(Object selection) {
        EventSequence.EntryType addEntryType = (EventSequence.EntryType) selection;
        SequenceEntry newEntry = parent.createEntryDialog(addEntryType, null, parent.profile, parent.expressions).openForResult();
        if(newEntry != null) parent.history.execute(new AddElementCommand(parent.entryViewer, parent.entries, newEntry));
    }

}
