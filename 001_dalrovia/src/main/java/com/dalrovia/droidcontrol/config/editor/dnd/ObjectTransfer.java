/*
 * Carries a dragged object within one running program. The object stays in a field of the static
 * singleton, and only a per-run type name crosses the native drag layer as bytes. The drag source
 * sets the object at drag start and clears it when the drag finishes, and the drop side reads it
 * back.
 */
package com.dalrovia.droidcontrol.config.editor.dnd;

import java.util.UUID;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectTransfer extends ByteArrayTransfer {

    private static final Logger log = LoggerFactory.getLogger(ObjectTransfer.class);

    public static final ObjectTransfer INSTANCE = new ObjectTransfer();

    /**
     * The random UUID suffix gives each run its own registered type name.
     */
    private static final String typeName = new StringBuilder().append(ObjectTransfer.class.getName()).append('.').append(UUID.randomUUID()).toString();

    private static final int typeId = registerType(typeName);

    private Object data;

    private ObjectTransfer() {
        super();
    }

    @Override
    protected final int[] getTypeIds() {
        return new int[] {typeId};
    }

    @Override
    protected final String[] getTypeNames() {
        return new String[] {typeName};
    }

    public final Object getData() {
        return data;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    @Override
    public final void javaToNative(Object object, TransferData transferData) {
        super.javaToNative(typeName.getBytes(), transferData);
    }

    @Override
    public final Object nativeToJava(TransferData transferData) {
        final Object bytes = super.nativeToJava(transferData);
        // A mismatch is only logged; the held object is returned either way.
        if (!(bytes instanceof byte[]) || !typeName.equals(new String((byte[]) bytes)))
            log.error("Native drop data does not match this transfer type");
        return data;
    }

}
