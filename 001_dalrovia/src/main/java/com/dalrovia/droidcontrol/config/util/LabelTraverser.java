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
    public final void visitLabels(Profile config)
    {

        setLabel(config, "label", config.getLabel());
        setLabel(config, "welcomeMessage", config.getWelcomeMessage());
        setLabel(config, "shortWelcomeMessage", config.getShortWelcomeMessage());

        for (Section section : config.getSections())
        {
            setLabel(section, "label", section.getLabel());

            for (Room room : section.getRooms())
            {
                setLabel(room, "label", room.getLabel());

                visitRoom(room);
            }
        }

        for (ControlConfig config2 : config.getControlConfigs())
        {
            LocalizedString label2 = config2.getLabel();
            if (label2 != null)
            {
                setLabel(config2, "label", label2);
            }

            if (config2 instanceof BlindsConfig)
            {
                BlindsConfig blinds = (BlindsConfig) config2;

                setLabel(blinds, "upLabel", blinds.getUpLabel());
                setLabel(blinds, "downLabel", blinds.getDownLabel());
            }
            else if (config2 instanceof ValueDisplayConfig)
            {
                ValueDisplayConfig valueDisplay = (ValueDisplayConfig) config2;

                setLabel(valueDisplay, "valueDescription", valueDisplay.getValueDescription());
                setLabel(valueDisplay, "unitString", valueDisplay.getUnitString());

                for (ExpressionLabel label : valueDisplay.getDisplayTexts())
                {
                    setLabel(label, "label", label.getLabel());
                }
            }
        }
    }

    protected void visitRoom(Room config)
    {
        LabelSetter labelSetter = new LabelSetter(this);
        labelSetter.walkRooms(config);
    }

    protected abstract void setLabel(Object obj, String id, LocalizedString label);
}
