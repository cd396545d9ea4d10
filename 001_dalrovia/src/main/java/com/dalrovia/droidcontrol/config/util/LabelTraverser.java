/*
 * Visits every localized text a profile holds and passes each one to setLabel with its owner
 * object and a field name. The order is the profile's own texts, then each section and its rooms,
 * with each room's layout walked through a LabelSetter, then the control configs. Blinds and value
 * displays add their extra texts. Subclasses implement setLabel and can override visitRoom to
 * change how room contents are visited.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.control.BlindsConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ExpressionLabel;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;

public abstract class LabelTraverser
{
    public final void visitLabels(Profile profile)
    {

        // These are passed even when null, unlike control labels, so setLabel must accept a null
        // label.
        setLabel(profile, "label", profile.getLabel());
        setLabel(profile, "welcomeMessage", profile.getWelcomeMessage());
        setLabel(profile, "shortWelcomeMessage", profile.getShortWelcomeMessage());

        for (Section section : profile.getSections())
        {
            setLabel(section, "label", section.getLabel());

            for (Room room : section.getRooms())
            {
                setLabel(room, "label", room.getLabel());

                visitRoom(room);
            }
        }

        for (ControlConfig control : profile.getControlConfigs())
        {
            LocalizedString controlLabel = control.getLabel();
            // Null control labels are skipped here.
            if (controlLabel != null)
            {
                setLabel(control, "label", controlLabel);
            }

            // Only these two control types carry extra texts; every other control contributes just
            // its label.
            if (control instanceof BlindsConfig)
            {
                BlindsConfig blinds = (BlindsConfig) control;

                setLabel(blinds, "upLabel", blinds.getUpLabel());
                setLabel(blinds, "downLabel", blinds.getDownLabel());
            }
            else if (control instanceof ValueDisplayConfig)
            {
                ValueDisplayConfig valueDisplay = (ValueDisplayConfig) control;

                setLabel(valueDisplay, "valueDescription", valueDisplay.getValueDescription());
                setLabel(valueDisplay, "unitString", valueDisplay.getUnitString());

                for (ExpressionLabel label : valueDisplay.getDisplayTexts())
                {
                    setLabel(label, "label", label.getLabel());
                }
            }
        }
    }

    protected void visitRoom(Room room)
    {
        // A new LabelSetter is made for each room, and it calls back into this traverser's
        // setLabel.
        LabelSetter labelSetter = new LabelSetter(this);
        labelSetter.walkRooms(room);
    }

    protected abstract void setLabel(Object obj, String id, LocalizedString label);
}
