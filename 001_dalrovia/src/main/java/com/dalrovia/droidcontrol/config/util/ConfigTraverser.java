/*
 * Walks a profile and hands each identified object, with its id, to the subclass hook visitId. The
 * order is connection configs, addresses and control configs, then each section, its rooms and
 * each room's layout items. visitConfig is final, so subclasses only decide what happens per
 * object.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

public abstract class ConfigTraverser
{
    public final void visitConfig(Profile config)
    {
        for (ConnectionConfig cfg : config.getConnectionConfigs())
        {
            visitId(cfg, cfg.getId());
        }

        for (Address addr : config.getAddresses())
        {
            visitId(addr, addr.getId());
        }

        for (ControlConfig control : config.getControlConfigs())
        {
            visitId(control, control.getId());
        }

        for (Section section : config.getSections())
        {
            visitId(section, section.getId());

            for (Room room : section.getRooms())
            {
                visitId(room, room.getId());

                // Room layouts are not reported themselves; only their layout items are.
                for (RoomLayout layout : room.getRoomLayouts())
                {
                    for (PageLayoutComponent element : layout.getLayoutItems())
                    {
                        visitId(element, element.getId());
                    }
                }
            }
        }
    }

    /**
     * Receives the visited object and the value of its getId; the traversal does not use any
     * result.
     */
    protected abstract void visitId(Object o, String id);
}
